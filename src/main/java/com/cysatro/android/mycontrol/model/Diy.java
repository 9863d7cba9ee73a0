/*
 * Serializable Diy task for a zone, parsed with a maintenance id, an integer state, a resend flag,
 * a timing flag and an optional guide. The state picks the status text and icon. The first two
 * characters of idZone pick the large image and the thumbnail. Only inTime and idMaintenance can
 * change after parsing.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

public class Diy extends BaseEntity implements Serializable {
    @SerializedName("idZone")
    private String idZone;
    @SerializedName("name")
    private String name;
    @SerializedName("tutorial")
    private String tutorial;
    @SerializedName("alias")
    private String alias;
    @SerializedName("idMant")
    private long idMaintenance;
    @SerializedName("state")
    private int state;
    /**
     * Kept as an int from "canBeResent"; isCanBeResend is true only for 1, so 0, 2 or any other
     * value reads as false.
     */
    @SerializedName("canBeResent")
    private int canBeResend;
    @SerializedName("intime")
    private boolean inTime;
    @SerializedName("GUIDE")
    private DiyGuide guide;

    public String getName() {
        return name;
    }

    public String getTutorial() {
        return tutorial;
    }

    public String getIdZone() {
        return idZone;
    }

    public boolean isCanBeResend() {
        return canBeResend == 1;
    }

    public int getState() {
        return state;
    }

    public long getIdMaintenance() {
        return idMaintenance;
    }

    public DiyGuide getGuide() {
        return guide;
    }

    public boolean isInTime() {
        return inTime;
    }

    public void setInTime(boolean inTime) {
        this.inTime = inTime;
    }

    public void setIdMaintenance(long idMaintenance) {
        this.idMaintenance = idMaintenance;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * States 0 to 6 each map to their own DIY_estado string; any other value, such as -1 or 7,
     * reuses the state-0 string.
     */
    public int getStatusNameResource() {
        switch (state) {
            case 0:
                return R.string.DIY_estado_pendiente;
            case 1:
                return R.string.DIY_estado_comunicado;
            case 2:
                return R.string.DIY_estado_previsto;
            case 3:
                return R.string.DIY_estado_confirmado;
            case 4:
                return R.string.DIY_estado_habilitado;
            case 5:
                return R.string.DIY_estado_realizado;
            case 6:
                return R.string.DIY_estado_expirado;
            default:
                return R.string.DIY_estado_pendiente;
        }
    }

    /**
     * States 0–2 share the alarm icon, 3 uses the check icon, 4 the FAQ icon and 5–6 the error
     * icon; unknown states fall back to the alarm icon.
     */
    public int getStatusDrawableResource() {
        switch (state) {
            case 0:
            case 1:
            case 2:
                return R.drawable.ic_alarm;
            case 3:
                return R.drawable.ic_check_circle;
            case 4:
                return R.drawable.ic_f_faq;
            case 5:
            case 6:
                return R.drawable.ic_error;
            default:
                return R.drawable.ic_alarm;
        }
    }

    public int getTypeImageResource() {
        // A null idZone, or one shorter than two characters, is treated as "XR". Otherwise only
        // the first two characters count, so "KP12" selects the keypad image.
        String zone = idZone != null && idZone.length() > 1 ? idZone.substring(0, 2) : "XR";
        switch (zone) {
            case "XR":
                return R.drawable.diy_rooms;
            case "YR":
                return R.drawable.diy_smoke_detector;
            case "TR":
            case "TI":
            case "TO":
                return R.drawable.diy_contact;
            case "JS":
                return R.drawable.diy_photo;
            case "KP":
                return R.drawable.diy_keypad;
            default:
                return R.drawable.diy_rooms;
        }
    }

    /**
     * Uses the same prefix rule and grouping as getTypeImageResource but picks small icons, so
     * both switches must stay in step when a zone prefix is added.
     */
    public int getTypeThumbnailResource() {
        String zone = idZone != null && idZone.length() > 1 ? idZone.substring(0, 2) : "XR";
        switch (zone) {
            case "XR":
                return R.drawable.ic_room_diy;
            case "YR":
                return R.drawable.ic_smoke_diy;
            case "TR":
            case "TI":
            case "TO":
                return R.drawable.ic_contact_diy;
            case "JS":
                return R.drawable.ic_camera_diy;
            case "KP":
                return R.drawable.ic_keypad_diy;
            default:
                return R.drawable.ic_room_diy;
        }
    }
}
