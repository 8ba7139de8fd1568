/*
 * Carries one of the picture lists. status is 0 when the reply omits it, which is not success.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Reply of the /Index/getPictures calls: status 1 with the pictures in result, or a null
 * result when there are none.
 */
public class BannersResult {
	private int status;
	private ArrayList<BannersInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<BannersInfo> getResult() {
		return result;
	}

}
