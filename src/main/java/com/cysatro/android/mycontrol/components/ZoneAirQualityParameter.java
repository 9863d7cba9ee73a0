/*
 * A zone parameter row that adds a progress bar showing an air-quality level. It reuses the
 * parent's attribute fields and refreshViews but inflates its own layout, so its binding also
 * fills statusProgress. setAirQuality then picks the bar's drawable and fill and replaces the
 * value text.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysatro.android.mycontrol.model.Zone;

import com.cysatro.android.mycontrol.R;

public class ZoneAirQualityParameter extends ZoneParameter {

    @BindView(R.id.zone_status_progress)
    protected ProgressBar statusProgress;

    public ZoneAirQualityParameter(Context context) {
        super(context);
    }

    public ZoneAirQualityParameter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoneAirQualityParameter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs from the parent constructors in place of ZoneParameter's version, so this is the only
     * inflation for this class; it reads the same ZoneParameter styleable, and the icon falls back
     * to 0 when zp_icon is missing.
     */
    @Override
    protected final void readAttributes(final Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ZoneParameter, 0, 0);
        try {
            iconResId = a.getResourceId(R.styleable.ZoneParameter_zp_icon, 0);
            titleText = a.getString(R.styleable.ZoneParameter_zp_title);
            valueText = a.getString(R.styleable.ZoneParameter_zp_value);
        } finally {
            a.recycle();
        }

        // The inflated layout must contain icon, title, parameter and zone_status_progress,
        // because the binding looks up all four.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.zone_air_quality_parameter, this));
        refreshViews();
    }

    public final void setAirQuality(Zone.AirQualityStatus airStatus, String viewText) {
        // A null status throws NullPointerException at this switch, as with any switch on an enum.
        switch (airStatus) {
            case BAD:
                statusProgress.setProgressDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.drawable_linear_progress_bad));
                break;
            case GOOD:
                statusProgress.setProgressDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.drawable_linear_progress_good));
                break;
            case MODERATE:
                statusProgress.setProgressDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.drawable_linear_progress_moderate));
                break;
            // Any other status keeps the previous drawable but still gets progress 100 below.
            default:
                break;
        }
        // Fill level: BAD gives 10, MODERATE gives 50, and every other value, GOOD included, gives
        // 100.
        statusProgress.setProgress(airStatus == Zone.AirQualityStatus.BAD ? 10 : (airStatus == Zone.AirQualityStatus.MODERATE ? 50 : 100));
        // Only the shown text changes; valueText keeps its old value, unlike in setParameterValue.
        this.parameter.setText(viewText);
    }
}
