/*
 * Details reply filled reflectively from JSON; status defaults to 0 and result to null when their
 * keys are missing.
 */
package net.nordazo.tourismwei.model;

/**
 * Server reply: status 1 means success, result holds the data.
 */
public class ScenicSpotDetailsData {
	private int status;
	private ScenicSpotDetailsInfo result;

	public int getStatus() {
		return status;
	}

	public ScenicSpotDetailsInfo getResult() {
		return result;
	}
}
