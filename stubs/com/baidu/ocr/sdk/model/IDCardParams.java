// Stand-in for the Baidu OCR SDK's IDCardParams: the picture and side of an ID card to read.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {
    public static final String ID_CARD_SIDE_FRONT = "front";
    public static final String ID_CARD_SIDE_BACK = "back";

    private File imageFile;
    private String idCardSide;
    private boolean detectDirection;
    private int imageQuality;

    public void setImageFile(File file) {
        imageFile = file;
    }

    public void setIdCardSide(String side) {
        idCardSide = side;
    }

    public void setDetectDirection(boolean detect) {
        detectDirection = detect;
    }

    public void setImageQuality(int quality) {
        imageQuality = quality;
    }
}
