/*
 * Holds one agency's details as read-only text plus its lines as LineListInfo entries.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * A travel agency with the lines it offers.
 */
public class TravelDetailsInfo {
	private String name;
	private String address;
	private String description;
	private String tel;
	private String picpath;
	private ArrayList<LineListInfo> route;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getDescription() {
		return description;
	}

	public String getTel() {
		return tel;
	}

	public String getPicpath() {
		return picpath;
	}

	/**
	 * Returns the stored list itself, so a caller that changes it changes this object.
	 */
	public ArrayList<LineListInfo> getRoute() {
		return route;
	}
}
