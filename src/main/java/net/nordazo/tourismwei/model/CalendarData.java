/*
 * Nested lists: the outer index is the month and the inner index the day entry within it, so
 * result.get(0).get(4) is the first month's fifth entry.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Reply of the /Scenic, /Hotel and /Guide calendar calls: result holds one list of days per
 * month.
 */
public class CalendarData {
	private int status;
	private ArrayList<ArrayList<CalendarItemInfo>> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<ArrayList<CalendarItemInfo>> getResult() {
		return result;
	}

}
