/*
 * Read-only city record; child is null when the reply gives no districts.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * A city with the names of its districts in child.
 */
public class CityInfo {
	private String name;
	private ArrayList<String> child;

	public String getName() {
		return name;
	}

	public ArrayList<String> getChild() {
		return child;
	}

}
