/*
 * The JSON fields map through SerializedName, and three extra fields hold what the app keeps with
 * the installation in the session. Every service query walks the service list through
 * getServiceByIdService, so the first service with a given id wins. The ARM and DARM queries test
 * their id arrays in order with Service.isServiceAvailable. The camera and XMPP queries return
 * data from the first service that carries any.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

/**
 * An installation of the user, as the installation list and the service list (INSTALATION) send
 * it, plus what the app keeps with it in the session (unread count, keyword set, selection).
 */
public class Installation extends BaseEntity {
    /**
     * Order matters: getUniqueServiceARM returns the first available id in this order.
     */
    private static final int[] ARM_SERVICES = {31, 42, 43, 41, 33};
    /**
     * Searched in the same way as ARM_SERVICES, for the DARM queries.
     */
    private static final int[] DARM_SERVICES = {32, 44};
    private static final int EST_SERVICE = 11;
    private static final int PHOTO_SERVICE = 1;

    @SerializedName("numinst")
    private String number;
    @SerializedName("alias")
    private String alias;
    @SerializedName("panel")
    private String panel;
    @SerializedName("instibs")
    private String insIBS;
    @SerializedName("name")
    private String userName;
    @SerializedName("phone")
    private String phoneNumber;
    @SerializedName("email")
    private String mail;
    @SerializedName("address")
    private String address;
    @SerializedName("city")
    private String locality;
    @SerializedName("province")
    private String province;
    @SerializedName("cp")
    private String cp;
    @SerializedName("sim")
    private String sim;
    @SerializedName("onroad")
    private boolean onRoad;
    @SerializedName("tracker")
    private String tracker;
    @SerializedName("showanimation")
    private boolean showAnimation;
    @SerializedName("SERVICES")
    private Services services;

    /**
     * These three have no SerializedName, so Gson uses the field names as keys; the app sets them
     * through their setters.
     */
    private int notReaded;
    private boolean hasKeywordSetted;
    private boolean selected;

    public String getNumber() { return number; }
    public String getAlias() { return alias; }
    public String getPanel() { return panel; }
    public void setPanel(String panel) { this.panel = panel; }
    public String getInsIBS() { return insIBS; }
    public void setInstIBS(String insIBS) { this.insIBS = insIBS; }
    public String getUserName() { return userName; }
    public String getPhoneNumber() { return phoneNumber; }
    public String getMail() { return mail; }
    public String getAddress() { return address; }
    public String getLocality() { return locality; }
    public String getProvince() { return province; }
    public String getCp() { return cp; }
    public String getSim() { return sim; }
    public boolean isOnRoad() { return onRoad; }
    /** Icon of the installation's type: a vehicle for on-road ones, else a home. */
    public int getTypeResId() { return onRoad ? com.cysatro.android.mycontrol.R.drawable.icon_on_road_vehicule : com.cysatro.android.mycontrol.R.drawable.icon_home; }
    public String getTracker() { return tracker; }
    public boolean isShowAnimation() { return showAnimation; }
    public Services getServices() { return services; }
    public void setServices(Services services) { this.services = services; }
    public int getNotReaded() { return notReaded; }
    public void setNotReaded(int notReaded) { this.notReaded = notReaded; }
    public boolean isHasKeywordSetted() { return hasKeywordSetted; }
    public void setHasKeywordSetted(boolean hasKeywordSetted) { this.hasKeywordSetted = hasKeywordSetted; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    public boolean hasServices() {
        // False for a null or empty service set, which makes every lookup below return null or a
        // count of zero.
        return services != null && services.size() > 0;
    }

    /** The installation's service with that service id, or null. */
    public Service getServiceByIdService(int idService) {
        if (!hasServices()) return null;
        for (Service service : services.getServiceList()) {
            // The first match in list order wins; later services with the same id are never
            // reached.
            if (service.getIdService() == idService) return service;
        }
        return null;
    }

    public boolean hasArmService() { return getUniqueServiceARM() != null; }
    /**
     * Counts the available ARM services; with 31 and 43 available this is 2, so it returns true,
     * while getUniqueServiceARM still returns 31.
     */
    public boolean hasMoreARMService() { return countActive(ARM_SERVICES) > 1; }
    /**
     * Despite its name, this returns the first available service in ARM_SERVICES order: with 42
     * and 33 available it returns 42.
     */
    public Service getUniqueServiceARM() { return firstActive(ARM_SERVICES); }
    public boolean hasMoreDarmService() { return countActive(DARM_SERVICES) > 1; }
    public Service getUniqueServiceDARM() { return firstActive(DARM_SERVICES); }
    /**
     * Passes the lookup straight to isServiceAvailable, including null when the installation has
     * no service with that id.
     */
    public boolean hasEST() { return Service.isServiceAvailable(getServiceByIdService(EST_SERVICE)); }
    public boolean hasPhoto() { return Service.isServiceAvailable(getServiceByIdService(PHOTO_SERVICE)); }

    /** Cameras of the first service that carries some. */
    public Cameras getCameraList() {
        if (!hasServices()) return null;
        for (Service service : services.getServiceList()) {
            // Stops at the first service with cameras; any cameras on later services are never
            // reached.
            if (service.getCameras() != null) return service.getCameras();
        }
        return null;
    }

    public boolean hasCameras() {
        Cameras cameras = getCameraList();
        // True only when that camera list exists and holds at least one camera.
        return cameras != null && cameras.getCameraList() != null && !cameras.getCameraList().isEmpty();
    }

    /** XMPP account of the first service that carries one (the camera service). */
    public XmppUser getXmppUser() {
        if (!hasServices()) return null;
        for (Service service : services.getServiceList()) {
            if (service.getXmpp() != null) return service.getXmpp();
        }
        return null;
    }

    private Service firstActive(int[] ids) {
        for (int id : ids) {
            Service service = getServiceByIdService(id);
            // A missing id gives a null lookup, and availability is left to
            // Service.isServiceAvailable.
            if (Service.isServiceAvailable(service)) return service;
        }
        return null;
    }

    private int countActive(int[] ids) {
        int count = 0;
        for (int id : ids) {
            // Each id adds at most one, because getServiceByIdService returns a single match.
            if (Service.isServiceAvailable(getServiceByIdService(id))) count++;
        }
        return count;
    }
}
