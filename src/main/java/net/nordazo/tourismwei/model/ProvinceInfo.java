/*
 * Province name with its child list of CityInfo entries; child is null when absent.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

public class ProvinceInfo {
	private String name;
	private ArrayList<CityInfo> child;

	public String getName() {
		return name;
	}

	public ArrayList<CityInfo> getChild() {
		return child;
	}
}
