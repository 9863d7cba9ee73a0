/*
 * Builds one XML string describing a change between two action plans. The single static toXml on
 * the nested Companion drives an XmlSerializer over a StringWriter. It writes a fixed ID element,
 * then OLD and NEW blocks holding each plan's active flag and dates, then a CONTACT_LIST built
 * only from the old plan's contacts. Tags are opened and closed in strict nesting order. Any
 * exception thrown while writing makes toXml return an empty string instead of partial XML.
 */
package unnamed;

import android.util.Xml;

import com.cysatro.android.mycontrol.model.ActionPlan;
import com.cysatro.android.mycontrol.model.ActionPlanContact;
import com.cysatro.android.mycontrol.model.ActionPlansContactsList;
import com.cysatro.android.mycontrol.model.PhoneList;

import java.io.StringWriter;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import org.xmlpull.v1.XmlSerializer;

public final class ActionPlanXmlWriter {
    /**
     * Shared Companion instance, created through the byte-taking constructor because the
     * no-argument one is private.
     */
    public static final Companion Companion = new Companion((byte) 0);

    public static final class Companion {
        private Companion() {
        }

        /**
         * Delegates to the private constructor; the byte value is ignored.
         */
        public Companion(byte b) {
            this();
        }

        /**
         * Returns the finished XML text, or an empty string when anything inside the try block
         * throws, for example a null date on an active old plan or a null contact list.
         */
        public static String toXml(ActionPlan newActionPlan, ActionPlan oldActionPlan) {
            // These two checks run before the try block, so a null argument throws to the caller
            // instead of producing an empty string.
            Intrinsics.checkParameterIsNotNull(newActionPlan, "newActionPlan");
            Intrinsics.checkParameterIsNotNull(oldActionPlan, "oldActionPlan");
            XmlSerializer xml = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            try {
                // Output must be bound before the first startTag; all text collects in the
                // StringWriter until it is read at the end.
                xml.setOutput(writer);
                xml.startTag("", "ACTION_PLAN");
                xml.startTag("", "ID");
                // The ID element is the same on every call: attribute isPremium="true" and text
                // 15, independent of either plan.
                xml.attribute("", "isPremium", "true");
                xml.text("15");
                xml.endTag("", "ID");
                xml.startTag("", "VACATION_PLAN_CHANGES");
                xml.startTag("", "OLD");
                xml.startTag("", "ACTIVATED");
                // Writes the boolean as the text true or false; the date and time elements below
                // appear only when it is true, so an inactive plan yields an OLD block holding
                // just ACTIVATED.
                xml.text(String.valueOf(oldActionPlan.isActive()));
                xml.endTag("", "ACTIVATED");
                if (oldActionPlan.isActive()) {
                    xml.startTag("", "START_DATE");
                    String startDate = oldActionPlan.getStartDate();
                    // A null start date fails this check, which throws inside the try and turns
                    // the whole result into an empty string.
                    Intrinsics.checkExpressionValueIsNotNull(startDate, "oldActionPlan.startDate");
                    // The old plan's dates go through TextSearch.replace with "-" and "/" before
                    // being written, unlike the new plan's dates further down.
                    xml.text(TextSearch.replace(startDate, "-", "/"));
                    xml.endTag("", "START_DATE");
                    xml.startTag("", "START_TIME");
                    String startTime = oldActionPlan.getStartTime();
                    // A null start time is written as an empty START_TIME element rather than
                    // failing.
                    xml.text(startTime != null ? startTime : "");
                    xml.endTag("", "START_TIME");
                    xml.startTag("", "END_DATE");
                    String endDate = oldActionPlan.getEndDate();
                    // Same rule as the start date: a null here aborts the whole document to an
                    // empty string.
                    Intrinsics.checkExpressionValueIsNotNull(endDate, "oldActionPlan.endDate");
                    xml.text(TextSearch.replace(endDate, "-", "/"));
                    xml.endTag("", "END_DATE");
                    xml.startTag("", "END_TIME");
                    String endTime = oldActionPlan.getEndTime();
                    xml.text(endTime != null ? endTime : "");
                    xml.endTag("", "END_TIME");
                }
                xml.endTag("", "OLD");
                xml.startTag("", "NEW");
                xml.startTag("", "ACTIVATED");
                // NEW repeats OLD's element order: ACTIVATED, then the four date and time elements
                // only when the plan is active.
                xml.text(String.valueOf(newActionPlan.isActive()));
                xml.endTag("", "ACTIVATED");
                if (newActionPlan.isActive()) {
                    xml.startTag("", "START_DATE");
                    // New-plan dates and times are written exactly as returned, with no '-'
                    // replacement. A null time is written as an empty element.
                    xml.text(newActionPlan.getStartDate());
                    xml.endTag("", "START_DATE");
                    xml.startTag("", "START_TIME");
                    String newStartTime = newActionPlan.getStartTime();
                    xml.text(newStartTime != null ? newStartTime : "");
                    xml.endTag("", "START_TIME");
                    xml.startTag("", "END_DATE");
                    xml.text(newActionPlan.getEndDate());
                    xml.endTag("", "END_DATE");
                    xml.startTag("", "END_TIME");
                    String newEndTime = newActionPlan.getEndTime();
                    xml.text(newEndTime != null ? newEndTime : "");
                    xml.endTag("", "END_TIME");
                }
                xml.endTag("", "NEW");
                xml.endTag("", "VACATION_PLAN_CHANGES");
                // Contacts are read only from oldActionPlan; newActionPlan's contacts are not
                // consulted here.
                xml.startTag("", "CONTACT_LIST");
                ActionPlansContactsList actionPlansContactsList = oldActionPlan.getActionPlansContactsList();
                // A null contact container or list fails these checks and yields an empty result,
                // while an empty list writes an empty CONTACT_LIST.
                Intrinsics.checkExpressionValueIsNotNull(actionPlansContactsList, "oldActionPlan.actionPlansContactsList");
                List<ActionPlanContact> contacts = actionPlansContactsList.getActionPlansContactsList();
                Intrinsics.checkExpressionValueIsNotNull(contacts, "contacts");
                int i = 0;
                int size = contacts.size();
                while (i < size) {
                    xml.startTag("", "CONTACT");
                    Object contact = contacts.get(i);
                    Intrinsics.checkExpressionValueIsNotNull(contact, "contacts[i]");
                    // The id attribute must come right after startTag and before any child tag,
                    // because the serializer accepts attributes only while the start tag is still
                    // open.
                    xml.attribute("", "id", "" + ((ActionPlanContact) contact).getId());
                    xml.startTag("", "SEQUENCE");
                    contact = contacts.get(i);
                    Intrinsics.checkExpressionValueIsNotNull(contact, "contacts[i]");
                    xml.text(String.valueOf(((ActionPlanContact) contact).getSequence()));
                    xml.endTag("", "SEQUENCE");
                    xml.startTag("", "NAME");
                    Object nameContact = contacts.get(i);
                    Intrinsics.checkExpressionValueIsNotNull(nameContact, "contacts[i]");
                    String name = ((ActionPlanContact) nameContact).getName();
                    contact = contacts.get(i);
                    Intrinsics.checkExpressionValueIsNotNull(contact, "contacts[i]");
                    // Name and surname are joined with one space, so name A and surname B give "A
                    // B"; string concatenation writes a null part as the text null.
                    xml.text(name + " " + ((ActionPlanContact) contact).getSurname());
                    xml.endTag("", "NAME");
                    xml.startTag("", "KEY");
                    Object keyContact = contacts.get(i);
                    Intrinsics.checkExpressionValueIsNotNull(keyContact, "contacts[i]");
                    CharSequence key = (CharSequence) ((ActionPlanContact) keyContact).getKey();
                    // A null or zero-length key is written as the text 0, so every CONTACT carries
                    // a non-empty KEY; any other key is written unchanged.
                    if (key == null || key.length() == 0) {
                        xml.text("0");
                    } else {
                        contact = contacts.get(i);
                        Intrinsics.checkExpressionValueIsNotNull(contact, "contacts[i]");
                        xml.text(((ActionPlanContact) contact).getKey());
                    }
                    xml.endTag("", "KEY");
                    xml.startTag("", "PHONE_LIST");
                    ActionPlanContact actionPlanContact = contacts.get(i);
                    PhoneList phones;
                    List phoneList;
                    // A missing contact or phone list writes an empty PHONE_LIST
                    if (actionPlanContact == null || (phones = actionPlanContact.getPhoneList()) == null
                            || (phoneList = phones.getPhoneList()) == null) {
                        // Falling back to an empty list makes the loop below run zero times,
                        // leaving an empty PHONE_LIST element.
                        phoneList = (List) EmptyList.INSTANCE;
                    }
                    // Each phone string becomes its own PHONE element, in list order.
                    for (String phone : (List<String>) phoneList) {
                        xml.startTag("", "PHONE");
                        xml.text(phone);
                        xml.endTag("", "PHONE");
                    }
                    xml.endTag("", "PHONE_LIST");
                    xml.endTag("", "CONTACT");
                    // Every field above looks the contact up again by index i, so all of them come
                    // from the same list element.
                    i++;
                }
                xml.endTag("", "CONTACT_LIST");
                xml.endTag("", "ACTION_PLAN");
                // endDocument closes any open tags and flushes pending output into the
                // StringWriter. No startDocument call is made, so no XML declaration precedes
                // ACTION_PLAN.
                xml.endDocument();
            } catch (Exception e) {
                // Any failure discards what was written so far; callers see only an empty string,
                // never partial XML.
                return "";
            }
            // Read only after endDocument, so the text is complete.
            String result = writer.toString();
            Intrinsics.checkExpressionValueIsNotNull(result, "writer.toString()");
            return result;
        }
    }
}
