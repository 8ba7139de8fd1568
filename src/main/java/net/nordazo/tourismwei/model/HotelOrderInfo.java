/*
 * Read-only order entry with its nested hotel and room objects, filled reflectively from JSON.
 * status is text kept beside its display label status_name, and the dates and price_sum are text
 * as well.
 */
package net.nordazo.tourismwei.model;

/**
 * A hotel order in the order lists; type tells a hotel from a homestay order.
 */
public class HotelOrderInfo {
	private String id;
	private String type;
	private String status;
	private String status_name;
	private String access_date;
	private String leave_date;
	private String price_sum;
	/**
	 * Null when the reply has no hotel object, so callers must check it before reading the name or
	 * picture.
	 */
	private HotelInfo hotel;
	private HotelRoomInfo hotel_room;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public String getStatus_name() {
		return status_name;
	}

	public String getAccess_date() {
		return access_date;
	}

	public String getLeave_date() {
		return leave_date;
	}

	public String getPrice_sum() {
		return price_sum;
	}

	public HotelInfo getHotel() {
		return hotel;
	}

	public HotelRoomInfo getHotel_room() {
		return hotel_room;
	}

}
