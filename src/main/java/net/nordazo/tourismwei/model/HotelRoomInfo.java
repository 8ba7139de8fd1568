/*
 * Read-only room name and picture path, both text, filled reflectively from the order JSON.
 */
package net.nordazo.tourismwei.model;

/**
 * The room booked in a hotel order.
 */
public class HotelRoomInfo {
	private String name;
	private String picpath;

	public String getName() {
		return name;
	}

	public String getPicpath() {
		return picpath;
	}

}
