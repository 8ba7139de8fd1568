/*
 * Calendar day record with prices. Every field except is_selected comes from the reply, and
 * is_selected is the only field that can change.
 */
package net.nordazo.tourismwei.model;

/**
 * One calendar day; id is its day of the month as text. is_pass is null for a bookable day.
 * is_selected is set only on the phone and starts false.
 */
public class CalendarItemInfo {
	private String id;
	/**
	 * Tested for null rather than for a value, so any non-null text makes the day unbookable.
	 */
	private String is_pass;
	private String scenic_id;
	private String scenic_name;
	/**
	 * Prices are text and must be parsed before any arithmetic.
	 */
	private String adult_price;
	private String child_price;
	private boolean is_selected;

	public String getId() {
		return id;
	}

	public String getIs_pass() {
		return is_pass;
	}

	public String getScenic_id() {
		return scenic_id;
	}

	public String getScenic_name() {
		return scenic_name;
	}

	public String getAdult_price() {
		return adult_price;
	}

	public String getChild_price() {
		return child_price;
	}

	public boolean isIs_selected() {
		return is_selected;
	}

	public void setIs_selected(boolean is_selected) {
		this.is_selected = is_selected;
	}

}
