/*
 * Read-only list entry filled reflectively from JSON. can_buy is the one int field, so a missing
 * key reads as 0 and the spot counts as not on sale, while the text fields stay null. distance,
 * score and both prices must be parsed by callers.
 */
package net.nordazo.tourismwei.model;

/**
 * A scenic spot in a list. can_buy is 1 when tickets are sold; prices are text.
 */
public class ScenicSpotInfo {
	private String id;
	private String name;
	private String picpath;
	private String star;
	private String score;
	private String month_sales;
	private String distance;
	private String adult_price;
	private String child_price;
	private int can_buy;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPicpath() {
		return picpath;
	}

	public String getStar() {
		return star;
	}

	public String getScore() {
		return score;
	}

	public String getMonth_sales() {
		return month_sales;
	}

	public String getDistance() {
		return distance;
	}

	public String getAdult_price() {
		return adult_price;
	}

	public String getChild_price() {
		return child_price;
	}

	public int getCan_buy() {
		return can_buy;
	}
}
