/*
 * Immutable: the constructor sets year, month and label together and nothing changes them, so
 * callers must keep the label matching the two numbers.
 */
package net.nordazo.tourismwei.model;

/**
 * One month of the booking calendar; month is 1-based and date is its "year-month" label.
 */
public class MonthTimeEntity {
	private int year;
	private int month;
	private String date;

	public MonthTimeEntity(int year, int month, String date) {
		this.year = year;
		this.month = month;
		this.date = date;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}
}
