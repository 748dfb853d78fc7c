/*
 * Builds a full-screen bottom popup for picking a birthday with three StringScrollPicker wheels,
 * switchable between solar and lunar month and day names and between showing and hiding the year
 * wheel. The constructor fills the year list, then initView wires the wheels and buttons and
 * creates the PopupWindow, so show() works only after construction. Two flags, isLunar and
 * isHideYear, are read by getMonthList, getDayList and refreshSwitch, and the day list is rebuilt
 * whenever the year, the month or a flag changes. Confirm reads the three selected positions back
 * through the same lists and hands the string values to the callback.
 */
package com.zalsatix.utils.DatePickerUtils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsatix.R;
import com.zalsatix.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 生日选择弹窗: 公历/农历, 显示/隐藏年份, 年月日三个滚轮. 打开时默认今天 (公历).
 */
public class CalendarSelector {

    private Activity mContext;
    private ICalendarSelectorCallBack mCallBack;
    private PopupWindow mPopupWindow;
    private TextView tvSolar, tvLunar, tvShowYear, tvHideYear;
    private StringScrollPicker mSspYear, mSspMonth, mSspDay;

    /**
     * Index i holds year 1900 + i, which getDayList relies on when it turns the year wheel
     * position back into a year.
     */
    private List<String> mYearList = new ArrayList<>();
    private boolean isLunar = false; // 是否农历
    private boolean isHideYear = false; // 是否隐藏年份

    public CalendarSelector(Activity context, ICalendarSelectorCallBack callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
        // 年份 1900 到今年
        for (int i = 1900; i <= TimeUtils.getYear(); i++) {
            // The loop includes the current year, so the list has (current year − 1899) entries
            // and its last index is this year.
            mYearList.add(i + "年");
        }
        initView();
    }

    private void initView() {
        View popupWindow = LayoutInflater.from(mContext).inflate(R.layout.popup_calendar_selector, null);
        tvSolar = popupWindow.findViewById(R.id.tv_cs_solar);
        tvLunar = popupWindow.findViewById(R.id.tv_cs_lunar);
        tvShowYear = popupWindow.findViewById(R.id.tv_cs_show_year);
        tvHideYear = popupWindow.findViewById(R.id.tv_cs_hide_year);
        mSspYear = popupWindow.findViewById(R.id.ssp_cs_year);
        mSspMonth = popupWindow.findViewById(R.id.ssp_cs_month);
        mSspDay = popupWindow.findViewById(R.id.ssp_cs_day);

        // 默认今天
        mSspYear.setIsCirculation(false);
        // The year is set first, then the month, then the day, because getDayList reads the year
        // and month positions and gives the right day count only once both are set.
        mSspYear.setData(mYearList);
        // setSelectedPosition stores the index without a range check and fires no listener, so
        // these defaults never trigger the day refresh below.
        mSspYear.setSelectedPosition(mYearList.size() - 1);
        mSspMonth.setData(getMonthList());
        mSspMonth.setSelectedPosition(TimeUtils.getMonth() - 1);
        mSspDay.setData(getDayList());
        // Today's day of month minus one always fits, because the day list was just built for the
        // current year and month.
        mSspDay.setSelectedPosition(TimeUtils.getDay() - 1);
        // 年份或月份变了, 日的条数跟着变
        ScrollPickerView.OnSelectedListener refreshDays = new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                // This runs when the user lifts a finger on the year or month wheel. setData keeps
                // the day position unless it no longer fits: for example, 31日 followed by a switch
                // to a 30-day month moves the selection to 30日.
                mSspDay.setData(getDayList());
            }
        };
        mSspYear.setOnSelectedListener(refreshDays);
        mSspMonth.setOnSelectedListener(refreshDays);
        // Applies the starting colours and wheel visibility for solar mode with the year shown.
        refreshSwitch();

        //公历
        tvSolar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLunar(false);
            }
        });
        //农历
        tvLunar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLunar(true);
            }
        });
        //显示年份
        tvShowYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHideYear = false;
                refreshSwitch();
            }
        });
        //隐藏年份
        tvHideYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHideYear = true;
                refreshSwitch();
            }
        });
        //确定
        popupWindow.findViewById(R.id.tv_cs_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                // The year is read from the year wheel even when that wheel is hidden; the
                // receiver gets both flags as the strings 是 or 否.
                map.put("year", mYearList.get(mSspYear.getSelectedPosition()));
                // The lists are rebuilt from the current flags, so the names match what the wheels
                // display.
                map.put("month", getMonthList().get(mSspMonth.getSelectedPosition()));
                map.put("day", getDayList().get(mSspDay.getSelectedPosition()));
                map.put("isHideYear", isHideYear ? "是" : "否");
                map.put("isLunar", isLunar ? "是" : "否");
                mCallBack.transmitPeriod(map);
                mPopupWindow.dismiss();
            }
        });
        //取消
        popupWindow.findViewById(R.id.tv_cs_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        initPopup(popupWindow);
    }

    private void initPopup(View popupWindow) {
        // Full-screen and focusable, so the whole window area belongs to the popup while it is
        // open.
        mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.take_photo_anim);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dim applied in show(), whether the popup closes by confirm, by
                // cancel or by a touch outside.
                Utils.backgroundAlpha(mContext, 1.0f);
            }
        });
    }

    /**
     * 切换公历/农历, 月、日换成对应的名称 (位置不变)
     */
    private void switchLunar(boolean lunar) {
        // Positions are kept, so month position 0 shows 1月 in solar mode and 正月 in lunar mode.
        isLunar = lunar;
        mSspMonth.setData(getMonthList());
        // Lunar days are a fixed 30 entries. Going back to solar can clamp the day: 三十 in February
        // moves to the last day of February.
        mSspDay.setData(getDayList());
        refreshSwitch();
    }

    /**
     * 选中的一项为主题色; 隐藏年份时不显示年份滚轮
     */
    private void refreshSwitch() {
        int selected = mContext.getResources().getColor(R.color.fff86874);
        int normal = mContext.getResources().getColor(R.color.ffaaaaaa);
        tvSolar.setTextColor(isLunar ? normal : selected);
        tvLunar.setTextColor(isLunar ? selected : normal);
        tvShowYear.setTextColor(isHideYear ? normal : selected);
        tvHideYear.setTextColor(isHideYear ? selected : normal);
        mSspYear.setVisibility(isHideYear ? View.GONE : View.VISIBLE);
        // It is called here as well because hiding the year changes the length of February.
        mSspDay.setData(getDayList());
    }

    /**
     * 公历 "1月"…"12月", 农历 "正月"…"腊月"
     */
    private List<String> getMonthList() {
        if (isLunar) {
            // This is always 12 names; lunar leap months are not offered.
            return Arrays.asList(Utils.LUNAR_MONTHS);
        }
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            list.add(i + "月");
        }
        return list;
    }

    /**
     * 公历 "1日"…当月天数 (隐藏年份时二月按 29 天), 农历 "初一"…"三十"
     */
    private List<String> getDayList() {
        if (isLunar) {
            return Arrays.asList(Utils.LUNAR_DAYS);
        }
        // Clearing first drops the current time of day, so only the date fields set next count.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // With the year hidden, 2000 is used; it is a leap year, so February offers 29 days.
        // Otherwise the year is 1900 + wheel position, and the month position is already 0-based,
        // as Calendar expects.
        calendar.set(isHideYear ? 2000 : 1900 + mSspYear.getSelectedPosition(), mSspMonth.getSelectedPosition(), 1);
        List<String> list = new ArrayList<>();
        // getActualMaximum gives 28 to 31. For example, February 1900 gives 28, because 1900 is
        // not a leap year.
        for (int i = 1; i <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            list.add(i + "日");
        }
        return list;
    }

    /**
     * 显示日期选择弹窗
     */
    public void show(View view) {
        // Hides any open keyboard and dims the activity window before the popup slides in at the
        // bottom; the dismiss listener undoes the dim.
        Utils.hideSoftInput(mContext);
        Utils.backgroundAlpha(mContext, 0.5f);
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public interface ICalendarSelectorCallBack {
        void transmitPeriod(HashMap<String, String> map);
    }
}
