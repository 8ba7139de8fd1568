/*
 * Article list filled reflectively from JSON; status defaults to 0 and result to null when their
 * keys are missing.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Server reply: status 1 means success, result holds the data.
 */
public class TourismData {
	private int status;
	private ArrayList<TourismInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<TourismInfo> getResult() {
		return result;
	}
}
