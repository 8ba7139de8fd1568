/*
 * Read-only list entry for one hotel, filled reflectively from JSON. Every field is text,
 * including star, score, price and distance, so callers parse any number themselves. A missing key
 * leaves its field null rather than empty.
 */
package net.nordazo.tourismwei.model;

/**
 * A hotel in a list; tag is one label, distance is in kilometres.
 */
public class HotelListInfo {
	private String id;
	private String name;
	private String star;
	private String tag;
	private String score;
	private String month_sales;
	private String district;
	private String distance;
	private String price;
	private String picpath;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStar() {
		return star;
	}

	public String getTag() {
		return tag;
	}

	public String getScore() {
		return score;
	}

	public String getMonth_sales() {
		return month_sales;
	}

	public String getDistrict() {
		return district;
	}

	public String getDistance() {
		return distance;
	}

	public String getPrice() {
		return price;
	}

	public String getPicpath() {
		return picpath;
	}

}
