/*
 * Immutable event entry used inside ElkEventList, serialised by Gson under the annotated keys. It
 * carries the same nine caller-supplied event values as ElkEvent, plus a timestamp and a fixed
 * class string, but no version or device fields. The public constructor formats the current time
 * through formatNow, which locks the shared formatter so that only one thread uses it at a time.
 * errorType and logMessage are always null. equals, hashCode and toString cover all thirteen
 * fields.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ElkEventBulk {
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
    /**
     * Serialised under the key "class", which cannot be a Java field name.
     */
    @SerializedName("class")
    private final String appClass;
    /**
     * Default locale and device time zone. In this class it is read only inside formatNow, under
     * its lock.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    public static final Companion Companion = new Companion((byte)0);

    /**
     * All eleven parameters must be non-null, or checkParameterIsNotNull throws before any field
     * is assigned. The two error fields are not parameters and start as null.
     */
    private ElkEventBulk(String severity, String eventScreen, String eventAction, String eventCategory, String eventFunctionality, String userHash, String userNumInst, String appCallBy, String transactionId, String appTimestamp, String appClass) {
        super();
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
        Intrinsics.checkParameterIsNotNull((Object)appClass, "appClass");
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
        this.appClass = appClass;
    }

    public ElkEventBulk(String severity, String eventScreen, String eventAction, String eventCategory, String eventFunctionality, String userHash, String userNumInst, String appCallBy, String transactionId) {
        // The timestamp is taken at construction, and the class value is a fixed string, the same
        // for every entry.
        this(severity, eventScreen, eventAction, eventCategory, eventFunctionality, userHash, userNumInst, appCallBy, transactionId, checkExpression(formatNow(), "dateFormat.format(Date())"), "com.example.app");
    }

    /**
     * Formats the current time with the shared formatter, one thread at a time.
     */
    private static String formatNow() {
        // The lock is the formatter object itself. A SimpleDateFormat keeps mutable state while it
        // formats, so concurrent constructors must not interleave here.
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(new Date());
        }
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
     * Returns true for the same reference. Otherwise other must be an ElkEventBulk whose thirteen
     * fields all match under Intrinsics.areEqual, where two nulls count as equal.
     */
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ElkEventBulk) {
                ElkEventBulk that = (ElkEventBulk)other;
                if (Intrinsics.areEqual((Object)this.severity, (Object)that.severity) && Intrinsics.areEqual((Object)this.screen, (Object)that.screen) && Intrinsics.areEqual((Object)this.action, (Object)that.action) && Intrinsics.areEqual((Object)this.category, (Object)that.category) && Intrinsics.areEqual((Object)this.functionality, (Object)that.functionality) && Intrinsics.areEqual((Object)this.hash, (Object)that.hash) && Intrinsics.areEqual((Object)this.numInst, (Object)that.numInst) && Intrinsics.areEqual((Object)this.callBy, (Object)that.callBy) && Intrinsics.areEqual((Object)this.transactionId, (Object)that.transactionId) && Intrinsics.areEqual((Object)this.errorType, (Object)that.errorType) && Intrinsics.areEqual((Object)this.logMessage, (Object)that.logMessage) && Intrinsics.areEqual((Object)this.appTimestamp, (Object)that.appTimestamp) && Intrinsics.areEqual((Object)this.appClass, (Object)that.appClass)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Computes the base-31 polynomial over the thirteen fields in declaration order, with a null
     * counting as 0. The two locals only alternate as the accumulator, and the last field is added
     * without a multiply. int overflow wraps.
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
        value = this.appClass;
        return partial + (value != null ? value.hashCode() : 0);
    }

    /**
     * The labels follow the constructor's parameter names, not the JSON keys.
     */
    public final String toString() {
        return "ElkEventBulk(severity=" + this.severity + ", eventScreen=" + this.screen + ", eventAction=" + this.action + ", eventCategory=" + this.category + ", eventFunctionality=" + this.functionality + ", userHash=" + this.hash + ", userNumInst=" + this.numInst + ", appCallBy=" + this.callBy + ", transactionId=" + this.transactionId + ", errorType=" + this.errorType + ", logMessage=" + this.logMessage + ", appTimestamp=" + this.appTimestamp + ", appClass=" + this.appClass + ")";
    }

    /**
     * Companion holds no members.
     */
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
