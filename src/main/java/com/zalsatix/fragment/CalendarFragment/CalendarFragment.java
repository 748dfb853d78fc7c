/*
 * Shows a two-year birthday calendar. On each resume it loads the saved birthdays from LitePal and
 * adds the user's own birthday from shared preferences. It converts each birthday to solar dates
 * for this year and next, then marks those days on the CalendarView with the names of everyone
 * born that day. initView finds the views and wires the today button and the select listener, and
 * initData sets the range and the header. Selection state lives in indexCalendar, so tapping an
 * already selected day that has no birthday opens AddBirthdayActivity with that date.
 */
package com.zalsatix.fragment.CalendarFragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalsatix.R;
import com.zalsatix.activity.AddBirthdayActivity.AddBirthdayActivity;
import com.zalsatix.base.BaseMVPFragment;
import com.zalsatix.bean.BirthdayListBean;
import com.zalsatix.presenter.IPresenter;
import com.zalsatix.utils.AppKey;
import com.zalsatix.utils.DatePickerUtils.LunarCalendar;
import com.zalsatix.utils.DatePickerUtils.Utils;
import com.zalsatix.utils.IsNullUtils;
import com.zalsatix.utils.SharedPreferencedUtils;
import com.zalsatix.utils.TimeUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class CalendarFragment extends BaseMVPFragment implements CalendarView.OnCalendarSelectListener {

    private TextView tvMonthDay;
    private TextView tvYear;
    private TextView tvLunar;
    private FrameLayout rightButton;
    private CalendarView mCalendarView;
    /**
     * Last selected day; a click on a day equal to it counts as a second tap. It is set in
     * initData, by the today button and on every selection.
     */
    private Calendar indexCalendar;


    @Override
    public void onResume() {
        super.onResume();
        //设置生日的列表
        List<BirthdayListBean> birthdayBeanList = LitePal.findAll(BirthdayListBean.class);
        //把引导页添加上去
        if (!IsNullUtils.isIsNull(SharedPreferencedUtils.getString(context, AppKey.USER_DATE))) {
            BirthdayListBean birthdayListBean = new BirthdayListBean();
            birthdayListBean.setUserSex(SharedPreferencedUtils.getString(context, AppKey.USER_SEX));
            birthdayListBean.setBirthdayDate(SharedPreferencedUtils.getString(context, AppKey.USER_DATE));
            birthdayListBean.setBirthdayType(SharedPreferencedUtils.getInteger(context, AppKey.USER_TYPE));
            birthdayListBean.setUserName(SharedPreferencedUtils.getString(context, AppKey.USER_NAME));
            birthdayListBean.setUserImg(SharedPreferencedUtils.getString(context, AppKey.USER_IMG));
            birthdayListBean.setUserImgIndex(SharedPreferencedUtils.getInteger(context, AppKey.USER_IMG_INDEX));
            birthdayListBean.setBirthdaybgindex(SharedPreferencedUtils.getInteger(context, AppKey.USER_BG_INDEX));
            birthdayBeanList.add(birthdayListBean);
        }
        Map<String, Calendar> map = new HashMap<>();
        for (BirthdayListBean bean : birthdayBeanList) {
            StringBuffer sbuffer = new StringBuffer();
            int currentPageYear = TimeUtils.getYear();
            // A stored date that has a year loses its four digits and 年 through substring(5), so
            // both branches give this year, 年, then month and day text. For a lunar date ending in
            // 冬月初八, substring(5, 7) is then 冬月 and substring(7) is 初八.
            if (bean.getBirthdayDate().indexOf("年") != -1) {
                sbuffer.append(TimeUtils.getYear());
                sbuffer.append("年");
                sbuffer.append(bean.getBirthdayDate().substring(5));
            } else {
                sbuffer.append(TimeUtils.getYear());
                sbuffer.append("年");
                sbuffer.append(bean.getBirthdayDate());
            }
            int month = 0;
            int day = 0;
            // Type 1 is read as a solar date straight from the string. Any other type is taken as
            // lunar and converted with lunarToSolar, whose result holds the solar year, month and
            // day at indexes 0, 1 and 2.
            if (bean.getBirthdayType() == 1) {
                month = TimeUtils.getDateStrToMonth(sbuffer.toString());
                day = TimeUtils.getDateStrToDate(sbuffer.toString());
            } else {
                int[] intDateList;
                // A stored lunar date has no leap mark: even when this year's leap month has its
                // number, it is the regular month, as TimeUtils counts it.
                if (LunarCalendar.leapMonth(Integer.valueOf(sbuffer.substring(0, 4))) != 0 && LunarCalendar.leapMonth(Integer.valueOf(sbuffer.substring(0, 4))) == Utils.momthsIndexOf(sbuffer.substring(5, 7))) {
                    intDateList = LunarCalendar.lunarToSolar(Integer.valueOf(sbuffer.substring(0, 4)), Utils.momthsIndexOf(sbuffer.substring(5, 7)), Utils.dayIndexOf(sbuffer.substring(7, sbuffer.length())), false);
                } else {
                    intDateList = LunarCalendar.lunarToSolar(Integer.valueOf(sbuffer.substring(0, 4)), Utils.momthsIndexOf(sbuffer.substring(5, 7)), Utils.dayIndexOf(sbuffer.substring(7, sbuffer.length())), false);
                }
                // 冬月 and 腊月 can fall in the next solar year: this year's date is then the one
                // of the lunar year before.
                if (intDateList[0] > currentPageYear) {
                    intDateList = LunarCalendar.lunarToSolar(currentPageYear - 1, Utils.momthsIndexOf(sbuffer.substring(5, 7)), Utils.dayIndexOf(sbuffer.substring(7, sbuffer.length())), false);
                }
                month = intDateList[1];
                day = intDateList[2];
            }
            // Every birthday that lands on the same day this year, this one included, becomes a
            // sub-scheme of the mark, so the month view can show a count.
            List<BirthdayListBean> indexBeanList = addIndexSize(currentPageYear, month, day, birthdayBeanList);
            // Marked in both this year and next, matching the two-year range set in initData; a
            // lunar date falls on another solar day next year. Keys are the Calendar's string form,
            // so duplicates on one day overwrite instead of stacking.
            map.put(getSchemeCalendar(currentPageYear, month, day, 0xfff86874, bean.getUserName(), indexBeanList).toString(),
                    getSchemeCalendar(currentPageYear, month, day, 0xfff86874, bean.getUserName(), indexBeanList));
            // Only lunar dates are converted again for next year, with the same previous-year
            // fallback. A solar date keeps this year's month, day and same-day list.
            if (bean.getBirthdayType() != 1) {
                int[] intDateList = LunarCalendar.lunarToSolar(currentPageYear + 1, Utils.momthsIndexOf(sbuffer.substring(5, 7)), Utils.dayIndexOf(sbuffer.substring(7, sbuffer.length())), false);
                if (intDateList[0] > currentPageYear + 1) {
                    intDateList = LunarCalendar.lunarToSolar(currentPageYear, Utils.momthsIndexOf(sbuffer.substring(5, 7)), Utils.dayIndexOf(sbuffer.substring(7, sbuffer.length())), false);
                }
                month = intDateList[1];
                day = intDateList[2];
                indexBeanList = addIndexSize(currentPageYear + 1, month, day, birthdayBeanList);
            }
            map.put(getSchemeCalendar(currentPageYear + 1, month, day, 0xfff86874, bean.getUserName(), indexBeanList).toString(),
                    getSchemeCalendar(currentPageYear + 1, month, day, 0xfff86874, bean.getUserName(), indexBeanList));
        }
        // Marks are rebuilt on every resume, so a birthday added in another screen shows up when
        // the user comes back. Clearing first drops days that no longer have a birthday.
        mCalendarView.clearSchemeDate();
        mCalendarView.setSchemeDate(map);
    }




    @Override
    protected IPresenter createPresenter() {
        // No presenter: the fragment reads LitePal and shared preferences itself.
        return null;
    }

    @Override
    protected int getContextView() {
        return R.layout.fragment_calendar;
    }

    @Override
    protected void initData() {
        //设置日历视图可视化范围
        mCalendarView.setRange(TimeUtils.getYear(), 1, 1, TimeUtils.getYear() + 1, 12, 31);
        //滚动到当前
        mCalendarView.scrollToCurrent();
        tvMonthDay.setText(mCalendarView.getCurMonth() + "月" + mCalendarView.getCurDay() + "日");
        tvYear.setText(String.valueOf(mCalendarView.getCurYear()));
        // Right after scrolling, the selection is today, so the lunar line shows 今日 instead of a
        // lunar date.
        tvLunar.setText("今日");
        // Baseline for onCalendarSelect: a tap on today, which is already selected here, is
        // treated as a second tap.
        indexCalendar = mCalendarView.getSelectedCalendar();
    }

    @Override
    protected void initView(View view) {
        tvMonthDay = view.findViewById(R.id.tv_month_day);
        tvYear = view.findViewById(R.id.tv_year);
        tvLunar = view.findViewById(R.id.tv_lunar);
        rightButton = view.findViewById(R.id.right_button);
        mCalendarView = view.findViewById(R.id.calendarView);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                umFunc("ShengRiRiLi", "JinTian");
                // Jumps back to today and resets the baseline, so the next tap on today opens the
                // add screen if today has no birthday.
                mCalendarView.scrollToCurrent();
                indexCalendar = mCalendarView.getSelectedCalendar();
            }
        });

        mCalendarView.setOnCalendarSelectListener(this);
    }


    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        try {
            if (isClick) {
                // A click acts only when it repeats the selected day. The first tap selects; a
                // second tap on a day without a scheme opens AddBirthdayActivity.
                if(indexCalendar.getYear()==calendar.getYear()&&indexCalendar.getMonth()==calendar.getMonth()&&indexCalendar.getDay()==calendar.getDay()){
                    //判断是否有日程
                    if (IsNullUtils.isIsNull(calendar.getScheme())) {
                        umFunc("ShengRiRiLi", "TianJia");
                        Intent settingIntent = new Intent(context, AddBirthdayActivity.class);
                        // defaultDate uses unpadded numbers; for example, month 3 and day 5 give
                        // the year followed by 年3月5日.
                        settingIntent.putExtra("defaultDate", calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日");
                        startActivity(settingIntent);
                    }
                }
            }
            // Every selection, clicked or not, becomes the new baseline and refreshes the header.
            indexCalendar = calendar;
            tvMonthDay.setText(calendar.getMonth() + "月" + calendar.getDay() + "日");
            tvYear.setText(String.valueOf(calendar.getYear()));
            tvLunar.setText(calendar.getLunar());
            // The back-to-today button is hidden only while today itself is selected.
            if (TimeUtils.getYear() == calendar.getYear() && TimeUtils.getMonth() == calendar.getMonth() && TimeUtils.getDay() == calendar.getDay()) {
                rightButton.setVisibility(View.GONE);
            } else {
                rightButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one mark: the main scheme text is the given name, then one sub-scheme is added per
     * same-day birthday. Two birthdays on a day give two sub-schemes, which IndexMonthView draws
     * as the first name followed by 等2人.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text, List<BirthdayListBean> indexBeanList) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        for (int i = 0; i < indexBeanList.size(); i++) {
            calendar.addScheme(color, indexBeanList.get(i).getUserName());
        }
        return calendar;
    }


    /**
     * Returns every birthday whose date in the given year converts to the given month and day,
     * including the one being processed.
     */
    private List<BirthdayListBean> addIndexSize(int year, int month, int date, List<BirthdayListBean> birthdayBeanList) {
        List<BirthdayListBean> indexBeanList = new ArrayList<>();
        for (BirthdayListBean bean : birthdayBeanList) {
            StringBuffer sbuffer = new StringBuffer();
            // The date is rebuilt and converted exactly as in onResume, so a birthday matches only
            // if its conversion for the given year yields the same month and day.
            if (bean.getBirthdayDate().indexOf("年") == -1) {
                sbuffer.append(year);
                sbuffer.append("年");
                sbuffer.append(bean.getBirthdayDate());
            } else {
                sbuffer.append(year);
                sbuffer.append("年");
                sbuffer.append(bean.getBirthdayDate().substring(5));
            }
            int indexMonth = 0;
            int indexDate = 0;
            if (bean.getBirthdayType() == 1) {
                indexMonth = TimeUtils.getDateStrToMonth(sbuffer.toString());
                indexDate = TimeUtils.getDateStrToDate(sbuffer.toString());
            } else {
                int[] intDateList;
                if (LunarCalendar.leapMonth(Integer.valueOf(sbuffer.substring(0, 4))) != 0 && LunarCalendar.leapMonth(Integer.valueOf(sbuffer.substring(0, 4))) == Utils.momthsIndexOf(sbuffer.substring(5, 7))) {
                    intDateList = LunarCalendar.lunarToSolar(Integer.valueOf(sbuffer.substring(0, 4)), Utils.momthsIndexOf(sbuffer.substring(5, 7)), Utils.dayIndexOf(sbuffer.substring(7, sbuffer.length())), false);
                } else {
                    intDateList = LunarCalendar.lunarToSolar(Integer.valueOf(sbuffer.substring(0, 4)), Utils.momthsIndexOf(sbuffer.substring(5, 7)), Utils.dayIndexOf(sbuffer.substring(7, sbuffer.length())), false);
                }
                // Same previous-lunar-year fallback as in onResume, but checked against the given
                // year instead of the current one.
                if (intDateList[0] > year) {
                    intDateList = LunarCalendar.lunarToSolar(year - 1, Utils.momthsIndexOf(sbuffer.substring(5, 7)), Utils.dayIndexOf(sbuffer.substring(7, sbuffer.length())), false);
                }
                indexMonth = intDateList[1];
                indexDate = intDateList[2];
            }
            if (indexMonth == month && indexDate == date) {
                indexBeanList.add(bean);
            }
        }
        return indexBeanList;
    }



}
