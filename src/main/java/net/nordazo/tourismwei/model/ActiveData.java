/*
 * A reply without status leaves the field at 0, which is not the success value.
 */
package net.nordazo.tourismwei.model;

/**
 * Reply of /Info/channelDetail. A status of 1 means success; result stays null when the reply
 * has none.
 */
public class ActiveData {
	private int status;
	private ActiveInfo result;

	public int getStatus() {
		return status;
	}

	public ActiveInfo getResult() {
		return result;
	}

}
