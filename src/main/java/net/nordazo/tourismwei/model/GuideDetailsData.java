/*
 * Detail reply for one guide. Check that status is 1 and result is non-null before use.
 */
package net.nordazo.tourismwei.model;

/**
 * Reply of /Guide/detail. A status of 1 means success; result may still be null.
 */
public class GuideDetailsData {
	private int status;
	private GuideDetailsInfo result;

	public int getStatus() {
		return status;
	}

	public GuideDetailsInfo getResult() {
		return result;
	}

}
