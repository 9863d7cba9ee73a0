package unnamed;

import android.content.res.AssetManager;

import java.io.IOException;

/**
 * Asset loader
 *
 * @param <T> loader data type
 */
public abstract class AssetLoader<T> implements Loader<T> {

    private final AssetManager assets;
    private final String fileName;
    /**
     * Holds the last successful read so stop() can discard it. When a read fails, it keeps the
     * previous value.
     */
    private T data;

    /**
     * Loader constructor.
     *
     * @param assets asset manager instance
     * @param fileName asset file name
     */
    public AssetLoader(final AssetManager assets, final String fileName) {
        this.assets = assets;
        this.fileName = fileName;
    }
    /**
     * Reads the asset and passes the result, or the error, to the callback.
     *
     * @param request the load request
     * @param callback the loading callback
     */
    @Override
    public final void load(final LoadRequest request, final LoadCallback<? super T> callback) {
        try {
            // On IOException only onError is called and onSuccess is never reached.
            data = readAsset(assets, fileName);
        } catch (IOException e) {
            callback.onError(e);
            return;
        }
        callback.onSuccess(data);
    }

    /**
     * Read the asset.
     *
     * @param asset asset handler
     * @param fileName asset file name
     * @return content of asset
     * @throws IOException {@code IOException}
     */
    protected abstract T readAsset(AssetManager asset, String fileName) throws IOException;

    /**
     * Discards the loaded data, if any.
     */
    @Override
    public final void stop() {
        // Without a completed read there is nothing to discard.
        if (data == null) {
            return;
        }
        try {
            // Discard errors are ignored. data keeps its reference afterwards, so calling stop()
            // twice passes the same object to discardAsset twice.
            discardAsset(data);
        } catch (IOException ignored) {
            // noop
        }
    }

    /**
     * Discard the asset. The dual method to {@link #readAsset(AssetManager, String)}.
     *
     * @param asset to discard
     * @throws IOException {@code IOException}
     */
    protected abstract void discardAsset(T asset) throws IOException;

    /**
     * Does nothing.
     */
    @Override
    public final void release() {
        // noop
    }

    /**
     * Get the source of the data
     *
     * @return {@link DataSource#LOCAL}
     */
    @Override
    public final DataSource getRequestType() {
        return DataSource.LOCAL;
    }

}
