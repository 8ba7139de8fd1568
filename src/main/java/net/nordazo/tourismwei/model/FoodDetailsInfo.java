/*
 * Read-only food place detail. picpath is a list, so one place can carry several pictures, unlike
 * FoodListInfo's single path.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Food place details. lat and lng are text, as the map screen reads them.
 */
public class FoodDetailsInfo {
	private String id;
	private String name;
	private String address;
	private String tel;
	/**
	 * Coordinates are text and must be converted to numbers before they are used as a position.
	 */
	private String lat;
	private String lng;
	private String distance;
	private String link_url;
	private ArrayList<String> picpath;

	public String getName() {
		return name;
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

	public String getDistance() {
		return distance;
	}

	public String getLink_url() {
		return link_url;
	}

	public ArrayList<String> getPicpath() {
		return picpath;
	}

}
