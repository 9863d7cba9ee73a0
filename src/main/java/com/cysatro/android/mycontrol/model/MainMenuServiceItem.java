/*
 * Icon-only menu entry; every instance gets the same label, so the label-based equals treats all
 * of them as equal.
 */
package com.cysatro.android.mycontrol.model;

import androidx.annotation.DrawableRes;

import com.cysatro.android.mycontrol.fragments.ViewFactory;

public class MainMenuServiceItem extends MainMenuItem {
    public MainMenuServiceItem(@DrawableRes int iconResId, ViewFactory.ViewId viewId) {
        super("", iconResId, viewId);
    }
}
