/*
 * One shape for both goods replies, filled reflectively from JSON; missing status reads as 0,
 * missing result as null.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Reply of /Goods/index and /Goods/getGoodsType: status 1 with the goods in result.
 */
public class LocalListData {
	private int status;
	private ArrayList<LocalListInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<LocalListInfo> getResult() {
		return result;
	}

}
