/*
 * Stateless NumberPicker formatter that zero-pads values to at least two digits, shared through
 * one INSTANCE created in the static initializer.
 */
package com.cysatro.android.mycontrol.components;

import android.widget.NumberPicker;

import java.util.Arrays;

final class TwoDigitFormatter implements NumberPicker.Formatter {
    public static final TwoDigitFormatter INSTANCE;

    @Override
    public final String format(int value) {
        String format = "%02d";
        Object[] args = new Object[]{value};
        // %02d pads to width two with zeros, so 7 becomes 07, while 123 and -5 stay as they are.
        String formatted = String.format(format, Arrays.copyOf(args, args.length));
        return formatted;
    }

    static {
        INSTANCE = new TwoDigitFormatter();
    }
}
