/*
 * Minimal guide record nested in GuideOrderListInfo, holding only the avatar path and the scenic
 * spot name.
 */
package net.nordazo.tourismwei.model;

/**
 * The guide service of an order, as shown in the order list.
 */
public class GuideInfo {
	private String avatar;
	private String scenic_name;

	public String getAvatar() {
		return avatar;
	}

	public String getScenic_name() {
		return scenic_name;
	}

}
