/*
 * Read-only route entry filled reflectively from JSON. All values are text except tag, a list of
 * labels that is null when the reply omits it.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * A route in a list; is_over is "0" while it can still be booked.
 */
public class LineListInfo {
	private String id;
	private String name;
	private String score;
	/**
	 * Text, so the bookable check is a string comparison with "0"; the field is null when the key
	 * is missing.
	 */
	private String is_over;
	private String month_sales;
	private String child_price;
	private String picpath;
	private ArrayList<String> tag;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	public String getIs_over() {
		return is_over;
	}

	public String getMonth_sales() {
		return month_sales;
	}

	public String getChild_price() {
		return child_price;
	}

	public String getPicpath() {
		return picpath;
	}

	public ArrayList<String> getTag() {
		return tag;
	}

}
