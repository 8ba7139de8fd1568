/*
 * Wraps a reply that carries one TravelDetailsInfo rather than a list, beside its status code.
 */
package net.nordazo.tourismwei.model;

/**
 * Server reply: status 1 means success, result holds the data.
 */
public class TravelDetailsData {
	private int status;
	private TravelDetailsInfo result;

	public int getStatus() {
		return status;
	}

	public TravelDetailsInfo getResult() {
		return result;
	}
}
