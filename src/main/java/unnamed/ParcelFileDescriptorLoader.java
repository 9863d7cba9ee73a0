package unnamed;

import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * Provides an {@link android.os.ParcelFileDescriptor ParcelFileDescriptor} for a given asset.
 */
public final class ParcelFileDescriptorLoader extends AssetLoader<ParcelFileDescriptor> {
    /**
     * @param assetManager The AssetManager to use to fetch assets.
     * @param assetPath The path to the asset.
     */
    public ParcelFileDescriptorLoader(AssetManager assetManager, String assetPath) {
        super(assetManager, assetPath);
    }

    @Override
    protected ParcelFileDescriptor readAsset(AssetManager assetManager, String assetPath)
            throws IOException {
        // openFd works only for assets stored uncompressed in the package; for compressed ones it
        // throws FileNotFoundException.
        return assetManager.openFd(assetPath).getParcelFileDescriptor();
    }

    @Override
    protected void discardAsset(ParcelFileDescriptor parcelFileDescriptor) throws IOException {
        // Closing releases the descriptor, so it must not be used after this call.
        parcelFileDescriptor.close();
    }

    @Override
    public final Class<ParcelFileDescriptor> getDataClass() {
        return ParcelFileDescriptor.class;
    }
}
