/*
 * Goods line record whose only mutable state is the selected flag, toggled on the phone while the
 * rest stays as parsed.
 */
package net.nordazo.tourismwei.model;

/**
 * One goods line of a cart or order. Price, count (total) and freight are text that callers
 * parse; selected is set only on the phone and starts false.
 */
public class GoodsInfo {
	private String id;
	private String cart_id;
	private String name;
	private String picpath;
	private String price;
	/**
	 * total is the line's count: a price of "12.5" and a total of "2" give 25.0 once both are
	 * parsed.
	 */
	private String total;
	private String freight;
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getCart_id() {
		return cart_id;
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

	public String getTotal() {
		return total;
	}

	public String getFreight() {
		return freight;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
