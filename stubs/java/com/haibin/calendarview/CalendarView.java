/*
 * Stand-in for the haibin CalendarView library (com.haibin:calendarview 3.x, not served):
 * a week bar on top of a horizontal ViewPager with one month page per month of the range.
 * XML attributes (stubs/res/values/attrs.xml): app:month_view, the MonthView subclass drawing the
 * pages, and app:week_bar_view, the WeekBar subclass; both are class names with a (Context) ctor.
 * The week starts on Sunday. Today is selected until another day is.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {

    /** Sunday, as WeekBar counts it. */
    private static final int WEEK_START = 1;

    private final String mMonthViewClass;
    private final WeekBar mWeekBar;
    private final ViewPager mViewPager;
    private final PagerAdapter mAdapter;
    private int mMinYear, mMinMonth, mMinDay, mMaxYear, mMaxMonth, mMaxDay;
    private Calendar mSelectedCalendar;
    private final Map<String, Calendar> mSchemeDates = new HashMap<>();
    private OnCalendarSelectListener mListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        mMonthViewClass = a.getString(R.styleable.CalendarView_month_view);
        String weekBarClass = a.getString(R.styleable.CalendarView_week_bar_view);
        a.recycle();

        mWeekBar = (WeekBar) newView(weekBarClass);
        addView(mWeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mWeekBar.onWeekStartChange(WEEK_START);

        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 6 * MonthView.itemHeight(context)));
        mAdapter = new MonthAdapter();
        mSelectedCalendar = Calendar.of(getCurYear(), getCurMonth(), getCurDay(), true);
        mViewPager.setAdapter(mAdapter);
        // Pages cover this year only. The library instead reads its min_year and max_year
        // attributes, which this stub ignores.
        setRange(getCurYear(), 1, 1, getCurYear(), 12, 31);
        mWeekBar.onDateSelected(mSelectedCalendar, WEEK_START, false);
    }

    private View newView(String className) {
        try {
            return (View) Class.forName(className).getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }

    /** Limits the pages and the selectable days to minYear-minMonth-minDay .. maxYear-maxMonth-maxDay. */
    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        mMinYear = minYear;
        mMinMonth = minYearMonth;
        mMinDay = minYearDay;
        mMaxYear = maxYear;
        mMaxMonth = maxYearMonth;
        mMaxDay = maxYearDay;
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(pageOf(mSelectedCalendar), false);
    }

    /** Pages to today's month and selects today. */
    public void scrollToCurrent() {
        select(Calendar.of(getCurYear(), getCurMonth(), getCurDay(), true), false);
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    public Calendar getSelectedCalendar() {
        return mSelectedCalendar;
    }

    /** Sets the listener and tells it the day selected now (isClick false). */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mListener = listener;
        // A null listener throws here, while the library returns early on null.
        listener.onCalendarSelect(mSelectedCalendar, false);
    }

    public void clearSchemeDate() {
        mSchemeDates.clear();
        refreshPages();
    }

    /** Marks days: each key is a day's Calendar.toString(), its value carries the day's schemes. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        mSchemeDates.clear();
        mSchemeDates.putAll(schemeDates);
        refreshPages();
    }

    void applyScheme(Calendar calendar) {
        calendar.mergeScheme(mSchemeDates.get(calendar.toString()));
    }

    boolean isInRange(Calendar calendar) {
        int day = key(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        return day >= key(mMinYear, mMinMonth, mMinDay) && day <= key(mMaxYear, mMaxMonth, mMaxDay);
    }

    private static int key(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    /** A tap on a day cell of a month page. */
    void onDayClick(Calendar calendar) {
        if (!isInRange(calendar)) {
            if (mListener != null) {
                mListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        select(calendar, true);
    }

    private void select(Calendar calendar, boolean isClick) {
        applyScheme(calendar);
        mSelectedCalendar = calendar;
        mViewPager.setCurrentItem(pageOf(calendar), false);
        mWeekBar.onDateSelected(calendar, WEEK_START, isClick);
        refreshPages();
        if (mListener != null) {
            mListener.onCalendarSelect(calendar, isClick);
        }
    }

    private int pageOf(Calendar calendar) {
        return (calendar.getYear() - mMinYear) * 12 + calendar.getMonth() - mMinMonth;
    }

    private void refreshPages() {
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            mViewPager.getChildAt(i).invalidate();
        }
    }

    /** One MonthView per month from mMinYear-mMinMonth to mMaxYear-mMaxMonth. */
    private class MonthAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return (mMaxYear - mMinYear) * 12 + mMaxMonth - mMinMonth + 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            MonthView view = (MonthView) newView(mMonthViewClass);
            int month = mMinMonth - 1 + position;
            view.setup(CalendarView.this, mMinYear + month / 12, month % 12 + 1);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages are rebuilt when the range changes.
            return POSITION_NONE;
        }
    }

    public interface OnCalendarSelectListener {

        /** A tap on a day outside the range. */
        void onCalendarOutOfRange(Calendar calendar);

        /** A day was selected; isClick tells a tap from a selection made in code. */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }
}
