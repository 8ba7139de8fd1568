/*
 * Read-only pair of text values; both stay null if their keys are missing.
 */
package net.nordazo.tourismwei.model;

/**
 * An id and its label, as the filter lists give them.
 */
public class IdAndName {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
