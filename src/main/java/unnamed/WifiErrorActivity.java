/*
 * Shows the registration failure screen. It reads the wizard type and reason sent by
 * AddCameraActivity.goToErrorScreen. "Next" restarts at the Wi-Fi setup guide, and back returns to
 * the main tab.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

public class WifiErrorActivity extends BaseDeviceActivity {

    private TextView titleView;
    private TextView messageView;
    /**
     * Replaced by 0 if extras exist but lack the key, since Bundle.getInt defaults to 0.
     */
    private int      wizardType    = CameraBaseFragment.TYPE_WIZARD_NONE;
    private String   errorMessage  = "";

    @Override
    public int getLayoutResourceId() {
        return R.layout.sa_wifierror_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sa_wifierror_layout);

        Bundle extras = this.getIntent().getExtras();

        if (extras != null) {
            try {
                wizardType    = extras.getInt("wizardType");
            } catch (Exception e) {
                e.printStackTrace();
            } // try

            try {
                // getString returns null for a missing key, hence the null check below.
                errorMessage = extras.getString("errorMsg");
            } catch (Exception e) {
                e.printStackTrace();
            } // try
        } // if

        titleView = (TextView) findViewById(R.id.head_title_textview);
        messageView = (TextView) findViewById(R.id.sa_wifierror_message_view);
        // A blank reason, such as the empty one goToErrorScreen sends, keeps the layout's own
        // message text.
        if (errorMessage != null && !errorMessage.trim().equals("")) {
            messageView.setText(errorMessage);
        }

        View nextButton = findViewById(R.id.wif_next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveTo(WifiSetupActivity2.class, null);
            }
        });
    } // onCreate

    @Override
    public void onBackPressed() {
        moveTo(MainTabActivity.class, null);
    } // onBackPressed
}
