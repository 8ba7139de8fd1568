// Stand-in for the camera platform SDK's InfoManager: the session of the current platform login.
package com.uniview.airimos.manager;

public class InfoManager {
    private static volatile String baseUrl;
    private static volatile String server;
    private static volatile String session;
    private static volatile int mediaPort;

    static void login(String baseUrl, String server, String session, int mediaPort) {
        InfoManager.baseUrl = baseUrl;
        InfoManager.server = server;
        InfoManager.mediaPort = mediaPort;
        InfoManager.session = session;
    }

    static String getBaseUrl() {
        return baseUrl;
    }

    static String getSession() {
        return session;
    }

    public static boolean isLogin() {
        return session != null;
    }

    public static void clear() {
        session = null;
    }

    public static String getServer() {
        return server;
    }

    /** The port that streams are read from, as the platform named it at login (0: none). */
    public static int getMediaPort() {
        return mediaPort;
    }
}
