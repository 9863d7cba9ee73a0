/*
 * Carries one push notification's fields between the store that keeps it and the screens that open
 * it, packed into a Parcel for intents. The Parcel constructor must read the fields in exactly the
 * order writeToParcel writes them. Adding a field means adding it at the same place in both.
 */
package com.cysatro.android.mycontrol.notifications;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push notification from the server (FCM data "text": content, info, title, request, numinst,
 * idSignal, signalType), kept in the session until read and passed to screens in intents.
 */
public class TNotification implements Parcelable {
    public long timestamp;
    public boolean read;
    public String content;
    public String info;
    public String title;
    public String request;
    public String installationNumber;
    public String idSignal;
    public String signalType;

    public TNotification() {
    }

    protected TNotification(Parcel in) {
        timestamp = in.readLong();
        // read travels as one byte, 1 for true and 0 for false, because writeToParcel writes it
        // that way.
        read = in.readByte() != 0;
        content = in.readString();
        info = in.readString();
        title = in.readString();
        request = in.readString();
        installationNumber = in.readString();
        idSignal = in.readString();
        signalType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeString(content);
        dest.writeString(info);
        dest.writeString(title);
        dest.writeString(request);
        dest.writeString(installationNumber);
        dest.writeString(idSignal);
        dest.writeString(signalType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild the object from an intent's extras.
     */
    public static final Creator<TNotification> CREATOR = new Creator<TNotification>() {
        @Override
        public TNotification createFromParcel(Parcel in) {
            return new TNotification(in);
        }

        @Override
        public TNotification[] newArray(int size) {
            return new TNotification[size];
        }
    };
}
