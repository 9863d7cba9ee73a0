/*
 * A form dialog that lets the user pick the entry or exit alarm delay from a grid of options
 * parsed out of the panel configuration. setupViews picks the option list and headings by
 * dialogType, sizes the grid to fit within 70% of the screen height, assigns icons by position and
 * records the tapped option in selectedOption. validate reports the form valid only once an option
 * has been tapped. submitForm passes that option through saveResult, which parses it as an
 * integer, delivers it to the listener in an Intent with -1 for the other direction, then cancels
 * the dialog.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.fragments.PanelConfigFragment;
import com.cysatro.android.mycontrol.model.PanelConfResponse;

import java.util.Arrays;
import java.util.List;

import unnamed.IconListAdapter;
import unnamed.DialogResultListener;

/**
 * Dialog that enables to choose the time for the alarm timer - enter or exit time.
 */
public class AlarmTimeConfigDialog extends FormDialog {

    /**
     * Views injected by Butterknife
     */
    @BindView(R.id.pre_line_grid)
    protected VeriTextView mActionTypeNameTV;

    @BindView(R.id.pre_line)
    protected VeriTextView mActionTypeTextTV;

    @BindView(R.id.grid)
    protected GridView mGridView;

    @BindView(R.id.sv_options)
    protected LinearLayout mTextContainerLl;

    @BindView(R.id.ll_buttons)
    protected LinearLayout mButtonContainerLl;


    /*********************
     * Fields
     * *******************/
    /**
     * Dialog type config alarm ENTER
     * or ALARM EXIT
     */
    private PanelConfigFragment.DelayDirection dialogType;

    /**
     * panel preferences.
     */
    private PanelConfResponse response;

    /**
     * Options list
     */
    private List<String> options;

    /**
     * Text of the last tapped grid item; it stays null until a tap, which keeps validate false.
     */
    private String selectedOption;

    /**
     * Delay for the opposite direction, taken from the caller or set in setupViews to the first
     * entry of the other direction's comma list.
     */
    private String otherDelay;

    /**
     * Drawable ids in the same order as options, filled in setupViews, with 0 from the fifth entry
     * on.
     */
    private Integer[] iconResIds;


    /*********************
     * Constructors
     * *******************/


    /**
     * Initiates the alarm delay dialog.
     *
     * @param activity  used to get the layout inflater
     * @param enterOrExit to show dialog ENTER - EXIT
     * @param listener  to fire after submit
     */
    public AlarmTimeConfigDialog(FragmentActivity activity, PanelConfigFragment.DelayDirection enterOrExit,
                                 PanelConfResponse response, String exitOrEnter, DialogResultListener listener) {
        super(activity, listener);
        this.dialogType = enterOrExit;
        this.response = response;
        this.otherDelay = exitOrEnter;
    }

    /**
     * Set up all the views to show information and listen to interactions.
     */

    @Override
    public final void setupViews() {
        super.setupViews();
        mOKButton.setText(getContext().getString(R.string.Generic_SaveTxt));

        switch (dialogType) {
            case ENTER: {
                // Splitting on a comma with any surrounding whitespace turns "0, 15 ,30" into [0,
                // 15, 30]; Arrays.asList gives a fixed-size list over that array.
                options = Arrays.asList(response.getDelayEnterArray().split("\\s*,\\s*"));
                // A null or empty otherDelay falls back to the first entry of the exit list.
                if (TextUtils.isEmpty(otherDelay))
                    otherDelay = response.getDelayExitArray().split(",")[0];
                mActionTypeNameTV.setText(getContext().getString(R.string.myControl_DelayEnterBt));
                mActionTypeTextTV.setText(getContext().getString(R.string.Settings_AlarmTimeTextoEntrada));
                break;
            }
            case EXIT: {
                options = Arrays.asList(response.getDelayExitArray().split("\\s*,\\s*"));
                if (TextUtils.isEmpty(otherDelay))
                    otherDelay = response.getDelayEnterArray().split(",")[0];
                mActionTypeNameTV.setText(getContext().getString(R.string.myControl_DelayExitBt));
                mActionTypeTextTV.setText(getContext().getString(R.string.Settings_AlarmTimeTextoSalida));
                break;
            }
        }
        //Cálculo del alto máximo que podemos usar para no pisar botones y tal.
        Context context = getContext();
        // Height budget for the whole dialog: 70% of the display height, so 2000 px gives 1400.
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.7f);
        // Measuring with UNSPECIFIED lets the text and button containers report their natural
        // heights, which are subtracted from the budget to leave the space for the grid.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mTextContainerLl.measure(measureSpec, measureSpec);
        int measureSpec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mButtonContainerLl.measure(measureSpec2, measureSpec2);
        int maxHeight = height - (mTextContainerLl.getMeasuredHeight() + mButtonContainerLl.getMeasuredHeight());

        //Cálculo del alto que necesitamos para pintar el GridView
        int numRows = (options.size() / 2) + (options.size() % 2);
        int squareSize = context.getResources().getDimensionPixelSize(R.dimen.mycontrol_temp_sensor_icon_size);
        // numRows is half the option count rounded up, so 5 options with 100 px squares give 2 + 1
        // = 3 rows and a 300 px grid.
        int gridHeight = numRows * squareSize;
        // The body runs at most once, so this keeps the smaller of the two heights: a 300 px grid
        // with 250 px available gets 250.
        while (maxHeight < gridHeight) {
            gridHeight = maxHeight;
        }
        mGridView.getLayoutParams().height = gridHeight;

        int iconResId;
        iconResIds = new Integer[options.size()];
        // Icons follow position, not option text: the first four entries get fixed drawables and
        // any later entry gets 0.
        for (int i = 0; i < options.size(); i++) {
            switch (i) {
                case 0:
                    iconResId = R.drawable.config_off;
                    break;
                case 1:
                    iconResId = R.drawable.config_quince;
                    break;
                case 2:
                    iconResId = R.drawable.config_treinta;
                    break;
                case 3:
                    iconResId = R.drawable.config_1min;
                    break;
                default:
                    iconResId = 0;
            }
            iconResIds[i] = iconResId;

        }

        IconListAdapter adapter = new IconListAdapter(getContext(), options, iconResIds);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aID) {
                // Each tap overwrites the previous choice; validate checks only that this is
                // non-empty.
                selectedOption = options.get(aPosition);
            }
        });
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_alarm_time;
    }

    @Override
    protected final boolean validate() {
        return !TextUtils.isEmpty(selectedOption);
    }

    @Override
    protected final void submitForm() {
        // saveResult takes (enter, exit), so the chosen option goes into the slot for this
        // dialog's direction and otherDelay into the other.
        switch (this.dialogType) {
            case ENTER: {
                this.saveResult(selectedOption, otherDelay);
                break;
            }
            case EXIT: {
                this.saveResult(otherDelay, selectedOption);
                break;
            }
        }
    }

    private void saveResult(String enter, String exit) {
        Intent data = new Intent();
        switch (dialogType) {
            case ENTER: {
                // Integer.parseInt throws NumberFormatException if the option text is not a plain
                // integer.
                data.putExtra(PanelConfigFragment.DIALOG_RESULT_ENTER, Integer.parseInt(enter));
                // The direction not edited here is sent as -1, not as otherDelay.
                data.putExtra(PanelConfigFragment.DIALOG_RESULT_EXIT, -1);
                break;
            }
            case EXIT: {
                data.putExtra(PanelConfigFragment.DIALOG_RESULT_ENTER, -1);
                data.putExtra(PanelConfigFragment.DIALOG_RESULT_EXIT, Integer.parseInt(exit));
                break;
            }
        }
        // The listener is optional; the dialog is cancelled either way after delivery.
        if (resultListener != null) {
            resultListener.onResult(data);
        }
        this.cancel();
    }
}
