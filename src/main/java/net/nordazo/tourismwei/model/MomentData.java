/*
 * Wraps one post; status is an int, so a missing one reads as 0, and result stays null.
 */
package net.nordazo.tourismwei.model;

/**
 * Server reply: status 1 means success, result holds the data.
 */
public class MomentData {
	private int status;
	private MomentInfo result;

	public int getStatus() {
		return status;
	}

	public MomentInfo getResult() {
		return result;
	}
}
