/*
 * Single-order reply filled reflectively from JSON; result may be null even when status is 1 if
 * its key is absent.
 */
package net.nordazo.tourismwei.model;

/**
 * Server reply: status 1 means success, result holds the data.
 */
public class ScenicOrderDetailsData {
	private int status;
	private ScenicOrderDetailsInfo result;

	public int getStatus() {
		return status;
	}

	public ScenicOrderDetailsInfo getResult() {
		return result;
	}
}
