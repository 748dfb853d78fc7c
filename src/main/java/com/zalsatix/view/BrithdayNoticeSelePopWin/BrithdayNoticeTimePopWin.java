/*
 * Shows a full-screen bottom popup with two scroll pickers, one for hours 00 to 23 and one for
 * minutes 00 to 59, starting at the positions returned by TimeUtils.getHour() and getMinute(). The
 * constructor fills the label lists first, then builds the pickers and the window, then wires the
 * buttons. This order is needed because the pickers read the lists and the listeners need the
 * inflated buttons. Selection listeners keep the chosen labels current, and confirm hands both
 * labels to ICalendarSelectorCallBack before closing the popup. Showing dims the activity to 0.5
 * alpha, and dismissing restores 1.0.
 */
package com.zalsatix.view.BrithdayNoticeSelePopWin;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsatix.R;
import com.zalsatix.utils.DatePickerUtils.ScrollPickerView;
import com.zalsatix.utils.DatePickerUtils.StringScrollPicker;
import com.zalsatix.utils.DatePickerUtils.Utils;
import com.zalsatix.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BrithdayNoticeTimePopWin {

    private Activity mContext; // 上下文对象
    private PopupWindow mPopupWindow; // PopupWindow 对象
    private ICalendarSelectorCallBack mCallBack; // 回调监听器
    private LinearLayout mPopLayout;
    private StringScrollPicker mSspHh; // 时
    private StringScrollPicker mSspMm; // 分
    private TextView tvConfirm, tvCancel;

    private List<String> mHHList; // 小时展示数据
    private List<String> mMMList; // 分钟展示数据
    /**
     * Holds the label text rather than a number, such as "07时".
     */
    private String mSelectedhh; // 当前被选中的时间
    private String mSelectedmm; // 当前被选中的时间
    private HashMap<String, Object> mMap;
    private int mHHPosition = 0; // 当前被选中的时间位置
    private int mMMPosition = 0; // 当前被选中的时间位置

    /**
     * 构造器.
     */
    public BrithdayNoticeTimePopWin(Activity context, ICalendarSelectorCallBack callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
        // These are used directly as list indices in initPicker, so they must lie within 0 to 23
        // and 0 to 59.
        this.mHHPosition = TimeUtils.getHour();
        this.mMMPosition = TimeUtils.getMinute();
        this.initData();
        this.initView();
        this.initListener();
    }

    private void initData() {
        mHHList = new ArrayList<>();
        mMMList = new ArrayList<>();
        // The index equals the hour, so position 7 holds "07时"; a leading zero keeps single digits
        // at two characters.
        for (int i = 0; i < 24; i++) {
            if (i < 10)
                this.mHHList.add("0" + i + "时");
            else
                this.mHHList.add(i + "时");
        }
        // Minutes follow the same pattern, so position 5 holds "05分" and position 45 holds "45分".
        for (int i = 0; i < 60; i++) {
            if (i < 10)
                this.mMMList.add("0" + i + "分");
            else
                this.mMMList.add(i + "分");
        }
    }

    private void initView() {
        View popupWindow = LayoutInflater.from(mContext).inflate(R.layout.popup_window_time_selector, null);
        mPopLayout = popupWindow.findViewById(R.id.pop_layout);
        mSspHh = popupWindow.findViewById(R.id.ssp_hh);
        mSspMm = popupWindow.findViewById(R.id.ssp_mm);
        tvConfirm = popupWindow.findViewById(R.id.tv_confirm);
        tvCancel = popupWindow.findViewById(R.id.tv_cancel);
        initPicker();
        initPopup(popupWindow);
    }

    private void initPicker() {
        this.mSspHh.setIsCirculation(false);
        this.mSspHh.setData(this.mHHList);
        this.mSspHh.setSelectedPosition(this.mHHPosition);
        this.mSspMm.setIsCirculation(false);
        this.mSspMm.setData(this.mMMList);
        this.mSspMm.setSelectedPosition(this.mMMPosition);
        // Seeds the selected labels from the starting positions, so confirm has values before any
        // listener call.
        this.mSelectedhh = this.mHHList.get(this.mHHPosition);
        this.mSelectedmm = this.mMMList.get(this.mMMPosition);
        mSspHh.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                mSelectedhh = mHHList.get(position);
                mHHPosition = position;
            }
        });
        mSspMm.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                mSelectedmm = mMMList.get(position);
                mMMPosition = position;
            }
        });
    }

    private void initPopup(View popupWindow) {
        // The window is full size, so the layout around the panel covers the screen while the
        // popup is shown.
        mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.take_photo_anim);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full alpha however the popup is closed.
                Utils.backgroundAlpha(mContext, 1.0f);
            }
        });
    }

    private void initListener() {
        //时间点击确定
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values keep their suffixes, so confirming hour 9 and minute 30 sends "09时" and
                // "30分"; a receiver that wants numbers has to drop the last character.
                HashMap<String, String> map = new HashMap<>();
                map.put("hour", mSelectedhh);
                map.put("minute", mSelectedmm);
                mCallBack.transmitPeriod(map);
                mPopupWindow.dismiss();
            }
        });
        //时间点击取消
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * 显示时间选择弹窗
     */
    public void show(View view) {
        // Hides the keyboard, then dims the activity before showing the popup at the bottom of the
        // anchor view's window.
        Utils.hideSoftInput(mContext);
        Utils.backgroundAlpha(mContext, 0.5f);
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Receives the confirmed "hour" and "minute" labels; only the confirm button calls it, so
     * cancelling or tapping outside delivers nothing.
     */
    public interface ICalendarSelectorCallBack {
        void transmitPeriod(HashMap<String, String> selectedTime);
    }

}
