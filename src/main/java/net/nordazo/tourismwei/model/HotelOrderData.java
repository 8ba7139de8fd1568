/*
 * Filled reflectively from JSON; a missing status reads as 0, never 1, and result is null rather
 * than empty when the list is absent.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * One page of /Hotel/orderList: status 1 with the orders in result.
 */
public class HotelOrderData {
	private int status;
	private ArrayList<HotelOrderInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<HotelOrderInfo> getResult() {
		return result;
	}

}
