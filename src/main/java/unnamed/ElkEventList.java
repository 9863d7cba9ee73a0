/*
 * Pairs a list of ElkEventBulk entries with an ElkHeader, serialised under "events" and "header".
 * The public constructor builds a new header for each list, and both parts must be non-null.
 * equals and hashCode defer to the list's and the header's own methods, so two lists match only
 * with equal entries in the same order.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ElkEventList {
    @SerializedName("events")
    private final List<ElkEventBulk> events;
    @SerializedName("header")
    private final ElkHeader header;

    private ElkEventList(List<ElkEventBulk> events, ElkHeader headers) {
        // Either null argument makes the constructor throw before anything is stored.
        Intrinsics.checkParameterIsNotNull((Object)events, "events");
        Intrinsics.checkParameterIsNotNull((Object)headers, "headers");
        this.events = events;
        this.header = headers;
    }

    /**
     * The list is stored as given, not copied, so later changes to it show up in this object and
     * in its serialised form.
     */
    public ElkEventList(List<ElkEventBulk> events) {
        this(events, new ElkHeader());
    }

    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ElkEventList) {
                ElkEventList that = (ElkEventList)other;
                if (Intrinsics.areEqual(this.events, that.events) && Intrinsics.areEqual((Object)this.header, (Object)that.header)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Gives the list hash times 31 plus the header hash, with a null counting as 0.
     */
    public final int hashCode() {
        List eventsValue = this.events;
        int result = (eventsValue != null ? eventsValue.hashCode() : 0) * 31;
        ElkHeader headerValue = this.header;
        return result + (headerValue != null ? headerValue.hashCode() : 0);
    }

    public final String toString() {
        // The header is printed under the label "headers", not its JSON key.
        return "ElkEventList(events=" + this.events + ", headers=" + this.header + ")";
    }
}
