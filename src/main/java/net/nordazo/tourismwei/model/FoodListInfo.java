/*
 * Read-only list row for a food place. Every field is text, distance included, so sorting by
 * distance needs parsing first, for example "1.5" to 1.5 km.
 */
package net.nordazo.tourismwei.model;

/**
 * A food place in a list; distance is in kilometres.
 */
public class FoodListInfo {
	private String id;
	private String name;
	private String description;
	private String district;
	private String distance;
	private String address;
	private String picpath;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getDistrict() {
		return district;
	}

	public String getDistance() {
		return distance;
	}

	public String getAddress() {
		return address;
	}

	public String getPicpath() {
		return picpath;
	}

}
