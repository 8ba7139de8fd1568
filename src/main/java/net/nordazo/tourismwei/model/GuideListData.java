/*
 * One page per request; result is null when the reply omits it.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * One page of /Guide/index: status 1 with the guides in result.
 */
public class GuideListData {
	private int status;
	private ArrayList<GuideListInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<GuideListInfo> getResult() {
		return result;
	}

}
