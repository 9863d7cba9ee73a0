/*
 * A Boolean schedule field whose input area is the radio group layout named by getInputStubResId.
 * bindViews runs the superclass binding first, then looks up the two radio buttons and labels them
 * from helperResId and extraResId. The field's value is whether the first button is checked, and
 * setValue checks one button while clearing the other.
 */
package com.cysatro.android.mycontrol.components.scheduler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.cysatro.android.mycontrol.R;

public class ScheduleFieldYesNo extends ScheduleField<Boolean> {

    public CompoundButton yesButton;

    public CompoundButton noButton;

    public ScheduleFieldYesNo(Context context) {
        super(context);
    }

    public ScheduleFieldYesNo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduleFieldYesNo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void bindViews(View rootView){
        super.bindViews(rootView);
        yesButton = (RadioButton) rootView.findViewById(R.id.rb_yes);
        yesButton.setText(helperResId);
        noButton = (RadioButton) rootView.findViewById(R.id.rb_no);
        noButton.setText(extraResId);
    }

    @Override
    protected int getInputStubResId() {
        return R.layout.view_radiogroup;
    }

    @Override
    public Boolean getInput() {
        // Only the first button is read, so when neither button is checked the result is false,
        // the same as choosing the second.
        return yesButton.isChecked();
    }

    public final void setValue(boolean value) {
        yesButton.setChecked(value);
        noButton.setChecked(!value);
    }

    public void setFirstOption(String option) {
        yesButton.setText(option);
    }

    public void setSecondOption(String option) {
        noButton.setText(option);
    }
}
