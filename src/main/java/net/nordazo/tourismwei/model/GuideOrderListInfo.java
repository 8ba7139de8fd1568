/*
 * Read-only guide order row. status is compared as text, so match "1" and not 1.
 */
package net.nordazo.tourismwei.model;

/**
 * A guide order; status is the code ("1" unpaid, "3" to comment, ...), status_name its label.
 */
public class GuideOrderListInfo {
	private String id;
	private String guide_id;
	private String status;
	private String status_name;
	private String access_date;
	/**
	 * The order total, as text.
	 */
	private String price_sum;
	/**
	 * Nested guide summary for the row's picture and scenic name; it may be null.
	 */
	private GuideInfo guide;

	public String getId() {
		return id;
	}

	public String getGuide_id() {
		return guide_id;
	}

	public String getStatus() {
		return status;
	}

	public String getStatus_name() {
		return status_name;
	}

	public String getAccess_date() {
		return access_date;
	}

	public String getPrice_sum() {
		return price_sum;
	}

	public GuideInfo getGuide() {
		return guide;
	}

}
