/*
 * Reply wrapper filled reflectively from JSON; status is an int, so a missing one reads as 0, and
 * result stays null when the list is absent.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * One page of /Hotel/index: status 1 with the hotels in result.
 */
public class HotelListData {
	private int status;
	private ArrayList<HotelListInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<HotelListInfo> getResult() {
		return result;
	}

}
