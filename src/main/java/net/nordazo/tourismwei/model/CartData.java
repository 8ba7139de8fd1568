/*
 * Shop-grouped cart reply; result is null rather than empty when the key is missing.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Reply of /Goods/cartList: status 1 with one entry per shop in result.
 */
public class CartData {
	private int status;
	private ArrayList<CartInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<CartInfo> getResult() {
		return result;
	}

}
