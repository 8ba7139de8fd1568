/*
 * Read-only product entry filled reflectively from JSON; price and month_sales are text, so
 * callers parse them and must handle null when a key is missing.
 */
package net.nordazo.tourismwei.model;

/**
 * A local product in a list or banner.
 */
public class LocalListInfo {
	private String id;
	private String name;
	private String picpath;
	private String price;
	private String month_sales;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPicpath() {
		return picpath;
	}

	public String getPrice() {
		return price;
	}

	public String getMonth_sales() {
		return month_sales;
	}

}
