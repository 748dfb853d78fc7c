/*
 * Week-day header for the calendar. It inflates its labels from a layout, highlights the label in
 * the selected day's column, and relabels the columns in Chinese when the first day of the week
 * changes.
 */
package com.zalsatix.fragment.CalendarFragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zalsatix.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;

public class CustomWeekBar extends WeekBar {

    /**
     * Column selected last; it starts at 0 and is unselected before the new column is selected.
     */
    private int mPreSelectedIndex;

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        getChildAt(mPreSelectedIndex).setSelected(false);
        int index = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(index).setSelected(true);
        mPreSelectedIndex = index;
    }

    /**
     * Used to update view when start week day changed.
     *
     * @param weekStart 1:周日，2：周一，以此类推
     */
    @Override
    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each child must be a TextView for this cast to hold.
            TextView tv = (TextView) getChildAt(i);
            tv.setText(getWeekString(i, weekStart));
        }
    }

    /**
     * 根据索引值，动态更改周一到周日的表示字符，这里适配成中文表示
     *
     * @param index
     * @param weekStart 日历显示的第一天
     */
    private String getWeekString(int index, int weekStart) {
        String[] weekArray = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        // The array starts with Sunday. With weekStart 2, column 0 shows weekArray[1] and column 6
        // wraps to weekArray[0]; any other weekStart puts weekArray[6] in column 0.
        if (weekStart == 1) {
            return weekArray[index];
        } else if (weekStart == 2) {
            return weekArray[index == 6 ? 0 : index + 1];
        } else {
            return weekArray[index == 0 ? 6 : index - 1];
        }
    }

}
