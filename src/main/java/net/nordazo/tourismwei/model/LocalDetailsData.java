/*
 * Wraps the goods details reply; status is an int, so a reply without it reads as 0.
 */
package net.nordazo.tourismwei.model;

/**
 * Reply of /Goods/detail. A status of 1 means success; result may still be null.
 */
public class LocalDetailsData {
	private int status;
	private LocalDetailsInfo result;

	public int getStatus() {
		return status;
	}

	public LocalDetailsInfo getResult() {
		return result;
	}

}
