package com.zalsatix;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.zalsatix.utils.DatePickerUtils.LunarCalendar;
import com.zalsatix.utils.TimeUtils;

import org.junit.Test;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The date rules under the birthday list and its form (plain JUnit: no Android needed). */
public class TimeRulesTest {

    private final LocalDate today = LocalDate.now();

    @Test
    public void lunarCalendarConvertsPlainAndLeapMonths() {
        // 0 means the year has no leap month.
        assertEquals(6, LunarCalendar.leapMonth(2025));
        assertEquals(0, LunarCalendar.leapMonth(2026));
        assertArrayEquals(new int[]{2026, 2, 17}, LunarCalendar.lunarToSolar(2026, 1, 1, false));
        assertArrayEquals(new int[]{2025, 6, 25}, LunarCalendar.lunarToSolar(2025, 6, 1, false));
        // true picks 闰六月, which starts a month after the plain 六月: 6月25日 to 7月25日 is 30 days.
        assertArrayEquals(new int[]{2025, 7, 25}, LunarCalendar.lunarToSolar(2025, 6, 1, true));
        // 闰六月 has 29 days: its 三十 is its last day. 2026 has no 闰六月: the plain 六月.
        assertArrayEquals(new int[]{2025, 8, 22}, LunarCalendar.lunarToSolar(2025, 6, 30, true));
        assertArrayEquals(new int[]{2026, 7, 14}, LunarCalendar.lunarToSolar(2026, 6, 1, true));
    }

    @Test
    public void solarDaysCountFromTodayWithOrWithoutYear() {
        // Covers yesterday, today, tomorrow, both ends of the year and 2月29日. Yesterday expects
        // -1, so a passed date counts back rather than on to next year.
        for (LocalDate d : new LocalDate[]{today.minusDays(1), today, today.plusDays(1), LocalDate.of(2000, 1, 1),
                LocalDate.of(2000, 12, 31), LocalDate.of(2000, 2, 29)}) {
            String md = d.getMonthValue() + "月" + d.getDayOfMonth() + "日";
            String padded = String.format("1990年%02d月%02d日", d.getMonthValue(), d.getDayOfMonth());
            // The three written forms. The birth year 1990 is not counted; only the month and day
            // are.
            for (String date : new String[]{md, "1990年" + md, padded}) {
                // The date string is the failure message. 1 marks a solar date here, and 2 a lunar
                // one below.
                assertEquals(date, days(on(today.getYear(), d)), TimeUtils.allTypeToNextBirthdayDay(date, 1));
                assertEquals(date, days(on(today.getYear() + 1, d)), TimeUtils.allTypeNextYeayToNextBirthdayDay(date, 1));
            }
        }
        // The year's end: next year's 1月1日 is the day after this year's 12月31日.
        assertEquals(TimeUtils.allTypeToNextBirthdayDay("12月31日", 1) + 1, TimeUtils.allTypeNextYeayToNextBirthdayDay("1月1日", 1));
    }

    @Test
    public void lunarDaysCountInThisAndNextLunarYear() {
        // This is the lunar year of today, which in January or early February is still the
        // previous solar year.
        int year = Solar.fromYmd(today.getYear(), today.getMonthValue(), today.getDayOfMonth()).getLunar().getYear();
        for (String date : new String[]{"正月初一", "1990年正月初一"}) {
            assertEquals(date, days(Lunar.fromYmd(year, 1, 1).getSolar()), TimeUtils.allTypeToNextBirthdayDay(date, 2));
            assertEquals(date, days(Lunar.fromYmd(year + 1, 1, 1).getSolar()), TimeUtils.allTypeNextYeayToNextBirthdayDay(date, 2));
        }
        // 腊月 of the lunar year we are in, not of the solar one.
        assertEquals(days(Lunar.fromYmd(year, 12, 1).getSolar()), TimeUtils.allTypeToNextBirthdayDay("腊月初一", 2));
    }

    private int days(LocalDate d) {
        return (int) ChronoUnit.DAYS.between(today, d);
    }

    private int days(Solar s) {
        return days(LocalDate.of(s.getYear(), s.getMonth(), s.getDay()));
    }

    /** The date's month and day in that year; 2月29日 falls on 2月28日 in a common year. */
    private static LocalDate on(int year, LocalDate d) {
        // For example, 2000-02-29 checked in 2025 gives 2025-02-28.
        boolean leapDay = d.getMonthValue() == 2 && d.getDayOfMonth() == 29 && !LocalDate.of(year, 1, 1).isLeapYear();
        return LocalDate.of(year, d.getMonthValue(), leapDay ? 28 : d.getDayOfMonth());
    }
}
