/*
 * Generic reply envelope; code is an int, so a missing code reads as 0, not 200, and data stays
 * null when absent.
 */
package net.nordazo.tourismwei.model;

/**
 * The report service's reply: code 200 is success, msg the server's message and data the payload
 * (read through a TypeToken of HttpResponse of the payload type).
 */
public class HttpResponse<T> {
	private int code;
	private String msg;
	private T data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
