/*
 * Spot list filled reflectively from JSON; a missing status reads as 0, and result is null rather
 * than empty without a list.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Server reply: status 1 means success, result holds the data.
 */
public class ScenicSpotData {
	private int status;
	private ArrayList<ScenicSpotInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<ScenicSpotInfo> getResult() {
		return result;
	}
}
