/*
 * Offers three ways to add a camera and forwards the incoming extras to the screen chosen. Wi-Fi
 * goes to setup or to scanning depending on whether Wi-Fi is connected; manual goes to camera
 * search; ethernet goes to camera search with the wizard type forced to
 * TYPE_WIZARD_ADD_CAMERA_USED. The ethernet option is hidden for
 * TYPE_CAMERA_LIST_OFF_CAMERA_CLICK, and back returns to the launcher when nobody is logged in.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

/**
 * 와이파이 마법사 Activity
 */
public class WizardStartActivity extends BaseDeviceActivity implements View.OnClickListener
{
    private final String tag = WizardStartActivity.class.getSimpleName();

    /**
     * Life Cycle Method
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        // The wizard type read here is only logged; the value that controls the layout is read
        // again below.
        if (bundle != null) {
            int wizard = bundle.getInt("wizardType");
            new StringBuilder().append(tag).append("onCreate mWizard = ").append(wizard);
            LogManager.onLogStart();
        }

        RelativeLayout addByWifi = (RelativeLayout) findViewById(R.id.wizard_item_addbywifi);
        RelativeLayout addManually = (RelativeLayout) findViewById(R.id.wizard_item_addmanually);
        LinearLayout addViaEthernet = (LinearLayout) findViewById(R.id.wizard_item_viaethernet);

        addByWifi.setOnClickListener(this);
        addManually.setOnClickListener(this);
        addViaEthernet.setOnClickListener(this);

        bundle = getIntent().getExtras();
        // Stays 0 when there are no extras or no wizardType key, and the ethernet option then
        // stays visible.
        int wizardType = 0;
        
        if (bundle != null)
            wizardType = bundle.getInt("wizardType");
    
        if (wizardType == CameraBaseFragment.TYPE_CAMERA_LIST_OFF_CAMERA_CLICK)
            addViaEthernet.setVisibility(View.GONE);
    }
    
    /**
     * 백버튼 클릭 시 로그인 상태가 아니면
     * 시작화면으로 이동한다.
     */
    @Override
    public void onBackPressed()
    {
        if (loginManager.isLoggedIn() == true)
        {
            super.onBackPressed();
        }
        else
        {
            // Not logged in: the launcher opens with notAutoLogin set to true and flag 100,
            // instead of the normal back navigation.
            Bundle extras = new Bundle();
            extras.putBoolean("notAutoLogin", true);
            extras.putInt("flag", 100);
            moveTo(LauncherActivity.class, extras);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // The incoming extras, or an empty bundle when there are none, are passed to whichever
        // screen is chosen.
        Bundle mExtras = getIntent().getExtras();
        
        if (mExtras == null)
            mExtras = new Bundle();
        else
        {
            new StringBuilder().append(tag).append(" mWizard = ").append(mExtras.getInt("wizardType"));
            LogManager.onLogStart();
        }
        
        switch (v.getId())
        {
        case R.id.wizard_item_addbywifi:
            
            if (NetworkUtils.isWifiConnected(this)) {
                moveTo(WifiSetupActivity2.class, mExtras);
            }
            else {
                moveTo(WifiScanActivity.class, mExtras);
            }
            break;
        case R.id.wizard_item_addmanually:
            moveTo(CameraSearchActivity.class, mExtras);
            break;
        case R.id.wizard_item_viaethernet:
            // Only the ethernet option changes wizardType before camera search opens; the other
            // two options pass the extras unchanged.
            mExtras.putInt("wizardType", CameraBaseFragment.TYPE_WIZARD_ADD_CAMERA_USED);
            moveTo(CameraSearchActivity.class, mExtras);
            break;
        }
    }
    
    /**
     * 레이아웃 연결
     */
    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_wizard_start;
    }
}
