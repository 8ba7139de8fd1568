/*
 * Wraps the scenic spot reply: the status code plus a list of VoiceListInfo rows.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Server reply: status 1 means success, result holds the data.
 */
public class VoiceListData {
	private int status;
	private ArrayList<VoiceListInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<VoiceListInfo> getResult() {
		return result;
	}
}
