// Stand-in for the iFlytek SDK's SpeechError.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /**
     * This takes only a description. The SDK's SpeechError carries an error code read through
     * getErrorCode, which this stub lacks.
     */
    public SpeechError(String description) {
        super(description);
    }
}
