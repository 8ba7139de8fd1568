/*
 * Wraps the guide point reply, with info text beside the status and the list of VoiceDetailsInfo
 * points.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Server reply: status 1 means success, result holds the data.
 */
public class VoiceDetailsData {
	private int status;
	private String info;
	private ArrayList<VoiceDetailsInfo> result;

	public int getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}

	public ArrayList<VoiceDetailsInfo> getResult() {
		return result;
	}
}
