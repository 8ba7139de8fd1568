/*
 * Filled reflectively from JSON: test status against 1 before reading result, which is null, not
 * empty, when the key is missing.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * One page of /Route/index: status 1 with the routes in result.
 */
public class LineListData {
	private int status;
	private ArrayList<LineListInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<LineListInfo> getResult() {
		return result;
	}

}
