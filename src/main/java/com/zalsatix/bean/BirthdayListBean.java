/*
 * Persisted friend's birthday. It holds name, sex, an avatar chosen by picture path or by default
 * index, a calendar type with its date text, and a card background index. Every field except id
 * has a plain getter and setter.
 */
package com.zalsatix.bean;

import org.litepal.crud.LitePalSupport;

/**
 * A friend's birthday (LitePal row); an unsaved one (id 0) holds the user's own profile.
 */
public class BirthdayListBean extends LitePalSupport {

    /**
     * Has no setter; LitePal assigns it when the row is saved.
     */
    private int id;
    private String userImg;        // 头像路径，空串用默认头像
    /**
     * Only used when userImg is empty, so it must lie within MyApp.myImgArr's four entries, 0 to
     * 3.
     */
    private int userImgIndex;      // 默认头像角标（MyApp.myImgArr）
    private String userSex;        // 男 / 女
    private String userName;
    private int birthdayType;      // 1 公历 2 农历
    /**
     * Kept as text; which calendar it is read in follows birthdayType.
     */
    private String birthdayDate;
    private int birthdaybgindex;   // 贺卡背景角标

    public BirthdayListBean() {
    }

    public int getId() {
        return id;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public int getUserImgIndex() {
        return userImgIndex;
    }

    public void setUserImgIndex(int userImgIndex) {
        this.userImgIndex = userImgIndex;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getBirthdayType() {
        return birthdayType;
    }

    public void setBirthdayType(int birthdayType) {
        this.birthdayType = birthdayType;
    }

    public String getBirthdayDate() {
        return birthdayDate;
    }

    public void setBirthdayDate(String birthdayDate) {
        this.birthdayDate = birthdayDate;
    }

    public int getBirthdaybgindex() {
        return birthdaybgindex;
    }

    public void setBirthdaybgindex(int birthdaybgindex) {
        this.birthdaybgindex = birthdaybgindex;
    }
}
