package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Notification record mapped by Gson and Serializable, so it can go through Java serialization;
 * its compact time string is split into date parts by the getters below.
 */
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
	 * A missing or empty type falls back to "0", so callers that parse it as a number never get
	 * null or an empty string.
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
	 * The time field is YYMMDDHHMMSS, so the two-digit year is always read as 20YY; a null or
	 * too-short time gives "" instead of throwing.
	 */
	public String getYear(){
		if(time!=null && time.length()>=2){
			return "20"+time.substring(0,2);
		}
		else{
			return "";
		}
	}
	/**
	 * Each part getter checks that time reaches the end index of its slice and returns ""
	 * otherwise, never throwing on null or short input.
	 */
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
	 * Concatenates the parts as YYYYMMDDHHMMSS, so a 12-character time yields 14 characters; a
	 * missing part contributes "", shortening the result rather than failing.
	 */
	public String getDateAll(){
		return getYear() + getMonth() + getDay() + getHour() + getMinutes() + getSeconds();
	}
	
	/**
	 * Formats the current clock time as dd/MM/yyyy HH:mm:ss; the stored time field plays no part
	 * in the result.
	 */
	public String getDateTimeString() {

        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        String time = sdf1.format(calendar.getTime());
        return time;

	}
	
	/**
	 * Equality compares only signalType, ignoring case; no other field takes part.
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
		return signalType == null ? 0 : signalType.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode();
	}

	// Returns the drawable resource id for a notification type
	public static int getResourceIconByNotType(int notType){
		// Every code of 500 or more returns one icon before the switch is reached, so switch cases
		// in that range would never match.
		if (notType >= 500) {
			return 2131231065;
		}
		switch (notType){
			case 1:
			case 107:
			case 108:
			    return 2131231064;
			case 2:
			    return 2131231067;
			case 16:
			    return 2131231043;
			case 17:
			    return 2131231052;
			case 13:
                return 2131231049;
			case 51:
                return 2131231044;
			case 52:
			    return 2131231047;
			case 31:
			case 40:
            case 43:
            case 46:
            case 311:
			    return 2131231037;
			case 41:
                return 2131231045;
            case 42:
                return 2131231046;
            case 44:
            case 32:
                return 2131231039;
            case 34:
                return 2131231038;
            case 23:
                return 2131231059;
            case 24:
                return 2131231048;
            case 47:
                return 2131231051;
            case 29:
                return 2131231050;
            case 26:
                return 2131231062;
            case 25:
                return 2131231063;
            case 20:
                return 2131231041;
            case 21:
                return 2131231040;
            case 22:
                return 2131231042;
            case 55:
                return 2131231049;
            case 56:
                return 2131231493;
            case 57:
                return 2131231494;
	        case 60:
                return 2131231492;
            case 58:
	            return 2131231207;
            case 59:
	            return 2131231054;
	        case 62:
                return 2131231218;
	        case 202:
	        case 205:
	        case 203:
	        case 204:
	            return 2131231067;
            // Code 27 is listed but falls through to the same icon as default.
            case 27:
            default:
                return 2131231066;
        }
	}
}
