/*
 * Wraps a travel agency list reply: the status code plus a list of TravelInfo rows.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Server reply: status 1 means success, result holds the data.
 */
public class TravelData {
	private int status;
	private ArrayList<TravelInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<TravelInfo> getResult() {
		return result;
	}
}
