/*
 * Mutable, serializable key entry built from a label, an icon resource id and the active and
 * controlled flags. Every other field starts at zero or false and is filled later through setters.
 * Only the label, the icon and the two flags appear in toString, and comparison gives no ordering.
 */
package com.cysatro.android.mycontrol.model;

import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

public class KeyItem extends BaseEntity implements Serializable, Comparable {
    private String label;
    private final int iconResId;
    private boolean active;
    private boolean controlled;
    private int lix;
    private int armType;
    /**
     * Starts false in every new item and changes only through setActivateChange.
     */
    private boolean activateChange = false;
    private int workOrder;
    private int type;
    private int counter;

    public KeyItem(String label, int iconResId, boolean active, boolean controlled) {
        this.label = label;
        this.iconResId = iconResId;
        this.active = active;
        this.controlled = controlled;
        // The counter starts at 0 for each new item, and only setCounter changes it.
        this.counter = 0;

    }

    public String getLabel() {
        return label;
    }

    public int getIconResId() {
        return iconResId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isControlled() {
        return controlled;
    }

    public void setControlled(boolean controlled) {
        this.controlled = controlled;
    }

    public int getLix() {
        return lix;
    }

    public void setLix(int lix) {
        this.lix = lix;
    }

    public int getArmType() {
        return armType;
    }

    public void setArmType(int armType) {
        this.armType = armType;
    }

    public int getWorkOrder() {
        return workOrder;
    }

    public void setWorkOrder(int workOrder) {
        this.workOrder = workOrder;
    }


    public boolean isActivateChange() {
        return activateChange;
    }

    public void setActivateChange(boolean activateChange) {
        this.activateChange = activateChange;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "KeyItem{" +
                "label='" + label + '\'' +
                ", iconResId=" + iconResId +
                ", active=" + active +
                ", controlled=" + controlled +
                '}';
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to Object.clone, which copies fields shallowly, so the label String reference
        // is shared. It throws CloneNotSupportedException unless the class chain is Cloneable.
        return super.clone();
    }

    public int getCounter() {
        return this.counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    /**
     * Reports every pair as equal, so a stable sort such as Collections.sort leaves a list of
     * these items in its original order.
     */
    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
