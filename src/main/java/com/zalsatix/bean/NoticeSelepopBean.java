package com.zalsatix.bean;

/**
 * One row of the reminder-days popup: its label and whether it is on (1) or off (0).
 */
public class NoticeSelepopBean {

    private String seleTit;
    private int seleType;

    public String getSeleTit() {
        return seleTit;
    }

    public void setSeleTit(String seleTit) {
        this.seleTit = seleTit;
    }

    public int getSeleType() {
        return seleType;
    }

    public void setSeleType(int seleType) {
        this.seleType = seleType;
    }
}
