package unnamed;

import android.view.View;

/** Cancel: leaves without saving, back to the device menu like the back key. */
final class CancelClickListener implements View.OnClickListener {
    private final CameraSettingsActivity screen;

    CancelClickListener(CameraSettingsActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.onBackPressed();
    }
}
