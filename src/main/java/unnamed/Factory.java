package unnamed;

/** Marks a factory of T (RequestFactory makes Response objects). */
public interface Factory<T> {
}
