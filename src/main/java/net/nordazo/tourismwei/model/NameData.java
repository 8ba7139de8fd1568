/*
 * status is an int, so a missing one reads as 0; result is null when the reply has no list.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Server reply with the id and name choices of a filter list; status 1 means success.
 */
public class NameData {
	private int status;
	private ArrayList<IdAndName> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<IdAndName> getResult() {
		return result;
	}
}
