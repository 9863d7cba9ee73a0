/*
 * Serializable device record parsed from the server, holding a type, images, cost text and counts.
 * Types arrive as two-letter codes mapped by the enum. getType substitutes UNKNOWN for a null
 * type, so the switch in getResourceInfo always has a value. A copy constructor duplicates most
 * fields, and getResourceInfo turns the type into a string resource id.
 */
package com.cysatro.android.mycontrol.model;

import com.cysatro.android.mycontrol.R;
import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class Device extends BaseEntity implements Serializable {

    /**
     * UNKNOWN has no two-letter code; getType returns it when the type field is null.
     */
    public enum DeviceType {
        UNKNOWN,

        @SerializedName("DR")
        DR,

        @SerializedName("FG")
        FG,

        @SerializedName("IO")
        IO,

        @SerializedName("KP")
        KP,

        @SerializedName("MG")
        MG,

        @SerializedName("MP")
        MP,

        @SerializedName("JS")
        JS,

        @SerializedName("JX")
        JX,

        @SerializedName("ST")
        ST,

        @SerializedName("TI")
        TI,

        @SerializedName("TO")
        TO,

        @SerializedName("XP")
        XP,

        @SerializedName("XR")
        XR,

        @SerializedName("YP")
        YP,

        @SerializedName("YR")
        YR
    }

    @SerializedName("id")
    private int id;
    @SerializedName("alias")
    private String alias;
    @SerializedName("idDev")
    private int idDev;
    @SerializedName("type")
    private DeviceType type;
    @SerializedName("code")
    private long code;
    @SerializedName("content")
    private String content;
    @SerializedName("IMG")
    private ArrayList<Imagen> img;
    @SerializedName("name")
    private String nameDevice;
    @SerializedName("aliasType")
    private String aliasType;
    /**
     * The "COST" key fills description, which both getDescription and toString expose.
     */
    @SerializedName("COST")
    private String description;
    @SerializedName("numdevices")
    private int numdevices;

    public String getNameDevice() {
        return nameDevice;
    }

    public Device() {

    }

    public int getIdDev() {
        return idDev;
    }

    public long getCode() {
        return code;
    }

    public String getAlias() {
        return alias;
    }

    public DeviceType getType() {
        return type != null ? type : DeviceType.UNKNOWN;
    }

    public String getAliasType() {
        return aliasType;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Returns content, not nameDevice; getNameDevice reads the "name" key.
     */
    public String getName() {
        return content;
    }

    public ArrayList<Imagen> getImg() {
        return img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }


    public int getNumdevices() {
        return numdevices;
    }

    public String getDescription() {
        return description;
    }


    @Override
    public String toString() {
        return "Device{" +
                "id=" + id +
                ", code=" + code +
                ", numdevices=" + numdevices +
                ", description='" + description + '\'' +
                '}';
    }

    /**
     * Copies through the getters, so a null type becomes UNKNOWN in the copy. content and
     * nameDevice are not copied, and img refers to the same list as the source.
     */
    public Device(Device d) {
        this.idDev = d.getIdDev();
        this.alias = d.getAlias();
        this.type = d.getType();
        this.aliasType = d.getAliasType();
        this.img = d.getImg();
        this.id = d.getId();
        this.code = d.getCode();
        this.numdevices = d.getNumdevices();
        this.description = d.getDescription();

    }

    /**
     * XR and YR share one text, XP and YP share another, and FG has its own. MP, MG and every
     * other type, UNKNOWN included, fall to the MP/MG text.
     */
    public int getResourceInfo() {
        switch (getType()) {
            case XR:
            case YR:
                return R.string.device_info_xr_yr;
            case XP:
            case YP:
                return R.string.device_info_xp_yp;
            case MP:
            case MG:
                return R.string.device_info_mp_mg;
            case FG:
                return R.string.device_info_fg;
            default:
                return R.string.device_info_mp_mg;
        }
    }
}
