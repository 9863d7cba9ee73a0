/*
 * Shows a yes/no confirmation whose title and message depend on the "filter" extra, then finishes
 * with RESULT_OK for the yes button or RESULT_CANCELED for the no button. The back key is
 * swallowed, so only a button press ends the screen.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class FilterChoiceActivity extends BaseDeviceActivity implements View.OnClickListener
{
    /**
     * Selects the confirmation text: 0 for the movie filter strings, 1 for the motion filter
     * strings. It stays 0 when the activity gets no extras.
     */
    private int filterType = 0;
    private TextView titleView = null;
    private TextView descriptionView = null;

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.filter_choice_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 이전 화면에서 파라미터를 받아서 화면이 나타나기 전에 값을 바인드한다.
        Bundle bundle = getIntent().getExtras();

        // getInt returns 0 when the bundle has no "filter" key, so the movie text is shown in that
        // case too.
        if(bundle != null)
        {
            // 화면을 구성하는데 필요한 파라미터들을 finish 할때까지 저장해 두고 사용한다.
            filterType = bundle.getInt("filter");
        }

        titleView = (TextView) findViewById(R.id.confirm_title);
        descriptionView = (TextView) findViewById(R.id.confirm_msg);

        Button cancelButton = (Button) findViewById(R.id.btn_msg_no);
        Button confirmButton = (Button) findViewById(R.id.btn_msg_yes);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Values other than 0 and 1 match no case and leave whatever text the layout gives the two
        // views.
        switch(filterType)
        {
            case 0:
                titleView.setText(getString(R.string.movie_filter_title));
                descriptionView.setText(getString(R.string.movie_filter_message));
                break;

            case 1:
                titleView.setText(getString(R.string.motion_filter_title));
                descriptionView.setText(getString(R.string.motion_filter_message));
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Both buttons share this listener, and the view id picks the result code.
        int id = v.getId();

        switch(id)
        {
            case R.id.btn_msg_no:
                setResult(RESULT_CANCELED);
                break;

            case R.id.btn_msg_yes:
                setResult(RESULT_OK);
                break;
        }

        // finish runs for any click, after the result code is set, so the caller receives that
        // code.
        finish();
    }

    // 뒤로 가기 버튼은 무시한다.
    @Override
    public void onBackPressed()
    {

    }
}
