/*
 * Immutable stay record: the constructor sets all seven fields and only getters follow, so a
 * changed choice needs a new object.
 */
package net.nordazo.tourismwei.model;

import java.io.Serializable;

/**
 * A chosen stay, built on the phone: start and stop are labels such as "3月5日", start_day and
 * stop_day the same dates as "yyyy-M-d" for the server, and count the number of nights.
 */
public class DateInfo implements Serializable {
	private String start;
	private String stop;
	private String start_day;
	private String stop_day;
	/**
	 * Week-day texts for the two dates, stored as the caller gives them.
	 */
	private String start_week;
	private String stop_week;
	/**
	 * Counts nights, not days: a stay from the 5th to the 8th has a count of 3.
	 */
	private int count;

	public DateInfo(String start, String stop, String start_day, String stop_day, String start_week,
			String stop_week, int count) {
		this.start = start;
		this.stop = stop;
		this.start_day = start_day;
		this.stop_day = stop_day;
		this.start_week = start_week;
		this.stop_week = stop_week;
		this.count = count;
	}

	public String getStart() {
		return start;
	}

	public String getStop() {
		return stop;
	}

	public String getStart_day() {
		return start_day;
	}

	public String getStop_day() {
		return stop_day;
	}

	public String getStart_week() {
		return start_week;
	}

	public String getStop_week() {
		return stop_week;
	}

	public int getCount() {
		return count;
	}

}
