/** Stand-in for guoqi ActionSheet (not served): a bottom dialog built in code. */
package com.guoqi.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Rows 从相册选择 (100), 拍照 (200) and 取消 (300). */
public class ActionSheet {

    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    /** Shows the sheet; a tap on a row dismisses it and reports that row's code. */
    public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#EEEEEE"));
        String[] titles = {"从相册选择", "拍照", "取消"};
        final int[] codes = {100, 200, 300};
        for (int i = 0; i < titles.length; i++) {
            final int code = codes[i];
            TextView row = new TextView(context);
            row.setText(titles[i]);
            row.setTextSize(16);
            row.setTextColor(Color.parseColor("#333333"));
            row.setGravity(Gravity.CENTER);
            row.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density));
            // A thin line between the two choices, a wider gap above 取消.
            lp.topMargin = i == 0 ? 0 : (int) ((code == 300 ? 8 : 1) * density);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    actionSheetSelected.onClick(code);
                }
            });
            layout.addView(row, lp);
        }
        dialog.setContentView(layout);
        dialog.setOnCancelListener(cancelListener);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        return dialog;
    }
}
