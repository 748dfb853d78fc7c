/*
 * Builds and shows a two-button iOS-style dialog in one call.
 */
package com.zalsatix.utils;

import android.content.Context;
import android.view.View;

public class AlertDialogUtil {

    /**
     * 显示一个 iOS 风格的两按钮提示框并返回它
     */
    public static IOSAlertDialog simpleTwoButtonAlertView(Context context, String title, String msg,
                                                          View.OnClickListener confirm, View.OnClickListener cancel) {
        IOSAlertDialog dialog = new IOSAlertDialog(context, title, msg, confirm, cancel);
        // Shown before it is returned, so callers only need to keep the result, for example in
        // iosAlertDialogs so it is dismissed in onDestroy.
        dialog.show();
        return dialog;
    }
}
