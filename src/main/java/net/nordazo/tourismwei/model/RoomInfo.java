/*
 * Read-only room type filled reflectively from JSON. It serializes inside the hotel details only
 * because every field is a String or an ArrayList of Strings; adding a non-serializable field
 * would make writing the Intent extra fail.
 */
package net.nordazo.tourismwei.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A hotel room type. Serializable because it travels inside HotelDetailsInfo in an Intent.
 * price and total (rooms left) are text.
 */
public class RoomInfo implements Serializable {
	private String id;
	private String name;
	private String area;
	private String bed_type;
	private String price;
	private String total;
	private ArrayList<String> picpath;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getArea() {
		return area;
	}

	public String getBed_type() {
		return bed_type;
	}

	public String getPrice() {
		return price;
	}

	public String getTotal() {
		return total;
	}

	public ArrayList<String> getPicpath() {
		return picpath;
	}
}
