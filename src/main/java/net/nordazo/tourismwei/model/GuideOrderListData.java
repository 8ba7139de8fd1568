/*
 * Guide order page. status here is the reply's int, not an order's text status code.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * One page of /Guide/orderList: status 1 with the orders in result.
 */
public class GuideOrderListData {
	private int status;
	private ArrayList<GuideOrderListInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<GuideOrderListInfo> getResult() {
		return result;
	}

}
