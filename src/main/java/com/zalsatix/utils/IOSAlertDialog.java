/*
 * Shows a dialog with a title, a message and cancel and confirm buttons on a white rounded
 * background; each button closes the dialog before passing the click on to the caller's listener.
 */
package com.zalsatix.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalsatix.R;

/**
 * iOS 风格的两个按钮提示框：标题、内容、取消 / 确定；点击按钮先关闭再回调
 */
public class IOSAlertDialog extends Dialog {

    public IOSAlertDialog(Context context, String title, String msg,
                          final View.OnClickListener confirm, final View.OnClickListener cancel) {
        super(context, android.R.style.Theme_Dialog);
        // Must run before setContentView, which is why it comes before the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ios_alert);
        // 白色圆角背景
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, R.color.white));
        // A 12dp corner radius, converted to pixels with the screen density.
        background.setCornerRadius(12 * context.getResources().getDisplayMetrics().density);
        getWindow().setBackgroundDrawable(background);

        ((TextView) findViewById(R.id.tv_alert_title)).setText(title);
        ((TextView) findViewById(R.id.tv_alert_msg)).setText(msg);
        findViewById(R.id.tv_alert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the listener runs. Both listeners are called
                // without a null check, so callers pass non-null ones.
                dismiss();
                cancel.onClick(v);
            }
        });
        findViewById(R.id.tv_alert_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                confirm.onClick(v);
            }
        });
    }
}
