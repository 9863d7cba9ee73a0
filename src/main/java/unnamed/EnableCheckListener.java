package unnamed;

import android.widget.CompoundButton;

/** The camera's enable box: while it is off, the alarm and audio detection controls can't be changed. */
final class EnableCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final CameraSettingsActivity screen;

    EnableCheckListener(CameraSettingsActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        screen.alarmCheckBox.setEnabled(isChecked);
        screen.alarmSeekBar.setEnabled(isChecked);
        screen.audioCheckBox.setEnabled(isChecked);
        screen.audioSeekBar.setEnabled(isChecked);
    }
}
