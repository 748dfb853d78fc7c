/*
 * Stand-in for the haibin CalendarView library (com.haibin:calendarview 3.x, not served):
 * the bar of weekday names above the month pages. Subclasses add the labels themselves.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

public class WeekBar extends LinearLayout {

    /**
     * This bar shows no weekday names of its own, unlike the library's WeekBar, which inflates a
     * default row of them.
     */
    public WeekBar(Context context) {
        super(context);
    }

    /** Called when a day is selected. */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    /** Called once the bar is set up, and whenever the first day of the week changes (1 = Sunday). */
    protected void onWeekStartChange(int weekStart) {
    }

    /** The position of the day's weekday in the bar when the week starts on weekStart (1 = Sunday, 2 = Monday, 7 = Saturday). */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        return (calendar.getWeek() - (weekStart - 1) + 7) % 7;
    }
}
