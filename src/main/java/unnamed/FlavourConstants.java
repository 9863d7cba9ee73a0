/*
 * Fixes the build flavour as one BaseVersioning.Flavour constant that any code can read.
 */
package unnamed;

import com.cysatro.android.mycontrol.base.BaseVersioning;

/**
 * Flavour Helper Object
 */
public final class FlavourConstants {

    public static final BaseVersioning.Flavour FLAVOUR = BaseVersioning.Flavour.VERI;
}
