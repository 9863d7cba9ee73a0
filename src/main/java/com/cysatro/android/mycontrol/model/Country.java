package com.cysatro.android.mycontrol.model;

/**
 * A country the app offers: its ISO code and its display name.
 */
public class Country {
    private String id;
    private String text;

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
