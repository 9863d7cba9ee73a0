/*
 * Shows a full weather forecast: the city, today's description, icon, temperature and humidity,
 * then one WeatherDay per entry in the forecast's day list. Every constructor inflates the layout
 * into this view and binds the child fields before showForecast can use them. Each call to
 * showForecast rebuilds the day row from scratch. A null forecast hides everything inside
 * container instead of clearing it.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.Forecast;
import com.cysatro.android.mycontrol.model.ForecastDay;

import java.util.List;

public class WeatherView extends LinearLayout {

    @BindView(R.id.container)
    protected View container;

    @BindView(R.id.weather_empty_data)
    protected View emptyData;

    @BindView(R.id.weather_today_label)
    protected TextView todayForecastLabel;

    @BindView(R.id.weather_today_icon)
    protected ImageView todayForecastIcon;

    @BindView(R.id.weather_today_temperature)
    protected TextView todayTemperature;

    @BindView(R.id.weather_today_humidity)
    protected TextView todayHumidity;

    @BindView(R.id.weather_next_days)
    protected ViewGroup nextDays;

    @BindView(R.id.weather_location)
    protected TextView location;

    public WeatherView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public WeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * As in WeatherDay, inflating with this as root attaches the layout here and returns this
     * view, which becomes the source for binding.
     */
    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.weather_view, this);
        ButterKnife.bind(this, v);

    }


    public final void showForecast(Forecast forecast) {

        // Null hides the content but keeps its old values, and the next non-null forecast makes
        // container visible again before refilling it.
        if (forecast == null) {
            container.setVisibility(GONE);
            return;
        }

        container.setVisibility(VISIBLE);

        // Old day views are removed first; otherwise each call would append another set, so two
        // calls with 5 days would leave 10.
        nextDays.removeAllViews();

        location.setText(forecast.getCity());
        todayForecastLabel.setText(forecast.getDescription());
        switch (forecast.getType()) {
            case RAIN:
                todayForecastIcon.setImageResource(R.drawable.weather_rain);
                break;
            case SNOW:
                todayForecastIcon.setImageResource(R.drawable.weather_snow);
                break;
            case CLOUDY:
                todayForecastIcon.setImageResource(R.drawable.weather_cloudy);
                break;
            case NIGHT:
                todayForecastIcon.setImageResource(R.drawable.weather_night);
                break;
            case SUNNY:
                todayForecastIcon.setImageResource(R.drawable.weather_sunny);
                break;
            case STORMS:
                todayForecastIcon.setImageResource(R.drawable.weather_storms);
                break;
            case PARTLY_CLOUDY:
                todayForecastIcon.setImageResource(R.drawable.weather_partly_cloudy);
                break;
            case NIGHT_PARTLY_CLOUDY:
                todayForecastIcon.setImageResource(R.drawable.weather_night_partly_cloudy);
                break;
            // Unlike WeatherDay, MIXED and any unlisted type fall back to the mixed icon here, and
            // PARTLY_CLOUDY has its own case.
            default:
                todayForecastIcon.setImageResource(R.drawable.weather_mixed);
                break;
        }

        todayTemperature.setText(forecast.getTemperature());
        todayHumidity.setText(forecast.getHumidity());

        final List<ForecastDay> dayList = forecast.getDayList();
        for (ForecastDay aDayList : dayList) {
            // Each day gets a fresh WeatherDay built with this view's context, so it inflates and
            // binds its own layout.
            final WeatherDay weatherDay = new WeatherDay(getContext());
            weatherDay.showForecastDay(aDayList);
            final LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 on every child asks the row to split spare space equally, so three days
            // each take a third.
            params.weight = 1f;
            weatherDay.setLayoutParams(params);
            nextDays.addView(weatherDay);
        }

    }


}
