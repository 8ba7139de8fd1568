// Stand-in for the Ezviz SDK's BaseException: a failed request, with its ErrorInfo.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class BaseException extends Exception {
    private final ErrorInfo info = new ErrorInfo();

    public BaseException(String message, int errorCode) {
        super(message);
        info.errorCode = errorCode;
        info.description = message;
    }

    public ErrorInfo getObject() {
        return info;
    }
}
