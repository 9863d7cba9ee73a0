package unnamed;

import android.view.View;

/**
 * The media group row. onCreate hides the row on every model, and no screen of the module returns
 * the "media" result that onActivityResult reads, so a tap has nothing to open.
 */
final class MediaGroupClickListener implements View.OnClickListener {
    MediaGroupClickListener(CameraSettingsActivity screen) {
    }

    @Override
    public void onClick(View v) {
    }
}
