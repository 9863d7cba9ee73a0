/*
 * Base for a schedule form row made of an icon, a label, an optional divider and an input area
 * whose layout each subclass names. Every constructor reads the sf_ attributes, inflates
 * schedule_field into this view, binds the shared children, inflates the subclass's input layout
 * in place of the stub, and then calls bindViews so the subclass can find its own input views.
 * These subclass hooks run inside the superclass constructor, before the subclass's own field
 * initializers, so a subclass field set in bindViews must have no initializer or it would be
 * overwritten.
 */
package com.cysatro.android.mycontrol.components.scheduler;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ViewStubCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.cysatro.android.mycontrol.R;


public abstract class ScheduleField<T> extends LinearLayout {

    @BindView(R.id.icon)
    protected ImageView icon;

    @BindView(R.id.vs_input)
    protected ViewStubCompat inputStub;

    @BindView(R.id.tv_label)
    protected TextView label;

    @BindView(R.id.divider)
    protected View divider;

    private int iconResId;
    private int labelResId;
    protected int hintResId;
    protected int helperResId;
    protected int extraResId;
    private boolean dividerHidden;

    public ScheduleField(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public ScheduleField(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ScheduleField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(final Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ScheduleField, 0, 0);

        try {
            // A missing attribute falls back to a default icon or to the schedule_field_empty
            // string rather than to 0.
            iconResId = a.getResourceId(R.styleable.ScheduleField_sf_icon, R.drawable.schedule_field_icon);
            labelResId = a.getResourceId(R.styleable.ScheduleField_sf_label, R.string.schedule_field_empty);
            hintResId = a.getResourceId(R.styleable.ScheduleField_sf_hint, R.string.schedule_field_empty);
            helperResId = a.getResourceId(R.styleable.ScheduleField_sf_helper, R.string.schedule_field_empty);
            extraResId = a.getResourceId(R.styleable.ScheduleField_sf_extra, R.string.schedule_field_empty);
            dividerHidden = a.getBoolean(R.styleable.ScheduleField_sf_dividerHidden, false);
        } finally {
            a.recycle();
        }

        View rootView = LayoutInflater.from(context).inflate(R.layout.schedule_field, this);
        ButterKnife.bind(this, rootView);

        // The stub must be inflated before bindViews, because subclasses look up their input views
        // in rootView.
        setupInputStub();
        bindViews(rootView);
    }

    private void setupInputStub() {
        // Set the resource and inflate the inputStub. Calling findViewById then returns our inflated layout
        inputStub.setLayoutResource(getInputStubResId());
        inputStub.inflate();
    }

    protected abstract int getInputStubResId();

    /**
     * Every subclass shown overrides this, calls it first, and then fetches its input views from
     * rootView.
     */
    protected void bindViews(View rootView) {
        icon.setImageResource(iconResId);
        label.setText(labelResId);
        divider.setVisibility(dividerHidden ? GONE : VISIBLE);
    }

    public abstract T getInput();
}
