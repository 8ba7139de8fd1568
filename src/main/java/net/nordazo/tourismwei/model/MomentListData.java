/*
 * Filled reflectively from JSON; check that status is 1 first, since result is null rather than
 * empty when the reply carries no list.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Server reply: status 1 means success, result holds the data.
 */
public class MomentListData {
	private int status;
	private ArrayList<MomentListInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<MomentListInfo> getResult() {
		return result;
	}
}
