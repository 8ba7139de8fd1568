// Stand-in for the iFlytek SDK's RecognizerResult: one JSON result of dictation.
package com.iflytek.cloud;

public class RecognizerResult {
    private String json;

    /**
     * This always returns null here, because nothing sets json. The SDK's getResultString gives
     * the result's JSON.
     */
    public String getResultString() {
        return json;
    }
}
