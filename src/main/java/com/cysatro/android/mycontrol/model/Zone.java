/*
 * Defines a Zone entity whose only shown content is an air-quality scale that maps three levels to
 * the integer codes 1, 2 and 3.
 */
package com.cysatro.android.mycontrol.model;

import com.cysatro.android.mycontrol.base.BaseEntity;

public class Zone extends BaseEntity {

    public enum AirQualityStatus {
        GOOD(1),
        MODERATE(2),
        BAD(3);

        private final int value;

        AirQualityStatus(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        public static AirQualityStatus fromInt(int code) {
            for (AirQualityStatus airQualityStatus : AirQualityStatus.values()) {
                if (airQualityStatus.getValue() == code) {
                    return airQualityStatus;
                }
            }
            // Any code outside 1..3, such as 0 or 7, falls back to MODERATE instead of failing.
            return MODERATE;
        }
    }
}
