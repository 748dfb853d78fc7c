package com.zalsatix.bean;

/**
 * Every server answer (Gson): code (200 = success), msg, and the payload kept whole in data, so
 * NetHeaderUtils can re-read it as a concrete bean.
 */
public class BaseBean {

    private int code;
    /**
     * Filled by Gson; only code has a getter here.
     */
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }
}
