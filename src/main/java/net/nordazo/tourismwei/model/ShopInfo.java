/*
 * Read-only shop filled reflectively from JSON; its four String fields keep it serializable, which
 * LocalDetailsInfo relies on when it is written out whole.
 */
package net.nordazo.tourismwei.model;

import java.io.Serializable;

/**
 * A shop. Serializable because it travels inside LocalDetailsInfo in an Intent; score is text.
 */
public class ShopInfo implements Serializable {
	private String id;
	private String name;
	private String picpath;
	private String score;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPicpath() {
		return picpath;
	}

	public String getScore() {
		return score;
	}
}
