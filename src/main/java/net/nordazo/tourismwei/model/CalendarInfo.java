/*
 * Plain mutable holder pairing a date string and a selection flag with a list of item records.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

public class CalendarInfo {
	private String date;
	private boolean is_selected;
	/**
	 * Stays null until setInfo runs, and getInfo returns this same list rather than a copy.
	 */
	private ArrayList<CalendarItemInfo> info;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isIs_selected() {
		return is_selected;
	}

	public void setIs_selected(boolean is_selected) {
		this.is_selected = is_selected;
	}

	public ArrayList<CalendarItemInfo> getInfo() {
		return info;
	}

	public void setInfo(ArrayList<CalendarItemInfo> info) {
		this.info = info;
	}
	
	
}
