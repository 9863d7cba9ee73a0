package com.oblazo.android.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parcel field order is title, description, active, visible, key. It must match writeToParcel
 * exactly.
 */
public class Topic implements Parcelable {
    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new Topic(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new Topic[size];
        }
    };
    private boolean active;
    private String description;
    private String key;
    private String title;
    private boolean visible;

    public Topic() {
    }

    public Topic(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        // Booleans travel as a single byte. 1 means true, and any other byte reads as false.
        this.active = in.readByte() == 1;
        this.visible = in.readByte() == 1;
        this.key = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeString(this.key);
    }
}
