/*
 * Menu entry model that pairs a display label and a drawable icon with the ViewFactory view it
 * opens. The label alone drives ordering, equality and hashing, while id and highlightLabel are
 * optional extras that can change after construction.
 */
package com.cysatro.android.mycontrol.model;

import androidx.annotation.DrawableRes;

import com.cysatro.android.mycontrol.base.BaseEntity;
import com.cysatro.android.mycontrol.fragments.ViewFactory;

import java.util.Comparator;
import java.util.Objects;

public class MainMenuItem extends BaseEntity implements Comparator {

    /**
     * Stays 0 when the three-argument constructor is used, until setId runs.
     */
    private int id;
    private String label;
    /**
     * Null until setHighlightLabel is called.
     */
    private String highlightLabel;
    private final int iconResId;
    private final ViewFactory.ViewId viewId;

    public MainMenuItem(String label, @DrawableRes int iconResId, ViewFactory.ViewId viewId) {
        this.label = label;
        this.iconResId = iconResId;
        this.viewId = viewId;
    }

    public MainMenuItem(
        String label, @DrawableRes int iconResId, ViewFactory.ViewId viewId, int id
    ) {
        this.label = label;
        this.iconResId = iconResId;
        this.viewId = viewId;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setHighlightLabel(String highlightLabel) {
        this.highlightLabel = highlightLabel;
    }

    public String getHighlightLabel() {
        return highlightLabel;
    }

    public int getIconResId() {
        return iconResId;
    }

    public ViewFactory.ViewId getViewId() {
        return viewId;
    }

    /**
     * Both arguments must be MainMenuItem instances with non-null labels; they are ordered by
     * String.compareTo, so a label starting with A sorts before one starting with C and the result
     * is negative.
     */
    @Override
    public int compare(Object first, Object second) {
        MainMenuItem item = (MainMenuItem) second;
        return ((MainMenuItem) first).label.compareTo(item.label);
    }

    @Override
    public boolean equals(Object obj) {
        // obj must be a MainMenuItem; items with matching labels are equal even if icon, view or
        // id differ.
        MainMenuItem item = (MainMenuItem) obj;
        return label.equals(item.label);
    }

    @Override
    public int hashCode() {
        // Hashes only the label, matching equals; Objects.hashCode gives 0 for a null label.
        // Calling setLabel on an item held in a hash-based collection changes its hash.
        return Objects.hashCode(label);
    }
}
