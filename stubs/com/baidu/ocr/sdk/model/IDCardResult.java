// Stand-in for the Baidu OCR SDK's IDCardResult: what was read from an ID card.
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    private String idNumber;

    public String getIdNumber() {
        return idNumber;
    }
}
