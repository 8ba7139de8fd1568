/*
 * Wraps two lookups against the Ezviz Open SDK, reached through TourismApplication.getOpenSDK().
 * One picks a single camera of a device, using bounds checks instead of exceptions. The other
 * collects a whole device list page by page, and an SDK failure while paging passes up as
 * BaseException.
 */
package net.nordazo.tourismwei.video.activity.video.hk.util;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import net.nordazo.tourismwei.TourismApplication;

import java.util.ArrayList;
import java.util.List;

/** Helpers over the Ezviz cloud's device beans. */
public class EZUtils {

    private EZUtils() {
    }

    /** The device's camera at cameraIndex, or null when the device has no such camera. */
    public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo deviceInfo, int cameraIndex) {
        if (deviceInfo == null) {
            return null;
        }
        List<EZCameraInfo> cameras = deviceInfo.getCameraInfoList();
        // Example: for a device with two cameras, index 2 or -1 gives null rather than an
        // IndexOutOfBoundsException.
        if (cameras == null || cameraIndex < 0 || cameraIndex >= cameras.size()) {
            return null;
        }
        return cameras.get(cameraIndex);
    }

    /**
     * Every device shared with the account (shared true) or of the account itself, asked for
     * pageSize at a time until a short page comes back.
     */
    public static List<EZDeviceInfo> getAllDevices(boolean shared, int pageSize) throws BaseException {
        List<EZDeviceInfo> all = new ArrayList<>();
        for (int page = 0; ; page++) {
            List<EZDeviceInfo> pageList = shared
                    ? TourismApplication.getOpenSDK().getSharedDeviceList(page, pageSize)
                    : TourismApplication.getOpenSDK().getDeviceList(page, pageSize);
            if (pageList == null) {
                return all;
            }
            all.addAll(pageList);
            // Example: pageSize 10 with 23 devices fetches pages 0, 1 and 2 (10, 10 and 3 rows)
            // and stops on the page of 3. With exactly 20 devices, a third, empty page is fetched
            // to find the end.
            if (pageList.size() < pageSize) {
                return all;
            }
        }
    }
}
