/*
 * Hotel detail reply. Read result only after checking that status is 1 and result is non-null.
 */
package net.nordazo.tourismwei.model;

/**
 * Reply of /Hotel/detail. A status of 1 means success; result may still be null.
 */
public class HotelDetailsData {
	private int status;
	private HotelDetailsInfo result;

	public int getStatus() {
		return status;
	}

	public HotelDetailsInfo getResult() {
		return result;
	}

}
