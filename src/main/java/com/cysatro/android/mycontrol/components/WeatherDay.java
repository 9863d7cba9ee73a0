package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysatro.android.mycontrol.model.ForecastDay;

/**
 * Compound view for one forecast day: the day label, a weather icon and max/min temperature.
 * WeatherView creates one per entry in its next-days row.
 */
public class WeatherDay extends LinearLayout {
    @BindView(2131296719)
    protected TextView day;

    @BindView(2131296875)
    protected ImageView forecastIcon;

    @BindView(2131297732)
    protected TextView temperature;

    public WeatherDay(Context context) {
        super(context);
        inflateLayout(context);
    }

    public WeatherDay(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public WeatherDay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root adds the layout's views as children of this view, so the
        // bind below finds them here.
        View v = inflater.inflate(2131493316, this);
        ButterKnife.bind(this, v);
    }

    /**
     * Null input leaves whatever was shown before unchanged.
     */
    public final void showForecastDay(ForecastDay forecastDay) {
        if (forecastDay == null) {
            return;
        }

        this.day.setText(forecastDay.getDay());
        switch (forecastDay.getType()) {
            case RAIN:
                forecastIcon.setImageResource(2131231515);
                break;
            case SNOW:
                forecastIcon.setImageResource(2131231516);
                break;
            case CLOUDY:
                forecastIcon.setImageResource(2131231509);
                break;
            case NIGHT:
                forecastIcon.setImageResource(2131231512);
                break;
            case SUNNY:
                forecastIcon.setImageResource(2131231518);
                break;
            case NIGHT_PARTLY_CLOUDY:
                forecastIcon.setImageResource(2131231513);
                break;
            case STORMS:
                forecastIcon.setImageResource(2131231517);
                break;
            case MIXED:
                forecastIcon.setImageResource(2131231511);
                break;
            case PARTLY_CLOUDY:
            // Any type not listed above also gets the PARTLY_CLOUDY icon.
            default:
                forecastIcon.setImageResource(2131231514);
                break;
        }


        // Max comes first, e.g. max 21 and min 12 show as "21/12".
        temperature.setText(forecastDay.getMaxTemperature() + "/" + forecastDay.getMinTemperature());
    }


}
