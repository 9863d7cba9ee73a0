package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Entry of the camera module: passes its extras (wizardType, notAutoLogin, flag) on to the camera account login. */
public class LauncherActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, WizardLoginActivity.class).putExtras(getIntent()));
        finish();
    }
}
