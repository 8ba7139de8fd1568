/*
 * Detail reply. A missing status stays 0 and a missing result stays null, so check both.
 */
package net.nordazo.tourismwei.model;

/**
 * Reply of /Food/detail. A status of 1 means success; result may still be null.
 */
public class FoodDetailsData {
	private int status;
	private FoodDetailsInfo result;

	public int getStatus() {
		return status;
	}

	public FoodDetailsInfo getResult() {
		return result;
	}

}
