/*
 * Shows one forecast day as a compact view with the day name, a weather icon and a "max/min"
 * temperature. Every constructor inflates the same layout into this view and binds the three child
 * fields, so showForecastDay can be called right after construction. Each call overwrites what the
 * previous call set, and a null day leaves the view unchanged.
 */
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

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.ForecastDay;

public class WeatherDay extends LinearLayout {
    @BindView(R.id.weather_day_name)
    protected TextView day;

    @BindView(R.id.weather_day_icon)
    protected ImageView forecastIcon;

    @BindView(R.id.weather_day_temperature)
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

    /**
     * Inflating with this as root attaches the layout's children to this view and returns this
     * view, so binding against v finds the three ids among those children.
     */
    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.weather_day, this);
        ButterKnife.bind(this, v);
    }

    public final void showForecastDay(ForecastDay forecastDay) {
        // Null input is ignored rather than cleared, so the previous day's text and icon stay
        // visible.
        if (forecastDay == null) {
            return;
        }

        this.day.setText(forecastDay.getDay());
        // Each listed type picks its own drawable, and the icon is replaced on every call.
        switch (forecastDay.getType()) {
            case RAIN:
                forecastIcon.setImageResource(R.drawable.weather_rain);
                break;
            case SNOW:
                forecastIcon.setImageResource(R.drawable.weather_snow);
                break;
            case CLOUDY:
                forecastIcon.setImageResource(R.drawable.weather_cloudy);
                break;
            case NIGHT:
                forecastIcon.setImageResource(R.drawable.weather_night);
                break;
            case SUNNY:
                forecastIcon.setImageResource(R.drawable.weather_sunny);
                break;
            case NIGHT_PARTLY_CLOUDY:
                forecastIcon.setImageResource(R.drawable.weather_night_partly_cloudy);
                break;
            case STORMS:
                forecastIcon.setImageResource(R.drawable.weather_storms);
                break;
            case MIXED:
                forecastIcon.setImageResource(R.drawable.weather_mixed);
                break;
            // PARTLY_CLOUDY and any type not listed above share the partly cloudy icon.
            case PARTLY_CLOUDY:
            default:
                forecastIcon.setImageResource(R.drawable.weather_partly_cloudy);
                break;
        }


        // Maximum comes first, then minimum: a day with max 21 and min 12 reads "21/12".
        temperature.setText(forecastDay.getMaxTemperature() + "/" + forecastDay.getMinTemperature());
    }


}
