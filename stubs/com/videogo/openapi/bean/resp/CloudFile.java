// Stand-in for the Ezviz SDK's CloudFile: a recording kept in the Ezviz cloud.
package com.videogo.openapi.bean.resp;

/**
 * Empty here; the SDK's CloudFile carries the recording's fields.
 */
public class CloudFile {
}
