/*
 * Order list filled reflectively from JSON; an absent status reads as 0 and an absent result as
 * null, so check both.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Server reply: status 1 means success, result holds the data.
 */
public class ScenicOrderData {
	private int status;
	private ArrayList<ScenicOrderInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<ScenicOrderInfo> getResult() {
		return result;
	}
}
