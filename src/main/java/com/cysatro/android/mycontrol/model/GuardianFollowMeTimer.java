package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GuardianFollowMeTimer extends BaseEntity {
    @SerializedName("id")
    private final int id;

    @SerializedName("seconds")
    private final int seconds;

    @SerializedName("alias")
    private final String alias;

    public final int getSeconds() {
        return seconds;
    }

    // Each bit set in defaultsMask replaces the matching argument with its default value
    public GuardianFollowMeTimer(int id, int seconds, String alias, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 1 zeroes id, bit 2 zeroes seconds, and bit 4 replaces alias with an empty string.
        this((defaultsMask & 1) != 0 ? 0 : id, (defaultsMask & 2) != 0 ? 0 : seconds,
                (defaultsMask & 4) != 0 ? "" : alias);
    }

    public GuardianFollowMeTimer(int id, int seconds, String alias) {
        super();
        Intrinsics.checkParameterIsNotNull(alias, "alias");
        this.id = id;
        this.seconds = seconds;
        this.alias = alias;
    }

    public GuardianFollowMeTimer() {
        // Mask 7 defaults all three fields, so the null alias becomes "" before Intrinsics.checkParameterIsNotNull sees it.
        this(0, 0, null, 7, null);
    }
}
