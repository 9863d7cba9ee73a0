/*
 * Describes one roster entry: a device serial, an optional model name, a nickname and an
 * availability flag, together with the jid built from them. Both constructors and setJID lowercase
 * the serial and domain and join them as "serial@domain", adding "/model" when a model is known.
 * setSerial and setModelName change only their own field and never rebuild mJid, so the stored jid
 * can drift from those fields.
 */
package com.priveria.shc.data;

import java.io.Serializable;

import unnamed.NetworkUtils;

public class RosterInfo implements Serializable {

	public static final int TYPE_AVAILABLE = 0;
	public static final int TYPE_SUBSCRIBE = 1;
	public static final int TYPE_SUBSCRIBED = 2;
	public static final int TYPE_UNAVAILABLE = 3;
	public static final int TYPE_UNSUBSCRIBE = 4;
	public static final int TYPE_UNSUBSCRIBED = 5;
	public static final int TYPE_ERROR = 6;
	
	private String mSerial;
		
    private String mModelName;
    
    private String mNickname;
    private String mJid;

    private boolean isAvailable;
    
    public RosterInfo(String jid, String nickname, boolean isAvailable) {
    	mNickname = nickname;
    	this.isAvailable = isAvailable;
	    createData(jid);
    }

    public RosterInfo(String serial, String modelName, String nickname, boolean isAvailable) {
        try {
            mNickname = nickname;
            this.isAvailable = isAvailable;

            String[] jid = serial.split("@");
            mSerial = jid[0].trim().toLowerCase();

            // The model name is stored as given and not lowercased, unlike the serial and domain.
            mModelName = modelName;

            String secondJid = jid[1].toLowerCase();

            // If the model name is blank, the jid carries no "/model" suffix.
            if (NetworkUtils.isBlank(mModelName))
                mJid = mSerial + "@" + secondJid;
            else
                mJid = mSerial + "@" + secondJid + "/" + modelName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void setModelName(String modelName) {
		mModelName = modelName;
	}
	
	public String getJid() {
		return mJid;
	}
	
	public void setJID(String jid) {
		createData(jid);
	}

    public String getModelName() {
        return mModelName;
    }
	
	/**
	 * 
	 * @return device serial
	 */
	public String getSerial() {
		return mSerial;
	}
	
	public void setSerial(String serial) {
		mSerial = serial;
	}

	public void setNickName(String nickname) {
		mNickname = nickname;
	}
	
	public String getNickName() {
		// Falls back to the serial when no nickname is set.
		return NetworkUtils.isBlank(mNickname) ? mSerial : mNickname;
	}
	
	public boolean isAvailable() {
		return isAvailable;
	}
	
	public void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}
	
	/**
	 * Splits a full jid into its parts. A jid without "@" throws here, because this part is
	 * outside the try block.
	 */
	private void createData(String jid) {
		String strArray[] = jid.split("@");
		
		mSerial = strArray[0].trim().toLowerCase();
		String secondJid	= strArray[1].split("\\/")[0].toLowerCase();
		
		// Example: "ABC@Host/Cam1" gives serial "abc", model "Cam1" and jid "abc@host/Cam1". For
		// "ABC@Host", result[1] throws, so the catch sets model "" and jid "abc@host".
		try {
		    String[] result = strArray[1].split("\\/");
			mModelName = result[1];
			mJid = mSerial + "@" + secondJid + "/" + mModelName;
		} catch(Exception e) {
			mModelName = "";
			mJid = mSerial + "@" + secondJid;
		}
	}

}
