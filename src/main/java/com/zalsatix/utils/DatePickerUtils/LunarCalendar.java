/*
 * Converts lunar dates to solar dates and looks up leap months through the com.nlf.calendar lunar
 * library, moving a day that does not exist in the target month back to the month's last day.
 */
package com.zalsatix.utils.DatePickerUtils;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;

/**
 * 农历换算, 交给 cn.6tail lunar 计算
 */
public class LunarCalendar {

    /**
     * 农历某年的闰月, 没有闰月返回 0
     */
    public static int leapMonth(int year) {
        return LunarYear.fromYear(year).getLeapMonth();
    }

    /**
     * 农历转公历, 返回 {年, 月, 日}.
     * 该年没有这个闰月时按普通月份算; 日子超过当月天数 (小月的三十) 时取当月最后一天.
     */
    public static int[] lunarToSolar(int year, int month, int day, boolean isLeap) {
        // The leap month is requested as -month, and only when isLeap is set; a null result falls
        // back to the ordinary month with that number.
        LunarMonth lunarMonth = isLeap ? LunarMonth.fromYm(year, -month) : null;
        if (lunarMonth == null) {
            lunarMonth = LunarMonth.fromYm(year, month);
        }
        int lastDay = lunarMonth.getDayCount();
        // For example, day 30 in a 29-day month becomes day 29.
        Solar solar = Lunar.fromYmd(year, lunarMonth.getMonth(), day > lastDay ? lastDay : day).getSolar();
        return new int[]{solar.getYear(), solar.getMonth(), solar.getDay()};
    }
}
