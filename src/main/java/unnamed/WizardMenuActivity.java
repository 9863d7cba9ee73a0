/*
 * Offers a sign-up row that moves to SignUpActivity, and sends the back key to LauncherActivity
 * instead of closing the screen.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

public class WizardMenuActivity extends BaseDeviceActivity
{
    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_wizard_menu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 회원가입
        ((RelativeLayout) findViewById(R.id.signup_layout)).setOnClickListener(new View
            .OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                moveTo(SignUpActivity.class, null);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Sends wizardType NONE and notAutoLogin true with the move. These are the same extra
        // names WizardLoginActivity reads to choose plain field filling and to switch off
        // automatic login.
        Bundle b = new Bundle();
        b.putInt("wizardType", CameraBaseFragment.TYPE_WIZARD_NONE);
        b.putBoolean("notAutoLogin", true);

        b.putInt("flag", 100);

        moveTo(LauncherActivity.class, b);
    }
}
