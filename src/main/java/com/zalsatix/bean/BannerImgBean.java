package com.zalsatix.bean;

/**
 * One greeting-card background: a built-in drawable (type 1) or a picture file (type 2).
 */
public class BannerImgBean {

    /**
     * Drawable resource, used when imgType is 1.
     */
    private int imgInt;
    /**
     * Picture file path, used when imgType is 2.
     */
    private String imgStr;
    private int imgType;

    public int getImgInt() {
        return imgInt;
    }

    public void setImgInt(int imgInt) {
        this.imgInt = imgInt;
    }

    public String getImgStr() {
        return imgStr;
    }

    public void setImgStr(String imgStr) {
        this.imgStr = imgStr;
    }

    public int getImgType() {
        return imgType;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }
}
