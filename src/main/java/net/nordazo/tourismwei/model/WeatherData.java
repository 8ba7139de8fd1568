/*
 * Wraps the weather reply: the status code plus a single WeatherInfo rather than a list.
 */
package net.nordazo.tourismwei.model;

/**
 * Server reply: status 1 means success, result holds the data.
 */
public class WeatherData {
	private int status;
	private WeatherInfo result;

	public int getStatus() {
		return status;
	}

	public WeatherInfo getResult() {
		return result;
	}
}
