/*
 * Gson model for a weather forecast: current temperature, humidity, icon code, description and
 * city, plus five per-day entries. The numeric icon code from FORECASTIMG is turned into the Type
 * enum on each read. The temperature and humidity getters append their unit symbols to the raw
 * strings.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class Forecast extends BaseEntity {

    public enum Type {
        TORNADO(1),
        STORMS(2),
        SNOW(3),
        SUNNY(4),
        NIGHT(5),
        PARTLY_CLOUDY(6),
        NIGHT_PARTLY_CLOUDY(7),
        CLOUDY(8),
        WIND(9),
        MIXED(10),
        RAIN(11),
        FOG(12);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        public static Type fromInt(int value) {
            // Linear search over the twelve constants. Any code with no match, such as 0 or 13,
            // falls back to MIXED rather than returning null.
            for (Type type : Type.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return MIXED;
        }
    }

    @SerializedName("CURRENTTEMP")
    private String temperature;
    @SerializedName("CURRENTHUM")
    private String humidity;
    @SerializedName("FORECASTIMG")
    private int type;
    @SerializedName("DESCRIPTION")
    private String description;
    @SerializedName("CITY")
    private String city;
    @SerializedName("DAY1")
    private ForecastDay day1;
    @SerializedName("DAY2")
    private ForecastDay day2;
    @SerializedName("DAY3")
    private ForecastDay day3;
    @SerializedName("DAY4")
    private ForecastDay day4;
    @SerializedName("DAY5")
    private ForecastDay day5;

    public String getCity() {
        return city;
    }

    public String getDescription() {
        return description;
    }

    public Type getType() {
        return Type.fromInt(type);
    }

    public String getTemperature() {
        return temperature + "º";
    }

    public String getHumidity() {
        return humidity + "%";
    }

    public List<ForecastDay> getDayList() {
        // Builds a new list on each call in DAY1 to DAY5 order, so it always has five slots. An
        // entry is null when its key was absent from the JSON.
        List<ForecastDay> days = new ArrayList<>();
        days.add(day1);
        days.add(day2);
        days.add(day3);
        days.add(day4);
        days.add(day5);
        return days;
    }
}
