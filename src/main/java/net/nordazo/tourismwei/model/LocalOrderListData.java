/*
 * Filled reflectively from JSON; status is an int, so an absent value reads as 0, and an absent
 * result list as null.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * One page of /Goods/orderList: status 1 with the orders in result.
 */
public class LocalOrderListData {
	private int status;
	private ArrayList<LocalOrderListInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<LocalOrderListInfo> getResult() {
		return result;
	}

}
