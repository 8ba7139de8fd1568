/*
 * Mutable calendar cell. day, month, year and monthPosition can be changed after construction,
 * while status is set only by the constructor.
 */
package net.nordazo.tourismwei.model;

/**
 * One cell of the booking calendar. day 0 is a blank cell and day -1 means "not chosen yet";
 * monthPosition is the month's row in the calendar. status is 100 for a day before today, 101
 * for today and 0 otherwise.
 */
public class DayTimeEntity {
	private int day;
	private int month;
	private int year;
	private int monthPosition;
	private int status;

	public DayTimeEntity(int day, int month, int year, int monthPosition) {
		// The four-argument form gives status 0, an ordinary day.
		this(day, month, year, monthPosition, 0);
	}

	public DayTimeEntity(int day, int month, int year, int monthPosition, int status) {
		this.day = day;
		this.month = month;
		this.year = year;
		this.monthPosition = monthPosition;
		this.status = status;
	}

	public int getDay() {
		return day;
	}

	/**
	 * Setting 0 or -1 turns the cell into a blank cell or an unchosen marker, as the type's rule
	 * describes.
	 */
	public void setDay(int day) {
		this.day = day;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonthPosition() {
		return monthPosition;
	}

	public void setMonthPosition(int monthPosition) {
		this.monthPosition = monthPosition;
	}

	public int getStatus() {
		return status;
	}

}
