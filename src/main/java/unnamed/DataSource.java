package unnamed;

/** Where a Loader's data comes from. */
public enum DataSource {
    LOCAL
}
