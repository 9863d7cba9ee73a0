/*
 * Gson-mapped notification record that can also travel through Java serialization. The event time
 * is kept as a raw YYMMDDHHMMSS string, and the date-part getters slice it at fixed offsets.
 * Equality and hashing look only at signalType, ignoring case. Two records with different alias,
 * device or time but the same signal type therefore count as one in hash-based collections. A
 * static helper maps a numeric notification type to a drawable resource id.
 */
package com.cysatro.android.mycontrol.model;

import com.cysatro.android.mycontrol.R;
import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RegNot extends BaseEntity implements Serializable {
	@SerializedName("alias")
	private String alias;
	
	@SerializedName("type")
	private String type;

//    Note: Time is returned in format YYMMDDHHMMSS.
    @SerializedName("time")
	private String time;

	
	@SerializedName("device")
	private String device;

	@SerializedName("source")
	private String source;
	
	@SerializedName("img")
    private String img;
	
	@SerializedName("idsignal")
	private String idsignal;
	
	@SerializedName("cost")
	private String cost;
	
	@SerializedName("signaltype")
	private String signalType;

	@SerializedName("user")
	private String user;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * An empty or missing type reads as "0", so callers parsing it as an int get a number. The
	 * field itself is not changed, and toString still shows the raw value.
	 */
	public String getType() {
		if(type!=null && !type.isEmpty() )
			return type;
		else
			return "0";		

	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
	
	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getIdsignal() {
		return idsignal;
	}

	public void setIdsignal(String idsignal) {
		this.idsignal = idsignal;
	}

	public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
    
    public String getSignalType() {
        return signalType;
    }

    public void setSignalType(String signalType) {
        this.signalType = signalType;
    }

	/**
	 * Each date-part getter returns "" when the time string is too short for its part. The year is
	 * "20" plus the first two digits. For "240315083012" the getters give year "2024", month "03",
	 * day "15", hour "08", minutes "30" and seconds "12".
	 */
	public String getYear(){
		if(time!=null && time.length()>=2){
			return "20"+time.substring(0,2);
		}
		else{
			return "";
		}
	}
	public String getMonth(){
		if(time!=null && time.length()>=4){
			return time.substring(2,4);
		}else{
			return "";
		}
	}
	public String getDay(){
		if(time!=null && time.length()>=6){
			return time.substring(4,6);
		}else{
			return "";
		}
	}
	public String getHour(){
		if(time!=null && time.length()>=8){
			return time.substring(6,8);
		}else{
			return "";
		}
	}
	public String getMinutes(){
		if(time!=null && time.length()>=10){
			return time.substring(8,10);
		}else{
			return "";
		}
	}
	/**
	 * Seconds takes everything from position 10 to the end instead of a two-character slice. A
	 * string of exactly 10 characters therefore yields "", and a longer one yields its whole tail.
	 */
	public String getSeconds(){
		if(time!=null && time.length()>=10){
			return time.substring(10);
		}else{
			return "";
		}
	}

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
	
	@Override
    public String toString() {
        return "RegNot{" +
                "alias='" + alias + '\'' +
                ", type='" + type + '\'' +
                ", device='" + device + '\'' +
                ", source='" + source + '\'' +
                ", idsignal='" + idsignal + '\'' +
                ", time='" + time + '\'' +
                ", img='" + img + '\'' +
                '}';
    }
	
	/**
	 * Joins the parts in order, so "240315083012" becomes "20240315083012". Parts the string is
	 * too short for collapse to "", which gives a shorter result.
	 */
	public String getDateAll(){
		return getYear() + getMonth() + getDay() + getHour() + getMinutes() + getSeconds();
	}
	
	public String getDateTimeString() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        return dateFormat.format(calendar.getTime());

	}
	
	/**
	 * Two records are equal when their signal types match ignoring case, or when both are null.
	 * Every other field is ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof RegNot)) return false;
		String other = ((RegNot)o).getSignalType();
		return signalType == null ? other == null : signalType.equalsIgnoreCase(other);
	}

	@Override
	public int hashCode() {
		// Upper-casing and then lower-casing with Locale.ROOT gives one form for values that
		// equalsIgnoreCase treats as equal, such as "Alarm" and "ALARM", so they hash alike. A
		// null signal type hashes to 0.
		return signalType == null ? 0 : signalType.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode();
	}

	// Returns the drawable resource id for a notification type
	public static int getResourceIconByNotType(int notType){
		// Every type of 500 or more gets the same icon before the switch is reached.
		if (notType >= 500) {
			return R.drawable.playback_calendar_grid_item_has_record;
		}
		// Codes that share an icon fall through to one return. Any code not listed, including 27,
		// gets the default icon, and the bare numbers returned are raw resource ids.
		switch (notType){
			case 1:
			case 107:
			case 108:
			    return R.drawable.play;
			case 2:
			    return R.drawable.popup_close;
			case 16:
			    return R.drawable.navigation_empty_icon;
			case 17:
			    return R.drawable.notification_tile_bg;
			case 13:
                return R.drawable.notification_bg_normal;
			case 51:
                return R.drawable.notification_action_background;
			case 52:
			    return R.drawable.notification_bg_low_normal;
			case 31:
			case 40:
            case 43:
            case 46:
            case 311:
			    return R.drawable.mtrl_popupmenu_background;
			case 41:
                return R.drawable.notification_bg;
            case 42:
                return R.drawable.notification_bg_low;
            case 44:
            case 32:
                return R.drawable.mtrl_tabs_default_indicator;
            case 34:
                return R.drawable.mtrl_popupmenu_background_dark;
            case 23:
                return R.drawable.nsr_security_crystals;
            case 24:
                return R.drawable.notification_bg_low_pressed;
            case 47:
                return R.drawable.notification_icon_background;
            case 29:
                return R.drawable.notification_bg_normal_pressed;
            case 26:
                return R.drawable.panel_call;
            case 25:
                return R.drawable.pause;
            case 20:
                return R.drawable.myinfo_ic_calendar_next;
            case 21:
                return R.drawable.myinfo_btn_delete;
            case 22:
                return R.drawable.n1_cameras_button;
            case 55:
                return R.drawable.notification_bg_normal;
            case 56:
                return 2131231493;
            case 57:
                return 2131231494;
	        case 60:
                return 2131231492;
            case 58:
	            return 2131231207;
            case 59:
	            return R.drawable.nsr_camera_1;
	        case 62:
                return 2131231218;
	        case 202:
	        case 205:
	        case 203:
	        case 204:
	            return R.drawable.popup_close;
            case 27:
            default:
                return R.drawable.playback_calendar_grid_item_no_record;
        }
	}
}
