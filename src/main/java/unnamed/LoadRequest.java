package unnamed;

/** What a Loader is asked to load; AssetLoader needs nothing from it beyond its own asset name. */
public final class LoadRequest {
}
