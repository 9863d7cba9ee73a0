/*
 * Represents one action-plan contact, read from upper-case JSON keys through Gson and written back
 * out as a CONTACT XML document by toXML. The XML always carries NAME, SURNAME, AKA and KEY
 * elements, optionally the start and end dates and the contact type, then an email list and a
 * phone list whose total attribute gives their element count. Null strings become empty element
 * text through getNonNullValue, and a missing list becomes an empty list element with total "0".
 */
package com.cysatro.android.mycontrol.model;

import android.util.Xml;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class ActionPlanContact extends BaseEntity implements Serializable {


    @SerializedName("id")
    private int id;
    @SerializedName("sequence")
    private int sequence;
    @SerializedName("editable")
    private boolean editable;
    @SerializedName("CONTACT_TYPE")
    private int contactType;


    @SerializedName("NAME")
    private String name;
    @SerializedName("SURNAME")
    private String surname;
    @SerializedName("AKA")
    private String aka;
    @SerializedName("KEY")
    private String key;
    @SerializedName("START_DATE")
    private String startDate;
    @SerializedName("END_DATE")
    private String endDate;
    @SerializedName("EMAIL_LIST")
    private EmailList emailList;
    @SerializedName("PHONE_LIST")
    private PhoneList phoneList;

    public int getSequence() {
        return sequence;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public boolean isEditable() {
        return editable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getKey() {
        return key;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public PhoneList getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(PhoneList phoneList) {
        this.phoneList = phoneList;
    }

    /**
     * Builds the XML with Android's XmlSerializer into a StringWriter; the two flags add
     * START_DATE/END_DATE and CONTACT_TYPE. Any serializer failure is rethrown as an unchecked
     * RuntimeException. For example, with both flags false, no email list and two phones, CONTACT
     * holds NAME, SURNAME, AKA, KEY, an EMAIL_LIST with total="0", and a PHONE_LIST with total="2"
     * and two PHONE children.
     */
    public String toXML(boolean includeStartEndDates, boolean includeContactType){
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xmlSerializer.setOutput(writer);
            // Writes the XML declaration with UTF-8 encoding and standalone set to yes.
            xmlSerializer.startDocument("UTF-8", true);

            xmlSerializer.startTag("", "CONTACT");

            xmlSerializer.startTag("", "NAME");
            xmlSerializer.text(getNonNullValue(name));
            xmlSerializer.endTag("", "NAME");
            xmlSerializer.startTag("", "SURNAME");
            xmlSerializer.text(getNonNullValue(surname));
            xmlSerializer.endTag("", "SURNAME");
            xmlSerializer.startTag("", "AKA");
            xmlSerializer.text(getNonNullValue(aka));
            xmlSerializer.endTag("", "AKA");
            xmlSerializer.startTag("", "KEY");
            xmlSerializer.text(getNonNullValue(key));
            xmlSerializer.endTag("", "KEY");

            if(includeStartEndDates) {
                xmlSerializer.startTag("", "START_DATE");
                xmlSerializer.text(getNonNullValue(startDate));
                xmlSerializer.endTag("", "START_DATE");
                xmlSerializer.startTag("", "END_DATE");
                xmlSerializer.text(getNonNullValue(endDate));
                xmlSerializer.endTag("", "END_DATE");
            }

            if(includeContactType) {
                xmlSerializer.startTag("", "CONTACT_TYPE");
                // contactType is a primitive int, so this value is never null, and an unset type
                // is written as "0".
                xmlSerializer.text(getNonNullValue(String.valueOf(contactType)));
                xmlSerializer.endTag("", "CONTACT_TYPE");
            }

            xmlSerializer.startTag("", "EMAIL_LIST");
            if(emailList != null) {
                // The total attribute must come right after startTag and before any child, because
                // XmlSerializer accepts attributes only at that point. getEmailList() must return
                // a list here, or the size call throws and the catch rethrows it.
                xmlSerializer.attribute("", "total", emailList.getEmailList().size() + "");
                for (String email : emailList.getEmailList()) {
                    xmlSerializer.startTag("", "EMAIL");
                    xmlSerializer.text(email);
                    xmlSerializer.endTag("", "EMAIL");
                }
            }else{
                xmlSerializer.attribute("", "total", "0");
            }
            xmlSerializer.endTag("", "EMAIL_LIST");


            xmlSerializer.startTag("", "PHONE_LIST");
            if(phoneList != null) {
                // Same rule as for the email list: the attribute goes before the PHONE children,
                // and getPhoneList() must return a list.
                xmlSerializer.attribute("", "total", phoneList.getPhoneList().size() + "");
                for (String phone : phoneList.getPhoneList()) {
                    xmlSerializer.startTag("", "PHONE");
                    xmlSerializer.text(phone);
                    xmlSerializer.endTag("", "PHONE");
                }
            }else{
                xmlSerializer.attribute("", "total", "0");
            }
            xmlSerializer.endTag("", "PHONE_LIST");


            xmlSerializer.endTag("", "CONTACT");

            xmlSerializer.endDocument();

            return writer.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Maps null to the empty string and returns any other value unchanged, so the serializer's
     * text calls above never receive null.
     */
    public String getNonNullValue(String value){
        String finalValue = value;
        if(finalValue == null) finalValue = "";
        return finalValue;
    }
}
