/*
 * Fixed after construction: the constructor sets all four fields, nothing changes them, and only
 * the path has a getter. Being Serializable, it can travel as a serialized extra.
 */
package net.nordazo.tourismwei.model;

import java.io.Serializable;

/**
 * A picture on the phone, as the picture preview takes it: its file path, time taken, file name
 * and MIME type (callers may leave the last three empty).
 */
public class Image implements Serializable {
	private String path;
	private long time;
	private String name;
	private String mimeType;

	public Image(String path, long time, String name, String mimeType) {
		this.path = path;
		this.time = time;
		this.name = name;
		this.mimeType = mimeType;
	}

	public String getPath() {
		return path;
	}

}
