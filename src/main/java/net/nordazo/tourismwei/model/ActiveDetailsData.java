/*
 * No setters follow parsing, so a missing status stays 0 and a missing result stays null.
 */
package net.nordazo.tourismwei.model;

/**
 * Reply of /Ucenter/activeView. A status of 1 means success; result may still be null.
 */
public class ActiveDetailsData {
	private int status;
	private ActiveDetailsInfo result;

	public int getStatus() {
		return status;
	}

	public ActiveDetailsInfo getResult() {
		return result;
	}

}
