/*
 * Wraps a search reply with a message in info; status is an int, so a missing one reads as 0.
 */
package net.nordazo.tourismwei.model;

/**
 * Server reply: status 1 means success, result holds the data.
 */
public class SearchData {
	private int status;
	private String info;
	private SearchInfo result;

	public int getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}

	public SearchInfo getResult() {
		return result;
	}
}
