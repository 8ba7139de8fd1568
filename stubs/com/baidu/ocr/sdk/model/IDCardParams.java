// Stand-in for the Baidu OCR SDK's IDCardParams: the picture and side of an ID card to read.
package com.baidu.ocr.sdk.model;

import java.io.File;

/**
 * These setters store nothing here, where Baidu's IDCardParams keeps them for the request.
 */
public class IDCardParams {
    public static final String ID_CARD_SIDE_FRONT = "front";
    public static final String ID_CARD_SIDE_BACK = "back";

    public void setImageFile(File file) {
    }

    public void setIdCardSide(String side) {
    }

    public void setDetectDirection(boolean detect) {
    }

    public void setImageQuality(int quality) {
    }
}
