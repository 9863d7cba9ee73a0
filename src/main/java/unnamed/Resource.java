package unnamed;

/** A decoded resource holding a Z, as ResourceDecoder returns it. */
public interface Resource<Z> {
}
