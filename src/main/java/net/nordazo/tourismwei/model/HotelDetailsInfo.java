/*
 * Read-only hotel record. All scalar fields are text, and picpath and room are lists that are null
 * when the reply omits them. Being Serializable, it is written whole into the extra, every room
 * included.
 */
package net.nordazo.tourismwei.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Hotel details with its rooms; carried to the booking screen as an extra.
 */
public class HotelDetailsInfo implements Serializable {
	private String id;
	private String name;
	/**
	 * star and score are text and must be parsed before comparing; a score of "4.8" gives 4.8.
	 */
	private String star;
	private String score;
	private String good_count;
	private String month_sales;
	private String distance;
	private String address;
	private String tel;
	/**
	 * Coordinates are text, as in FoodDetailsInfo.
	 */
	private String lat;
	private String lng;
	private String description;
	private String service;
	private String notice;
	private String checkin_notice;
	private ArrayList<String> picpath;
	/**
	 * RoomInfo must also be Serializable, or writing this record into an extra throws
	 * NotSerializableException.
	 */
	private ArrayList<RoomInfo> room;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStar() {
		return star;
	}

	public String getScore() {
		return score;
	}

	public String getGood_count() {
		return good_count;
	}

	public String getMonth_sales() {
		return month_sales;
	}

	public String getDistance() {
		return distance;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getDescription() {
		return description;
	}

	public String getService() {
		return service;
	}

	public String getNotice() {
		return notice;
	}

	public String getCheckin_notice() {
		return checkin_notice;
	}

	public ArrayList<String> getPicpath() {
		return picpath;
	}

	public ArrayList<RoomInfo> getRoom() {
		return room;
	}

}
