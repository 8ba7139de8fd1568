/*
 * Holds the details of one traffic place as read-only text, with several picture paths in a list
 * rather than the single path a list row has.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

public class TrafficDetailsInfo {
	private String name;
	private ArrayList<String> picpath;
	private String address;
	private String distance;
	/**
	 * Coordinates stay as text, so a map caller must parse lat and lng before using them.
	 */
	private String lat;
	private String lng;
	private String tel;
	private String notice;
	private String link_url;

	public String getName() {
		return name;
	}

	public ArrayList<String> getPicpath() {
		return picpath;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getTel() {
		return tel;
	}

	public String getNotice() {
		return notice;
	}

	public String getLink_url() {
		return link_url;
	}
}
