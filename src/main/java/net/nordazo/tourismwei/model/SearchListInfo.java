/*
 * Read-only hit filled reflectively from JSON; one shape serves all three kinds, so fields a kind
 * lacks, such as price, stay null. Coordinates and distance must be parsed by callers.
 */
package net.nordazo.tourismwei.model;

/**
 * A search hit for a scenic spot, hotel or toilet; lat and lng are text.
 */
public class SearchListInfo {
	private String id;
	private String name;
	private String price;
	private String picpath;
	private String address;
	private String distance;
	private String lat;
	private String lng;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getPicpath() {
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
}
