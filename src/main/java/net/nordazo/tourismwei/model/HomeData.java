/*
 * Channel list reply. result is null when the key is absent, so guard against null before use.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Reply of /Info/channel: status 1 with the channel's items in result.
 */
public class HomeData {
	private int status;
	private ArrayList<HomeInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<HomeInfo> getResult() {
		return result;
	}

}
