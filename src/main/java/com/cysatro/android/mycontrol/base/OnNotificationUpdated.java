package com.cysatro.android.mycontrol.base;

/**
 * Associate a listener to Notifications
 *
 */
public interface OnNotificationUpdated {

	/**
	 * Receives the installation and its count of last-month notifications whose signals are not
	 * disabled.
	 */
	public void onNotificationUpdated(String currentInstallation, int numNotification);
}
