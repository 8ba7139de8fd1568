/*
 * Wraps the version check reply; its nested Version keeps the number as text, so comparing it with
 * the running app's version is up to the caller.
 */
package net.nordazo.tourismwei.model;

/**
 * Server reply of the version check: status 1 means success.
 */
public class VersionData {
	private int status;
	private Version result;

	public int getStatus() {
		return status;
	}

	public Version getResult() {
		return result;
	}

	/**
	 * The latest version: its number as text and its download address.
	 */
	public static class Version {
		private String version;
		private String url;

		public String getVersion() {
			return version;
		}

		public String getUrl() {
			return url;
		}
	}
}
