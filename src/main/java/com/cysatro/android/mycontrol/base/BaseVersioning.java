package com.cysatro.android.mycontrol.base;

/**
 * Manage the flavour and versioning
 *
 */
public class BaseVersioning {
    /**
     * The build flavours known to the app.
     */
    public enum Flavour {
        VERI,
        VERI_TEST
    }
}
