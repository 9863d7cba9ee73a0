package unnamed;

import android.view.View;

/** Save: queues a set command per changed setting and sends them; nothing is sent when nothing changed. */
final class SaveClickListener implements View.OnClickListener {
    private final CameraSettingsActivity screen;

    SaveClickListener(CameraSettingsActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.pendingChanges.clear();
        if (!screen.queueChangedSettings()) {
            return;
        }
        if (NetworkUtils.isBnModel(screen.modelName)) {
            CameraSettingsActivity.sendBnSettings(screen);
        } else {
            CameraSettingsActivity.sendSettings(screen);
        }
    }
}
