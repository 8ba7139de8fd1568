/*
 * Page holder for food places; result is null when the reply omits it.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * One page of /Food/index: status 1 with the places in result.
 */
public class FoodListData {
	private int status;
	private ArrayList<FoodListInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<FoodListInfo> getResult() {
		return result;
	}

}
