// Stand-in for the Ezviz SDK's EZDeviceInfo: one device with its cameras.
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EZDeviceInfo implements Parcelable {
    private String deviceSerial;
    private String deviceName;
    private int status;
    private List<EZCameraInfo> cameraInfoList = new ArrayList<>();

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /** The device's state as its callers show and compare it: "在线" (status 1) or "离线". */
    public String getStatus() {
        // Gives text in this stub, while the Ezviz SDK's getStatus gives the int status, where 1
        // means online.
        return status == 1 ? "在线" : "离线";
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeString(deviceName);
        dest.writeInt(status);
        dest.writeTypedList(cameraInfoList);
    }

    public static final Creator<EZDeviceInfo> CREATOR = new Creator<EZDeviceInfo>() {
        @Override
        public EZDeviceInfo createFromParcel(Parcel in) {
            EZDeviceInfo d = new EZDeviceInfo();
            d.deviceSerial = in.readString();
            d.deviceName = in.readString();
            d.status = in.readInt();
            in.readTypedList(d.cameraInfoList, EZCameraInfo.CREATOR);
            return d;
        }

        @Override
        public EZDeviceInfo[] newArray(int size) {
            return new EZDeviceInfo[size];
        }
    };
}
