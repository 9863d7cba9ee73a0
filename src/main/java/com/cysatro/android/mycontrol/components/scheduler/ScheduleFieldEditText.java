/*
 * A schedule row whose input is a free-text field; getInput returns the typed text and
 * setInputText replaces it.
 */
package com.cysatro.android.mycontrol.components.scheduler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import com.cysatro.android.mycontrol.R;

public class ScheduleFieldEditText extends ScheduleField<String> {

    public EditText inputField;

    public ScheduleFieldEditText(Context context) {
        super(context);
    }

    public ScheduleFieldEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduleFieldEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getInputStubResId() {
        return R.layout.schedule_field_edit_text;
    }

    @Override
    protected final void bindViews(View rootView) {
        super.bindViews(rootView);

        // The field is found by its tag string rather than by id, so the schedule_field_edit_text
        // layout must tag its EditText with schedule_field_input_tag; the hint falls back to
        // schedule_field_empty when sf_hint is absent.
        inputField = (EditText) rootView.findViewWithTag(rootView.getContext().getString(R.string.schedule_field_input_tag));
        inputField.setHint(hintResId);
    }

    @Override
    public String getInput() {
        return inputField.getText().toString();
    }

    public void setInputText(CharSequence text) {
        inputField.setText(text);
    }
}
