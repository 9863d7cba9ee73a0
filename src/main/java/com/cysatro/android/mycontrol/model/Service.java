/*
 * One entry of the service list. Gson maps mixed-case keys into ids, flags, cost, devices,
 * cameras, prompt and DIY lists, and other sub-blocks. Several flags arrive as ints and become
 * booleans only by comparing with 1, while the devicesNoEditable flag is kept as text and compared
 * as a string. The static isServiceAvailable combines a null check with the active flag, so
 * callers can pass a lookup result straight in.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public class Service extends BaseEntity {

    /*----------------------------- Members -----------------------------*/

    @SerializedName("id")
    private int id;

    @SerializedName("idservice")
    private int idService;

    @SerializedName("COST")
    private Cost cost;

    /**
     * secretword arrives as a JSON boolean, unlike the int flags around it.
     */
    @SerializedName("secretword")
    private boolean hasSecretWord;

    @SerializedName("totaldevice")
    private int totalDevice;

    /**
     * Like act, visible counts as true only for exactly 1.
     */
    @SerializedName("visible")
    private int visible;

    @SerializedName("multiplereq")
    private int multipleRequest;

    /**
     * multipleRequest and numberDevicesMr have no getters, so only toString shows them.
     */
    @SerializedName("numDevicesMR")
    private int numberDevicesMr;

    @SerializedName("DESC")
    private String desc;

    @SerializedName("req")
    private String request;

    /**
     * Only the value 1 counts as active. 0, 2 or a missing key all read as inactive.
     */
    @SerializedName("act")
    private int active;

    @SerializedName("LOC")
    private String loc;

    @SerializedName("codoper")
    private int operationCode;

    @SerializedName("DEVICE")
    private List<Device> deviceList;

    private static Integer[] blockServices = new Integer[]{42, 43, 31, 41, 32, 44, 33, 11, 1};

    @SerializedName("SCPHONE")
    private String silentPhone;

    @SerializedName("CAMARAS")
    private Cameras cameras;

    @SerializedName("DEVICESNOEDITABLE")
    private String devicesNoEditable;

    @SerializedName("Xmpp")
    private XmppUser Xmpp;

    @SerializedName("LISTPROMPT")
    private PromptList promptList;

    @SerializedName("LISTDIY")
    private DiyList diyList;

    @SerializedName("isPremium")
    private boolean isPremium;

    @SerializedName("SRVATTLIST")
    private SrvAttList srvAttList;

    @SerializedName("CONFIGAPPS")
    private ConfigApps configApps;

    /*---------------------------- Methods ------------------------------*/
    public SrvAttList getSrvAttList() {
        return srvAttList;
    }

    public String getRequest() {
        return request;
    }

    public String getDescription() {
        return desc;
    }

    public boolean isActive() {
        return active == 1;
    }

    public boolean isVisible() {
        return visible == 1;
    }

    public int getId() {
        return id;
    }

    public boolean isHasSecretWord() {
        return hasSecretWord;
    }

    public boolean isPremium() {
        return isPremium;
    }

    public int getTotalDevice() {
        return totalDevice;
    }

    public String getLoc() {
        return loc;
    }

    public int getOperationCode() {
        return operationCode;
    }

    public int getIdService() {
        return idService;
    }

    public Cost getCost() {
        return cost;
    }

    public String getSilentPhone() {
        return silentPhone;
    }

    /**
     * silentPhone is the only field with a setter, so it is the one value that can be changed
     * locally after parsing.
     */
    public void setSilentPhone(String silentPhone) {
        this.silentPhone = silentPhone;
    }

    public List<Device> getDeviceList() { return this.deviceList; }

    /**
     * Devices are editable when the DEVICESNOEDITABLE key is missing or exactly "false". The
     * comparison is case-sensitive, so "true", "FALSE" or any other text makes them non-editable.
     */
    public boolean areDevicesEditable() { return this.devicesNoEditable == null || this.devicesNoEditable.equals("false"); }

    public Cameras getCameras() {
        return cameras;
    }

    public XmppUser getXmpp() {
        return Xmpp;
    }

    public PromptList getPromptList() {
        return promptList;
    }

    public DiyList getDiyList() {
        return diyList;
    }

    /**
     * A null service reads as unavailable instead of throwing.
     */
    public static boolean isServiceAvailable(Service service) {
        return service != null && service.isActive();
    }

    public ConfigApps getConfigApps() {
        return configApps;
    }

    /**
     * The string includes ids, flags, cost and devices, but leaves out cameras, Xmpp, the prompt
     * and DIY lists, the attributes and the app config.
     */
    @Override
    public String toString() {
        return "Service{" +
                "id=" + id +
                ", idService=" + idService +
                ", cost=" + cost +
                ", hasSecretWord=" + hasSecretWord +
                ", totalDevice=" + totalDevice +
                ", visible=" + visible +
                ", multipleRequest=" + multipleRequest +
                ", numberDevicesMr=" + numberDevicesMr +
                ", desc='" + desc + '\'' +
                ", request='" + request + '\'' +
                ", active=" + active +
                ", loc='" + loc + '\'' +
                ", operationCode=" + operationCode +
                ", deviceList=" + deviceList +
                '}';
    }
}
