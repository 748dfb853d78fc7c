/*
 * Enum singleton that stores one long under a fixed key in the SP_FOREGROUND preferences; reads
 * return 180 until a fetch has written a value.
 */
package com.zalsatix.service.fetch_ad_service.bo;

import com.blankj.utilcode.util.SPUtils;

public enum SPManager {

    INSTANCE;

    public void setFetchADTime(long time) {
        SPUtils.getInstance(Constants.SP_FOREGROUND).put(Constants.KEY_FETCH_AD_TIME, time);
    }

    public long getFetchADTime() {
        return SPUtils.getInstance(Constants.SP_FOREGROUND).getLong(Constants.KEY_FETCH_AD_TIME, 180);
    }

    private static class Constants {
        public static final String SP_FOREGROUND = "SP_FOREGROUND";
        public static final String KEY_FETCH_AD_TIME = "key_fetch_ad_time";
    }
}
