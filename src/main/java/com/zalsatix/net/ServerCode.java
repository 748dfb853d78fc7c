/*
 * Maps numeric status codes from the server to user-facing messages. get searches the constants
 * linearly by code and returns CODE_ERROR for any code without a match, so it never returns null.
 */
package com.zalsatix.net;

import android.content.Context;

public enum ServerCode {

    CODE_TOKENDUE(2, "登陆已失效，请重新登陆"),
    CODE_DATAEMPTY(3, "数据加载失败，请重新尝试"),
    CODE_DATAEMPTY1(202, "暂无更多内容"),
    CODE_ERROR(9999, "网络偷懒，一会收拾它"),
    ;


    private String message;
    private int resourceID;
    private int code;

    private ServerCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * resourceID is never set by the constructor; while it is 0 (no resource) the message is given.
     */
    public String getMessage(Context context) {
        return this.resourceID == 0 ? this.message : context.getResources().getString(this.resourceID);
    }

    public int getCode() {
        return this.code;
    }

    /**
     * 根据 code 获取相应的枚举类型
     */
    public static ServerCode get(int code) {
        // Example: get(202) returns CODE_DATAEMPTY1, while get(500) matches no constant and falls
        // through to CODE_ERROR.
        ServerCode[] ary = ServerCode.values();
        for (int i = 0; i != ary.length; i++) {
            if (ary[i].getCode() == code) {
                return ary[i];
            }
        }
        return ServerCode.CODE_ERROR;
    }

}
