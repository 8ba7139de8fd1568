/*
 * One row of a traffic list, every field read-only text; picpath here is a single path, unlike the
 * list in TrafficDetailsInfo.
 */
package net.nordazo.tourismwei.model;

public class TrafficInfo {
	private String id;
	private String name;
	private String type;
	private String description;
	private String district;
	private String address;
	/**
	 * distance is text, so sorting or arithmetic on it needs parsing first.
	 */
	private String distance;
	private String picpath;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}

	public String getPicpath() {
		return picpath;
	}
}
