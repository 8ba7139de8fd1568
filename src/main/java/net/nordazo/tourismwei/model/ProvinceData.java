/*
 * Province list filled reflectively from JSON; status reads 0 when missing, and result is null
 * rather than an empty list.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Server reply: status 1 means success, result holds the data.
 */
public class ProvinceData {
	private int status;
	private ArrayList<ProvinceInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<ProvinceInfo> getResult() {
		return result;
	}
}
