/*
 * Reply with a nested OrderInfo carrying only the new order id; result, and with it the id, is
 * null when a reply has no result object.
 */
package net.nordazo.tourismwei.model;

/**
 * Server reply of an order submission: status 1 means success, info is the message shown.
 */
public class OrderSubmitData {
	private int status;
	private String info;
	private OrderInfo result;

	public int getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}

	public OrderInfo getResult() {
		return result;
	}

	/**
	 * The order just created.
	 */
	public static class OrderInfo {
		/**
		 * Text, not a number; stays null if the result object lacks it.
		 */
		private String order_id;

		public String getOrder_id() {
			return order_id;
		}
	}
}
