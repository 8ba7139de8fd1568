/*
 * One shape serves three lists, so nothing in it says which list it came from.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Reply of the follow, fans and shield lists: status 1 with the members in result.
 */
public class ConcernData {
	private int status;
	private ArrayList<MemberInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<MemberInfo> getResult() {
		return result;
	}

}
