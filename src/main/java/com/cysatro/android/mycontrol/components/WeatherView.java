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

import com.google.android.material.R;
import com.cysatro.android.mycontrol.model.Forecast;
import com.cysatro.android.mycontrol.model.ForecastDay;

import java.util.List;

/**
 * Weather panel showing the city, today's description, icon, temperature and humidity, and a row
 * with one WeatherDay per forecast day.
 */
public class WeatherView extends LinearLayout {

    @BindView(R.id.container)
    protected View container;

    @BindView(2131296812)
    protected View emptyData;

    @BindView(2131297790)
    protected TextView todayForecastLabel;

    @BindView(2131297794)
    protected ImageView todayForecastIcon;

    @BindView(2131297793)
    protected TextView todayTemperature;

    @BindView(2131297791)
    protected TextView todayHumidity;

    @BindView(2131297307)
    protected ViewGroup nextDays;

    @BindView(2131297188)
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

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is attached to this view, so the bind looks up the children here.
        View v = inflater.inflate(2131493317, this);
        ButterKnife.bind(this, v);

    }


    public final void showForecast(Forecast forecast) {

        // Returns before the day row is cleared, so the previous day views stay in place while
        // hidden.
        if (forecast == null) {
            container.setVisibility(GONE);
            return;
        }

        container.setVisibility(VISIBLE);

        // Drops the day views from an earlier call so repeated calls don't stack entries.
        nextDays.removeAllViews();

        location.setText(forecast.getCity());
        todayForecastLabel.setText(forecast.getDescription());
        switch (forecast.getType()) {
            case RAIN:
                todayForecastIcon.setImageResource(2131231515);
                break;
            case SNOW:
                todayForecastIcon.setImageResource(2131231516);
                break;
            case CLOUDY:
                todayForecastIcon.setImageResource(2131231509);
                break;
            case NIGHT:
                todayForecastIcon.setImageResource(2131231512);
                break;
            case SUNNY:
                todayForecastIcon.setImageResource(2131231518);
                break;
            case STORMS:
                todayForecastIcon.setImageResource(2131231517);
                break;
            case PARTLY_CLOUDY:
                todayForecastIcon.setImageResource(2131231514);
                break;
            case NIGHT_PARTLY_CLOUDY:
                todayForecastIcon.setImageResource(2131231513);
                break;
            // MIXED and any unlisted type fall here and get the icon WeatherDay uses for MIXED.
            // WeatherDay instead defaults to the PARTLY_CLOUDY icon.
            default:
                todayForecastIcon.setImageResource(2131231511);
                break;
        }

        todayTemperature.setText(forecast.getTemperature());
        todayHumidity.setText(forecast.getHumidity());

        final List<ForecastDay> dayList = forecast.getDayList();
        // An empty list leaves the row empty.
        for (ForecastDay aDayList : dayList) {
            final WeatherDay weatherDay = new WeatherDay(getContext());
            weatherDay.showForecastDay(aDayList);
            final LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Equal weight lets a LinearLayout parent split spare space evenly, e.g. with five
            // days each gets a fifth of the extra space.
            params.weight = 1f;
            weatherDay.setLayoutParams(params);
            nextDays.addView(weatherDay);
        }

    }


}
