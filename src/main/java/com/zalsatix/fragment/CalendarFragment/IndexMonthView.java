/*
 * Draws each month cell of the birthday calendar: the day number with lunar text under it, then at
 * the cell bottom either the birthday names of a marked day or, for a selected day without one, an
 * add hint. The constructor sets up the border and text paints and the pixel sizes. The draw
 * callbacks share mSchemeBasicPaint, so each one sets its color before drawing.
 */
package com.zalsatix.fragment.CalendarFragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class IndexMonthView extends MonthView {

    private int mPadding;
    private Paint mSchemeBasicPaint = new Paint();
    private Paint mRectPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int mH, mW;

    public IndexMonthView(Context context) {
        super(context);
        mRectPaint.setStyle(Paint.Style.STROKE);
        // Half-dip border; at density 3, dipToPx gives 0.5 * 3 + 0.5 = 2 px.
        mRectPaint.setStrokeWidth(dipToPx(context, 0.5f));
        mRectPaint.setColor(0xfff0f0f0);
        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setColor(0xff333333);
        mSchemeBasicPaint.setTextSize(22);
        mSchemeBasicPaint.setFakeBoldText(false);
        mPadding = dipToPx(getContext(), 0);
        // mH * 2 lifts the bottom line of text off the cell's lower edge; mPadding is 0 px.
        mH = dipToPx(getContext(), 2);
        mW = dipToPx(getContext(), 8);
    }
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        // A marked day gets no add hint. The method returns true there, and false after drawing
        // the hint on the same bottom line that the names use.
        if (hasScheme){
            return true;
        }
        mSchemeBasicPaint.setColor(0xffAAAAAA);
        canvas.drawText("+ 添加生日", x + mItemWidth / 2, y + mItemHeight - mH*2 - mPadding, mSchemeBasicPaint);
        return false;
    }
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        mSchemeBasicPaint.setColor(calendar.getSchemeColor());
        // Several birthdays on one day show the first name and the count, so three give the first
        // name followed by 等3人. A single birthday shows its name alone.
        if (calendar.getSchemes()!=null&&calendar.getSchemes().size()>1){
            String text=calendar.getSchemes().get(0).getScheme();
            canvas.drawText(text+"等"+calendar.getSchemes().size()+"人", x + mItemWidth / 2, y + mItemHeight- mH*2 - mPadding, mSchemeBasicPaint);
        }else {
            canvas.drawText(calendar.getScheme(), x + mItemWidth / 2, y + mItemHeight- mH*2 - mPadding, mSchemeBasicPaint);
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        canvas.drawRect(x, y, x+mItemWidth, y, mRectPaint);
        int cx = x + mItemWidth / 2;
        // The day number sits a sixth of the cell height higher and the lunar text a tenth lower,
        // which leaves the bottom free for names.
        int cy = y - mItemHeight / 6;

        boolean isInRange = isInRange(calendar);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + cy,
                    mSelectTextPaint);
            canvas.drawText(calendar.getLunar(),
                    cx,
                    mTextBaseLine + y + mItemHeight / 10,
                    mSelectedLunarTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + cy,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);

            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint : mCurMonthLunarTextPaint);

        } else {
            // Unmarked days use the current-month paint only when inside the calendar range; all
            // others look like days of another month.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + cy,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);

            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10,
                    calendar.isCurrentDay() && isInRange ? mCurDayLunarTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);

        }
    }

    private static int dipToPx(Context context, float dip) {
        // Adding 0.5 rounds to the nearest pixel before the cast truncates.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
