/*
 * Stored countdown entry. Its title and date are persisted columns, set through the setters before
 * saving.
 */
package com.zalsatix.bean;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 倒数日 (LitePal row).
 */
public class AnniversaryBean extends LitePalSupport {

    /**
     * Has no setter; LitePal fills it when the row is saved or read back.
     */
    private int id;
    private String annTitle;
    private String annDate;
    // Days left, computed for the list; not stored.
    @Column(ignore = true)
    private int nextDay;

    public AnniversaryBean() {
    }

    public int getId() {
        return id;
    }

    public String getAnnTitle() {
        return annTitle;
    }

    public void setAnnTitle(String annTitle) {
        this.annTitle = annTitle;
    }

    public String getAnnDate() {
        return annDate;
    }

    public void setAnnDate(String annDate) {
        this.annDate = annDate;
    }

    public int getNextDay() {
        return nextDay;
    }

    public void setNextDay(int nextDay) {
        this.nextDay = nextDay;
    }
}
