/*
 * Wraps a reply that carries one TrafficDetailsInfo rather than a list, beside its status code.
 */
package net.nordazo.tourismwei.model;

/**
 * Server reply: status 1 means success, result holds the data.
 */
public class TrafficDetailsData {
	private int status;
	private TrafficDetailsInfo result;

	public int getStatus() {
		return status;
	}

	public TrafficDetailsInfo getResult() {
		return result;
	}
}
