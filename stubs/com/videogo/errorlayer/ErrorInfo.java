// Stand-in for the Ezviz SDK's ErrorInfo: the code and text of a failed request.
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;
    public String description;
}
