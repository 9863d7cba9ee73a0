package unnamed;

/** Set on a LocksmithRequestAdapter to handle clicks on its requests. */
public interface LocksmithClickListener {
}
