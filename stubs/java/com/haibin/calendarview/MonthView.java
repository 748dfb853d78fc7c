/*
 * Stand-in for the haibin CalendarView library (com.haibin:calendarview 3.x, not served):
 * one month page, 6 rows x 7 days (Sunday first), with the days of the previous and next month
 * in the leading and trailing cells. Subclasses draw each day; a tap selects it.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MonthView extends View {

    /** Height of one row of days. */
    static final int ITEM_HEIGHT_DP = 60;

    protected Paint mCurMonthTextPaint;
    protected Paint mOtherMonthTextPaint;
    protected Paint mCurMonthLunarTextPaint;
    protected Paint mOtherMonthLunarTextPaint;
    protected Paint mSchemeTextPaint;
    protected Paint mSelectedPaint;
    protected Paint mSelectTextPaint;
    protected Paint mSelectedLunarTextPaint;
    protected Paint mCurDayTextPaint;
    protected Paint mCurDayLunarTextPaint;

    protected int mItemWidth;
    protected int mItemHeight;
    /** Offset from a cell's top to a text baseline that centres the day number in the cell. */
    protected float mTextBaseLine;

    private CalendarView mCalendarView;
    private final List<Calendar> mItems = new ArrayList<>();

    public MonthView(Context context) {
        super(context);
        mCurMonthTextPaint = textPaint(0xff333333, 16);
        mOtherMonthTextPaint = textPaint(0xffdddddd, 16);
        mCurMonthLunarTextPaint = textPaint(0xffaaaaaa, 10);
        mOtherMonthLunarTextPaint = textPaint(0xffdddddd, 10);
        mSchemeTextPaint = textPaint(0xff333333, 16);
        mSelectTextPaint = textPaint(0xfff86874, 16);
        mSelectTextPaint.setFakeBoldText(true);
        mSelectedLunarTextPaint = textPaint(0xfff86874, 10);
        mCurDayTextPaint = textPaint(0xff3d8bf2, 16);
        mCurDayLunarTextPaint = textPaint(0xff3d8bf2, 10);
        mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x33f86874);
        mItemHeight = itemHeight(context);
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    static int itemHeight(Context context) {
        return (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private Paint textPaint(int color, float sp) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        return p;
    }

    /** Fills the 42 cells of the month (month 1..12), starting on the Sunday on or before its 1st. */
    void setup(CalendarView calendarView, int year, int month) {
        mCalendarView = calendarView;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // The grid always starts on Sunday here, whereas the library's MonthView starts each row
        // on the CalendarView's chosen week start (Sunday, Monday or Saturday).
        c.add(java.util.Calendar.DAY_OF_MONTH, 1 - c.get(java.util.Calendar.DAY_OF_WEEK));
        for (int i = 0; i < 42; i++) {
            int m = c.get(java.util.Calendar.MONTH) + 1;
            mItems.add(Calendar.of(c.get(java.util.Calendar.YEAR), m, c.get(java.util.Calendar.DAY_OF_MONTH), m == month));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    /** Whether the day lies within the CalendarView's range (setRange). */
    protected final boolean isInRange(Calendar calendar) {
        return mCalendarView.isInRange(calendar);
    }

    /**
     * Draws the selected state. When it returns true and the day has a scheme, onDrawScheme is
     * called as well.
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** Draws the marks of a day that has a scheme. */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    /** Draws the day's texts; called for every cell, last. */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mItemWidth = width / 7;
        setMeasuredDimension(width, 6 * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Calendar selected = mCalendarView.getSelectedCalendar();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            mCalendarView.applyScheme(calendar);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean hasScheme = calendar.hasScheme();
            boolean isSelected = selected.toString().equals(calendar.toString());
            if (isSelected) {
                if (onDrawSelected(canvas, calendar, x, y, hasScheme) && hasScheme) {
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (hasScheme) {
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int col = (int) (event.getX() / mItemWidth);
            int row = (int) (event.getY() / mItemHeight);
            if (col >= 0 && col < 7 && row >= 0 && row < 6) {
                Calendar calendar = mItems.get(row * 7 + col);
                mCalendarView.applyScheme(calendar);
                mCalendarView.onDayClick(calendar);
            }
        }
        return true;
    }
}
