/*
 * Serializable record of one notification: an integer id, a SabhasadId and lastDate that start as
 * empty strings, a MilkSlip and message that start null, and a read flag that starts false. All
 * fields are public, so the getters and setters are not the only way to change them; the isRead
 * field and the isRead() method share a name, which Java allows.
 */
package com.renvenix.britannia.farmerapp.model;

import java.io.Serializable;

public class Notifications implements Serializable {

	private static final long serialVersionUID = 3328021286404289529L;
	public int AppNotificationsId;
	public String SabhasadId = "";
	public MilkSlip milkSlip;
	public String NotificationMessage;
	public String lastDate = "";

	public String getLastDate() {
		return lastDate;
	}

	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}

	public String getNotificationMessage() {
		return NotificationMessage;
	}

	public void setNotificationMessage(String notificationMessage) {
		NotificationMessage = notificationMessage;
	}

	public MilkSlip getMilkSlip() {
		return milkSlip;
	}

	public void setMilkSlip(MilkSlip milkSlip) {
		this.milkSlip = milkSlip;
	}

	public int getAppNotificationsId() {
		return AppNotificationsId;
	}

	public void setAppNotificationsId(int appNotificationsId) {
		AppNotificationsId = appNotificationsId;
	}

	public String getSabhasadId() {
		return SabhasadId;
	}

	public void setSabhasadId(String sabhasadId) {
		SabhasadId = sabhasadId;
	}

	public boolean isRead;

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

}
