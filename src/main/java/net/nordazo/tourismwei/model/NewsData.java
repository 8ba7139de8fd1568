/*
 * Filled reflectively from JSON; a missing status reads as 0 and a missing result list as null.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Server reply: status 1 means success, result holds the data.
 */
public class NewsData {
	private int status;
	private ArrayList<NewsInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<NewsInfo> getResult() {
		return result;
	}
}
