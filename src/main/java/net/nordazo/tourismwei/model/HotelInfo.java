/*
 * Read-only holder for an order's hotel; no constructor or setter sets its fields, so only
 * reflective JSON filling does.
 */
package net.nordazo.tourismwei.model;

/**
 * The hotel of a hotel order.
 */
public class HotelInfo {
	private String name;
	private String address;
	private String tel;
	private String picpath;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPicpath() {
		return picpath;
	}

}
