/*
 * Shows an animated Wi-Fi setup guide and forwards the incoming extras to the camera Wi-Fi screen
 * once Wi-Fi is on. The background animation starts when the window gains focus, stops on pause
 * and is dropped on destroy.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

public class WifiSetupActivity2 extends BaseDeviceActivity {

    private AnimationDrawable animation = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.sa_setup_layout);
        // The cast below needs this resource to be an animation list; any other drawable throws
        // ClassCastException.
        linearLayout.setBackgroundResource(R.anim.aws_wifi_sub_animation);
        animation = (AnimationDrawable) linearLayout.getBackground();

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            bundle.getInt("wizardType");
        } // if

        View nextButton = findViewById(R.id.wss_next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService("wifi");
                // With Wi-Fi off, a long toast asks for it and the screen stays.
                if (!wifiManager.isWifiEnabled()) { //  WIFI 비활성화 상태
                    ToastUtil.makeToast(WifiSetupActivity2.this, getString(R.string.wifi_setting_label), Toast.LENGTH_LONG);
                    ToastUtil.show();
                    return;
                } // if

                Bundle bundle = getIntent().getExtras();
                moveTo(CameraWifiActivity.class, bundle);
            } // onClick
        });
    } // onCreate

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Started here rather than in onCreate because an AnimationDrawable needs its view
        // attached to a window; it also runs on focus loss.
        if (animation != null) {
            animation.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Assumes onCreate set the animation; the pause stops frame changes while the screen is
        // hidden.
        animation.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (animation != null) {
            animation = null;
        }
    } // onDestroy

    @Override
    public int getLayoutResourceId() {
        return R.layout.sa_wifisetup2_layout;
    }
}
