/*
 * Stand-in for the haibin CalendarView library (com.haibin:calendarview 3.x, not served):
 * one day of the calendar, with its marks ("schemes") and its lunar text.
 */
package com.haibin.calendarview;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.ArrayList;
import java.util.List;

public class Calendar {

    private int year;
    private int month;
    private int day;
    private int schemeColor;
    private String scheme;
    private List<Scheme> schemes;
    private String lunar;
    /** Set by the month page that shows this day. */
    private boolean currentMonth;
    private boolean currentDay;

    /** A day shown on a month page; currentMonth tells whether it belongs to that page's month. */
    static Calendar of(int year, int month, int day, boolean currentMonth) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        c.currentMonth = currentMonth;
        java.util.Calendar now = java.util.Calendar.getInstance();
        c.currentDay = year == now.get(java.util.Calendar.YEAR)
                && month == now.get(java.util.Calendar.MONTH) + 1
                && day == now.get(java.util.Calendar.DAY_OF_MONTH);
        return c;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
        lunar = null;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
        lunar = null;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
        lunar = null;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /** Adds one mark; the colour is not kept (the app colours marks with getSchemeColor()). */
    public void addScheme(int color, String text) {
        if (schemes == null) {
            schemes = new ArrayList<>();
        }
        schemes.add(new Scheme(text));
    }

    /** The marks added with addScheme, or null when there are none. */
    public List<Scheme> getSchemes() {
        return schemes;
    }

    boolean hasScheme() {
        return (scheme != null && scheme.length() > 0) || (schemes != null && !schemes.isEmpty());
    }

    /** Takes the marks of the scheme day s (null: no marks). */
    void mergeScheme(Calendar s) {
        scheme = s == null ? null : s.scheme;
        schemeColor = s == null ? 0 : s.schemeColor;
        schemes = s == null ? null : s.schemes;
    }

    /** Lunar day (初一..三十); on the first day of a lunar month the month's name, e.g. 冬月. */
    public String getLunar() {
        if (lunar == null) {
            Lunar l = Solar.fromYmd(year, month, day).getLunar();
            lunar = l.getDay() == 1 ? l.getMonthInChinese() + "月" : l.getDayInChinese();
        }
        return lunar;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    /** Day of the week, 0 = Sunday .. 6 = Saturday. */
    public int getWeek() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    /** yyyyMMdd, e.g. 20240309: the key of CalendarView.setSchemeDate's map. */
    @Override
    public String toString() {
        return year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }

    /** One mark of a day. */
    public static class Scheme {
        private final String scheme;

        Scheme(String scheme) {
            this.scheme = scheme;
        }

        public String getScheme() {
            return scheme;
        }
    }
}
