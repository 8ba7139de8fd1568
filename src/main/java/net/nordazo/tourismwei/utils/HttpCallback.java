package net.nordazo.tourismwei.utils;

/**
 * Result of one request made by NoProgressGetUtil, NoProgressPostUtil or PostUtil, delivered on the
 * main thread.
 */
public interface HttpCallback {

    /**
     * @param backCode the HTTP status (200)
     * @param data     the response body
     * @param url      the full address that was called
     */
    void onHttpSuccess(int backCode, String data, String url);

    /**
     * @param backCode the HTTP status, or -1 when no answer came
     * @param respCode the same status, or -1
     * @param desc     a message fit to show the user
     */
    void onHttpError(int backCode, int respCode, String desc);
}
