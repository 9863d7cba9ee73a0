/*
 * Immutable log event that Gson serialises under the keys given in the SerializedName annotations,
 * mixing event data from the caller with app and device details. The public constructor takes nine
 * event values and fills in the rest: the current time formatted in the default locale, fixed
 * version, class and provider strings, and the OS level, model and manufacturer read from Build.
 * errorType and logMessage are always null, and Gson leaves out null fields unless it is set to
 * serialise nulls. equals, hashCode and toString each cover all nineteen fields, compared or
 * printed value by value.
 */
package unnamed;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ElkEvent {
    @SerializedName("severity")
    private final String severity;
    @SerializedName("screen")
    private final String screen;
    @SerializedName("action")
    private final String action;
    @SerializedName("category")
    private final String category;
    @SerializedName("functionality")
    private final String functionality;
    @SerializedName("hash")
    private final String hash;
    /**
     * Serialised under the lower-case key "numinst", which differs from the field name.
     */
    @SerializedName("numinst")
    private final String numInst;
    @SerializedName("callby")
    private final String callBy;
    @SerializedName("transactionId")
    private final String transactionId;
    @SerializedName("errorType")
    private final String errorType;
    @SerializedName("logMessage")
    private final String logMessage;
    @SerializedName("appTimestamp")
    private final String appTimestamp;
    @SerializedName("appVersionCode")
    private final String appVersionCode;
    @SerializedName("appVersionName")
    private final String appVersionName;
    /**
     * Serialised under the key "class", which cannot be a Java field name.
     */
    @SerializedName("class")
    private final String appClass;
    @SerializedName("provider")
    private final String provider;
    @SerializedName("deviceOsVersion")
    private final String deviceOsVersion;
    @SerializedName("deviceName")
    private final String deviceName;
    @SerializedName("deviceManufacturer")
    private final String deviceManufacturer;
    /**
     * Gives timestamps as a four-digit year, month and day, then 24-hour time down to
     * milliseconds, for example a time part of "14:05:09.042". The time zone is the device
     * default.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    /**
     * Created once when the class loads. Companion holds no members.
     */
    public static final Companion Companion = new Companion((byte)0);

    /**
     * All seventeen parameters must be non-null. checkParameterIsNotNull throws on the first null,
     * before any field is assigned. errorType and logMessage are not parameters and are set to
     * null here.
     */
    private ElkEvent(String severity, String eventScreen, String eventAction, String eventCategory, String eventFunctionality, String userHash, String userNumInst, String appCallBy, String transactionId, String appTimestamp, String appVersionCode, String appVersionName, String appClass, String appProvider, String deviceOsVersion, String deviceName, String deviceManufacturer) {
        Intrinsics.checkParameterIsNotNull((Object)severity, "severity");
        Intrinsics.checkParameterIsNotNull((Object)eventScreen, "eventScreen");
        Intrinsics.checkParameterIsNotNull((Object)eventAction, "eventAction");
        Intrinsics.checkParameterIsNotNull((Object)eventCategory, "eventCategory");
        Intrinsics.checkParameterIsNotNull((Object)eventFunctionality, "eventFunctionality");
        Intrinsics.checkParameterIsNotNull((Object)userHash, "userHash");
        Intrinsics.checkParameterIsNotNull((Object)userNumInst, "userNumInst");
        Intrinsics.checkParameterIsNotNull((Object)appCallBy, "appCallBy");
        Intrinsics.checkParameterIsNotNull((Object)transactionId, "transactionId");
        Intrinsics.checkParameterIsNotNull((Object)appTimestamp, "appTimestamp");
        Intrinsics.checkParameterIsNotNull((Object)appVersionCode, "appVersionCode");
        Intrinsics.checkParameterIsNotNull((Object)appVersionName, "appVersionName");
        Intrinsics.checkParameterIsNotNull((Object)appClass, "appClass");
        Intrinsics.checkParameterIsNotNull((Object)appProvider, "appProvider");
        Intrinsics.checkParameterIsNotNull((Object)deviceOsVersion, "deviceOsVersion");
        Intrinsics.checkParameterIsNotNull((Object)deviceName, "deviceName");
        Intrinsics.checkParameterIsNotNull((Object)deviceManufacturer, "deviceManufacturer");
        this.severity = severity;
        this.screen = eventScreen;
        this.action = eventAction;
        this.category = eventCategory;
        this.functionality = eventFunctionality;
        this.hash = userHash;
        this.numInst = userNumInst;
        this.callBy = appCallBy;
        this.transactionId = transactionId;
        this.errorType = null;
        this.logMessage = null;
        this.appTimestamp = appTimestamp;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
        this.appClass = appClass;
        this.provider = appProvider;
        this.deviceOsVersion = deviceOsVersion;
        this.deviceName = deviceName;
        this.deviceManufacturer = deviceManufacturer;
    }

    /**
     * The timestamp is taken when the object is built. The version code is the number 187 turned
     * into the text "187", and the version name, class and provider are fixed strings. The OS text
     * joins the SDK level and the release name, so SDK 29 with release "10" gives "Android 29
     * (10)". A null Build.MODEL or Build.MANUFACTURER makes the constructor throw.
     */
    public ElkEvent(String severity, String eventScreen, String eventAction, String eventCategory, String eventFunctionality, String userHash, String userNumInst, String appCallBy, String transactionId) {
        this(severity, eventScreen, eventAction, eventCategory, eventFunctionality, userHash, userNumInst, appCallBy, transactionId, checkExpression(DATE_FORMAT.format(new Date()), "dateFormat.format(Date())"), String.valueOf(187), "6.1.68", "com.example.app", "MyAlarmApp", "Android " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ')', checkExpression(Build.MODEL, "Build.MODEL"), checkExpression(Build.MANUFACTURER, "Build.MANUFACTURER"));
    }

    /**
     * Returns value unchanged after checkExpressionValueIsNotNull, which throws if it is null.
     * message only names the expression in that exception's text.
     */
    private static String checkExpression(String value, String message) {
        Intrinsics.checkExpressionValueIsNotNull((Object)value, message);
        return value;
    }

    /**
     * Returns true at once for the same reference. Otherwise other must be an ElkEvent whose
     * nineteen fields all match under Intrinsics.areEqual, which counts two nulls as equal. Two
     * events built in different milliseconds differ in appTimestamp, so they are never equal.
     */
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ElkEvent) {
                ElkEvent that = (ElkEvent)other;
                if (Intrinsics.areEqual((Object)this.severity, (Object)that.severity) && Intrinsics.areEqual((Object)this.screen, (Object)that.screen) && Intrinsics.areEqual((Object)this.action, (Object)that.action) && Intrinsics.areEqual((Object)this.category, (Object)that.category) && Intrinsics.areEqual((Object)this.functionality, (Object)that.functionality) && Intrinsics.areEqual((Object)this.hash, (Object)that.hash) && Intrinsics.areEqual((Object)this.numInst, (Object)that.numInst) && Intrinsics.areEqual((Object)this.callBy, (Object)that.callBy) && Intrinsics.areEqual((Object)this.transactionId, (Object)that.transactionId) && Intrinsics.areEqual((Object)this.errorType, (Object)that.errorType) && Intrinsics.areEqual((Object)this.logMessage, (Object)that.logMessage) && Intrinsics.areEqual((Object)this.appTimestamp, (Object)that.appTimestamp) && Intrinsics.areEqual((Object)this.appVersionCode, (Object)that.appVersionCode) && Intrinsics.areEqual((Object)this.appVersionName, (Object)that.appVersionName) && Intrinsics.areEqual((Object)this.appClass, (Object)that.appClass) && Intrinsics.areEqual((Object)this.provider, (Object)that.provider) && Intrinsics.areEqual((Object)this.deviceOsVersion, (Object)that.deviceOsVersion) && Intrinsics.areEqual((Object)this.deviceName, (Object)that.deviceName) && Intrinsics.areEqual((Object)this.deviceManufacturer, (Object)that.deviceManufacturer)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Computes the usual base-31 polynomial over the fields in declaration order, with a null
     * counting as 0. partial and result only take turns as the accumulator. With two fields a and
     * b the value would be hash(a)*31 + hash(b); here each earlier field is multiplied once more
     * for every later field, and the last one is added without a multiply. int overflow wraps
     * silently. The fields match those in equals, so equal events hash alike.
     */
    public final int hashCode() {
        String value = this.severity;
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.screen;
        int partial = ((value != null ? value.hashCode() : 0) + result) * 31;
        value = this.action;
        result = ((value != null ? value.hashCode() : 0) + partial) * 31;
        value = this.category;
        partial = ((value != null ? value.hashCode() : 0) + result) * 31;
        value = this.functionality;
        result = ((value != null ? value.hashCode() : 0) + partial) * 31;
        value = this.hash;
        partial = ((value != null ? value.hashCode() : 0) + result) * 31;
        value = this.numInst;
        result = ((value != null ? value.hashCode() : 0) + partial) * 31;
        value = this.callBy;
        partial = ((value != null ? value.hashCode() : 0) + result) * 31;
        value = this.transactionId;
        result = ((value != null ? value.hashCode() : 0) + partial) * 31;
        value = this.errorType;
        partial = ((value != null ? value.hashCode() : 0) + result) * 31;
        value = this.logMessage;
        result = ((value != null ? value.hashCode() : 0) + partial) * 31;
        value = this.appTimestamp;
        partial = ((value != null ? value.hashCode() : 0) + result) * 31;
        value = this.appVersionCode;
        result = ((value != null ? value.hashCode() : 0) + partial) * 31;
        value = this.appVersionName;
        partial = ((value != null ? value.hashCode() : 0) + result) * 31;
        value = this.appClass;
        result = ((value != null ? value.hashCode() : 0) + partial) * 31;
        value = this.provider;
        partial = ((value != null ? value.hashCode() : 0) + result) * 31;
        value = this.deviceOsVersion;
        result = ((value != null ? value.hashCode() : 0) + partial) * 31;
        value = this.deviceName;
        partial = ((value != null ? value.hashCode() : 0) + result) * 31;
        value = this.deviceManufacturer;
        return partial + (value != null ? value.hashCode() : 0);
    }

    /**
     * The labels use the constructor's parameter names, such as eventScreen, userHash and
     * appProvider, not the JSON keys. Null fields print as "null".
     */
    public final String toString() {
        return "ElkEvent(severity=" + this.severity + ", eventScreen=" + this.screen + ", eventAction=" + this.action + ", eventCategory=" + this.category + ", eventFunctionality=" + this.functionality + ", userHash=" + this.hash + ", userNumInst=" + this.numInst + ", appCallBy=" + this.callBy + ", transactionId=" + this.transactionId + ", errorType=" + this.errorType + ", logMessage=" + this.logMessage + ", appTimestamp=" + this.appTimestamp + ", appVersionCode=" + this.appVersionCode + ", appVersionName=" + this.appVersionName + ", appClass=" + this.appClass + ", appProvider=" + this.provider + ", deviceOsVersion=" + this.deviceOsVersion + ", deviceName=" + this.deviceName + ", deviceManufacturer=" + this.deviceManufacturer + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The byte argument is ignored. This is the constructor the static Companion field calls.
         */
        public Companion(byte unused) {
            this();
        }
    }
}
