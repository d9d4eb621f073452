package com.galnovio.wonderfie.apn.store;

/**
 * One stored push message, a row of apn_mstr.
 */
public final class ApnItem {
	int seq;
	String memSeq;
	String alert;
	String category;
	String type;
	String req;
	String subtype;
	long time;
	boolean isRead;

	public final String getAlert() {
		return alert;
	}

	public final long getTime() {
		return time;
	}

	public final boolean isRead() {
		return isRead;
	}
}
