/*
 * A row view with an icon, a title and a value text, filled from the zp_icon, zp_title and
 * zp_value layout attributes. Every constructor calls readAttributes, which a subclass can
 * override to inflate a different layout. The method stores the attribute values in fields,
 * inflates the layout into this view, binds the child views, and then pushes the stored values
 * into them through refreshViews.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.cysatro.android.mycontrol.R;


public class ZoneParameter extends LinearLayout {

    @BindView(R.id.icon)
    protected ImageView icon;

    @BindView(R.id.title)
    protected TextView title;

    @BindView(R.id.parameter)
    protected TextView parameter;

    protected int iconResId;
    protected String titleText;
    protected String valueText;

    public ZoneParameter(Context context) {
        super(context);
        // A null AttributeSet leaves all three attributes at their defaults: icon 0 and null
        // texts.
        readAttributes(context, null);
    }

    public ZoneParameter(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ZoneParameter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    protected void readAttributes(final Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, com.cysatro.android.mycontrol.R.styleable.ZoneParameter, 0, 0);
        try {
            iconResId = a.getResourceId(R.styleable.ZoneParameter_zp_icon, 0);
            titleText = a.getString(R.styleable.ZoneParameter_zp_title);
            valueText = a.getString(R.styleable.ZoneParameter_zp_value);
        } finally {
            a.recycle();
        }

        // Inflating with this as the root attaches the layout's children to this view and returns
        // this, so the binding searches this view.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.zone_parameter, this));
        refreshViews();
    }

    /**
     * Requires the binding to have run already, because it writes into the bound child views.
     */
    protected final void refreshViews() {
        icon.setImageResource(iconResId);
        title.setText(titleText);
        parameter.setText(valueText);
    }

    public void setParameterValue(String parameter) {
        // Keeping valueText in step means a later refreshViews shows this value instead of the
        // attribute's value.
        this.valueText = parameter;
        this.parameter.setText(parameter);
    }
}
