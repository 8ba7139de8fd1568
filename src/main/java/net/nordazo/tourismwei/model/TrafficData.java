/*
 * Wraps a traffic list reply: the status code plus a list of TrafficInfo rows, both read-only.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Server reply: status 1 means success, result holds the data.
 */
public class TrafficData {
	private int status;
	private ArrayList<TrafficInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<TrafficInfo> getResult() {
		return result;
	}
}
