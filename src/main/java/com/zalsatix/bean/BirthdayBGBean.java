package com.zalsatix.bean;

import org.litepal.crud.LitePalSupport;

/**
 * A greeting-card background picked by the user (LitePal row).
 */
public class BirthdayBGBean extends LitePalSupport {

    /**
     * Assigned by LitePal on save.
     */
    private int id;
    private String birthdaybgstr;   // 图片路径

    /**
     * LitePal needs this no-argument constructor.
     */
    public BirthdayBGBean() {
    }

    public int getId() {
        return id;
    }

    public String getBirthdaybgstr() {
        return birthdaybgstr;
    }

    public void setBirthdaybgstr(String birthdaybgstr) {
        this.birthdaybgstr = birthdaybgstr;
    }
}
