package net.nordazo.tourismwei.video.net.exception;

/**
 * Error codes handed to the views' showError. The presenters report other failures as 0
 * (categories) and 1 (areas).
 */
public class ErrorStatus {
    /** The network could not be reached. */
    public static final int NETWORK_ERROR = 2;
}
