/*
 * Shows a bottom popup with a title field and solar year, month and day wheels for a countdown
 * date, then returns the entered title and the chosen date to a callback as strings. The year
 * wheel starts at the current year, captured once in mFirstYear, and every year index is converted
 * as mFirstYear + position. show() presets the title and the wheels from a date string, falling
 * back to today, and rebuilds the day list after the year and month are placed. Closing the popup
 * hides the title field's keyboard and restores the window brightness.
 */
package com.zalsatix.utils.DatePickerUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zalsatix.R;
import com.zalsatix.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 倒数日弹窗: 标题 + 公历年月日三个滚轮
 */
public class DateCalendarSelector {

    private Activity mContext;
    private ICalendarSelectorCallBack mCallBack;
    private PopupWindow mPopupWindow;
    private EditText etTitle;
    private StringScrollPicker mSspYear, mSspMonth, mSspDay;

    private List<String> mYearList = new ArrayList<>();
    private List<String> mMonthList = new ArrayList<>();
    /**
     * Captured once at construction; if the popup outlives the new year, positions still count
     * from the year it was built.
     */
    private int mFirstYear; // 年份滚轮第一项

    public DateCalendarSelector(Activity context, ICalendarSelectorCallBack callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
        // 年份 今年起 50 年
        mFirstYear = TimeUtils.getYear();
        // The bounds are inclusive, which gives 51 years, from this year to this year + 50.
        for (int i = mFirstYear; i <= mFirstYear + 50; i++) {
            mYearList.add(i + "年");
        }
        for (int i = 1; i <= 12; i++) {
            mMonthList.add(i + "月");
        }
        initView();
    }

    private void initView() {
        View popupWindow = LayoutInflater.from(mContext).inflate(R.layout.popup_date_calendar_selector, null);
        etTitle = popupWindow.findViewById(R.id.et_dcs_title);
        mSspYear = popupWindow.findViewById(R.id.ssp_dcs_year);
        mSspMonth = popupWindow.findViewById(R.id.ssp_dcs_month);
        mSspDay = popupWindow.findViewById(R.id.ssp_dcs_day);
        // Years do not wrap around, so the first and last year are hard stops.
        mSspYear.setIsCirculation(false);
        mSspYear.setData(mYearList);
        mSspMonth.setData(mMonthList);
        // 年份或月份变了, 日的条数跟着变
        ScrollPickerView.OnSelectedListener refreshDays = new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                // This fires on finger lift. The day position stays unless the new month is
                // shorter, in which case it moves to the last day.
                mSspDay.setData(getDayList());
            }
        };
        mSspYear.setOnSelectedListener(refreshDays);
        mSspMonth.setOnSelectedListener(refreshDays);

        //确定
        popupWindow.findViewById(R.id.tv_dcs_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("title", etTitle.getText().toString());
                map.put("year", mYearList.get(mSspYear.getSelectedPosition()));
                map.put("month", mMonthList.get(mSspMonth.getSelectedPosition()));
                // Built from the position rather than the list, because entry i of the day list is
                // always (i + 1) + "日".
                map.put("day", (mSspDay.getSelectedPosition() + 1) + "日");
                mCallBack.transmitPeriod(map);
                mPopupWindow.dismiss();
            }
        });
        //取消
        popupWindow.findViewById(R.id.tv_dcs_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        initPopup(popupWindow);
    }

    private void initPopup(View popupWindow) {
        mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.take_photo_anim);
        // 输入标题时键盘把弹窗顶上去
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 键盘属于弹窗里的输入框, 要用它的 token 收起
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
                Utils.backgroundAlpha(mContext, 1.0f);
            }
        });
    }

    /**
     * "1日"…选中年月的天数
     */
    private List<String> getDayList() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The month position is already 0-based, as Calendar expects. For example, year position 1
        // and month position 1 mean February of next year, which has 28 or 29 days.
        calendar.set(mFirstYear + mSspYear.getSelectedPosition(), mSspMonth.getSelectedPosition(), 1);
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            list.add(i + "日");
        }
        return list;
    }

    /**
     * 显示弹窗, 标题和日期 ("2027年1月5日") 为预设值; 日期为空或读不出时预设今天
     */
    public void show(View view, String title, String date) {
        // Today is the default, replaced only when the whole date string parses and its year falls
        // on the wheel.
        int year = TimeUtils.getYear();
        int month = TimeUtils.getMonth();
        int day = TimeUtils.getDay();
        try {
            // A null date, or one without 年, throws here, and the catch keeps today. A string
            // shaped Y年M月D日 yields Y, M and D.
            int dateYear = Integer.parseInt(date.substring(0, date.indexOf("年")));
            int dateMonth = TimeUtils.getDateStrToMonth(date);
            int dateDay = TimeUtils.getDateStrToDate(date);
            // 年份不在滚轮范围内时也用今天
            if (dateYear >= mFirstYear && dateYear < mFirstYear + mYearList.size()) {
                // The range check's upper bound, mFirstYear + 51, is exclusive to match the 51
                // wheel entries. Any other year keeps today for all three fields, not just the
                // year.
                year = dateYear;
                month = dateMonth;
                day = dateDay;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        etTitle.setText(title);
        // Puts the cursor after the preset title.
        etTitle.setSelection(etTitle.getText().length());
        // The year and month must be placed before the day list is rebuilt, because getDayList
        // reads both positions.
        mSspYear.setSelectedPosition(year - mFirstYear);
        mSspMonth.setSelectedPosition(month - 1);
        mSspDay.setData(getDayList());
        // Set after setData so that the list for the chosen month is already in place; the index
        // is stored without clamping.
        mSspDay.setSelectedPosition(day - 1);
        Utils.hideSoftInput(mContext);
        Utils.backgroundAlpha(mContext, 0.5f);
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public interface ICalendarSelectorCallBack {
        void transmitPeriod(HashMap<String, String> map);
    }
}
