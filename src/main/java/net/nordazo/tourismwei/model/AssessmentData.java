/*
 * Holds one page per request; result is null when the reply omits the key.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * One page of /Ucenter/orderCommentList: status 1 with the comments in result.
 */
public class AssessmentData {
	private int status;
	private ArrayList<AssessmentInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<AssessmentInfo> getResult() {
		return result;
	}

}
