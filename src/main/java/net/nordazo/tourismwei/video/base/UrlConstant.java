/*
 * Derives every back-end prefix from the one address Common.apiUri, so all of them point at the
 * same server. It also parses that address once to get the host and port the video platform needs.
 * URI.create throws on a malformed address, which makes this class's initialization fail.
 */
package net.nordazo.tourismwei.video.base;

import java.net.URI;

import net.nordazo.tourismwei.utils.Common;

/**
 * Addresses of the supervision back ends, all read through the one setting that Common reads
 * (system property "tourism.server"), and the video platform's account.
 */
public class UrlConstant {

    private static final String SERVER = Common.apiUri;
    private static final URI SERVER_URI = URI.create(SERVER);

    /** Prefix of the camera pictures' relative paths. */
    public static final String BASE_URL = SERVER + "/";
    /** Prefix of the camera pictures whose paths start with "/Public". */
    public static final String ZX_BASE_URL = SERVER;
    /** Prefix of the case pictures' paths returned by case/uploadFile/. */
    public static final String PHOTO_URL = SERVER + "/";
    /** The law platform (tasks, cases, users). */
    public static final String TEST_BASE_URL = SERVER + "/";
    /** The police platform (ID checks). */
    public static final String POLICE_BASE_URL = SERVER + "/";
    /** The visitor-statistics server. */
    public static final String STATISTICS_URL = SERVER + "/tourist/";
    /** The H5 pages and the H5 statistics service. */
    public static final String H5_URL = SERVER + "/";
    /** The device management platform, which offers the enforcement app's download. */
    public static final String PLATFORM_URL = SERVER + "/";

    /** The video platform's host and port, taken from the setting. */
    public static final String ip = SERVER_URI.getHost();
    public static final String port = String.valueOf(SERVER_URI.getPort() != -1 ? SERVER_URI.getPort()
            : "https".equals(SERVER_URI.getScheme()) ? 443 : 80);
    /** The video platform's account. */
    public static final String username = System.getProperty("tourism.platform.user", "admin");
    /**
     * Both fall back to the built-in default when their system property is unset.
     */
    public static final String password = System.getProperty("tourism.platform.password", "admin");
}
