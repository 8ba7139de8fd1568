// Stand-in for the Ezviz SDK's RemoteFileInfo: a recording kept on the device.
package com.videogo.remoteplayback;

public class RemoteFileInfo {
}
