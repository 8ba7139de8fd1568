/*
 * Shared by two lists. Nothing in the object tells favourites from history, so the caller must
 * track which list it asked for.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Reply of /Ucenter/getCollect and /Ucenter/getHistory: status 1 with one page of posts.
 */
public class FavoriteMomentData {
	private int status;
	private ArrayList<FavoriteMomentInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<FavoriteMomentInfo> getResult() {
		return result;
	}

}
