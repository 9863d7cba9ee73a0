package unnamed;

import android.widget.SeekBar;

/** The alarm detection level slider: levels run from 1 to 5, so position 0 is moved back to 1. */
final class AlarmSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final CameraSettingsActivity screen;

    AlarmSeekListener(CameraSettingsActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress < 1) {
            screen.alarmSeekBar.setProgress(1);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
