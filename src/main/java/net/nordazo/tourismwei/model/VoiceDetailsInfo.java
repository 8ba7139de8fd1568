package net.nordazo.tourismwei.model;

/**
 * A guide point (or toilet) on the map. lat and lng are text; pos is the point's index in
 * its list, set by the screen and not sent by the server.
 */
public class VoiceDetailsInfo {
	/**
	 * Holds one guide point as read-only text fields, plus pos, the only field with a setter.
	 */
	private String id;
	private String name;
	private String picpath;
	private String voicepath;
	private String address;
	private String star;
	private String leader;
	private String tel;
	private String area;
	private String lat;
	private String lng;
	/**
	 * pos stays 0 until setPos runs, so every point reads as index 0 before the screen numbers
	 * them.
	 */
	private int pos;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPicpath() {
		return picpath;
	}

	public String getVoicepath() {
		return voicepath;
	}

	public String getAddress() {
		return address;
	}

	public String getStar() {
		return star;
	}

	public String getLeader() {
		return leader;
	}

	public String getTel() {
		return tel;
	}

	public String getArea() {
		return area;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public int getPos() {
		return pos;
	}

	/**
	 * Stores any int without checks; keeping pos equal to the point's list index is the caller's
	 * job.
	 */
	public void setPos(int pos) {
		this.pos = pos;
	}
}
