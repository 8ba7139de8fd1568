/*
 * List reply filled reflectively from JSON; status reads as 0 when missing and result as null, so
 * callers check both.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Server reply: status 1 means success, result holds the data.
 */
public class MyActiveData {
	private int status;
	private ArrayList<MyActiveInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<MyActiveInfo> getResult() {
		return result;
	}
}
