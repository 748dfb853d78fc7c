/*
 * Reads the current date and time, formats and parses Chinese-style date strings, and counts whole
 * days from today to a birthday or anniversary. Solar and lunar date strings are split at the
 * positions of 年, 月 and 日, and lunar dates are converted through LunarCalendar. Every day count
 * goes through daysFromToday, which compares UTC day numbers, so neither the time of day nor
 * daylight saving changes the result.
 */
package com.zalsatix.utils;

import com.nlf.calendar.Solar;
import com.zalsatix.utils.DatePickerUtils.LunarCalendar;
import com.zalsatix.utils.DatePickerUtils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具类.
 * 生日字符串: 公历 "1990年03月15日" / "3月15日", 农历 "1990年正月初一" / "正月初一"; 含 "年" 即带年份.
 */
public class TimeUtils {

    /**
     * 86,400,000 ms in one day.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 月份 1–12
     */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 小时 0–23
     */
    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static int getSecond() {
        return Calendar.getInstance().get(Calendar.SECOND);
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 今天 "yyyy年MM月dd日"
     */
    public static String getYMDTime() {
        return getDateToString(getCurrentTimeMillis(), "yyyy年MM月dd日");
    }

    public static String getDateToString(long milSecond, String pattern) {
        // Formats in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(milSecond));
    }

    /**
     * 今天星期几, Calendar.DAY_OF_WEEK (1 = 星期日 … 7 = 星期六)
     */
    public static int getWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /**
     * getWeek() 的值 → "星期X"
     */
    public static String getWeekDayStr(int week) {
        // The index is week − 1, so 1 gives 星期日 and 7 gives 星期六; a value outside 1..7 throws.
        return WEEK_DAYS[week - 1];
    }

    /**
     * "2025年3月9日" (补零与否均可) → 当天零点的时间戳
     */
    public static long timeStrToLong(String time) {
        try {
            // The single-letter M and d accept one or two digits. The result is midnight in the
            // default time zone, and 0 is returned when parsing fails.
            return new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 公历 "yyyy年M月d日" 的月份
     */
    public static int getDateStrToMonth(String time) {
        return solarMonthDay(time)[0];
    }

    /**
     * 公历 "yyyy年M月d日" 的日
     */
    public static int getDateStrToDate(String time) {
        return solarMonthDay(time)[1];
    }

    /**
     * 今天到今年生日的天数: 0 今天, 负数 已过. type 1 公历, 2 农历 (今年 = 今天所在的农历年).
     */
    public static int allTypeToNextBirthdayDay(String date, int type) {
        return birthdayInYear(date, type, 0);
    }

    /**
     * 今天到下一年 (公历 / 农历) 生日的天数
     */
    public static int allTypeNextYeayToNextBirthdayDay(String date, int type) {
        return birthdayInYear(date, type, 1);
    }

    /**
     * 年龄 = 今年 − 出生年 + add
     */
    public static int calculateAge(String year, int add) {
        // The year string must be plain digits: with birth year 1990 and add 1, the result is
        // current year − 1989.
        return getYear() - Integer.parseInt(year) + add;
    }

    /**
     * 今天到某个公历日期 "yyyy年M月d日" 的天数, 已过为负数
     */
    public static int toNextBirthdayDay(String annDate) {
        // Unlike birthdayInYear, this takes the year from the string, so a date that has passed
        // gives a negative count.
        int year = Integer.parseInt(annDate.substring(0, annDate.indexOf("年")));
        int[] monthDay = solarMonthDay(annDate);
        return daysFromToday(year, monthDay[0], monthDay[1]);
    }

    /**
     * 今天到 (今年 + addYear) 的生日的天数. 公历 2月29日 在平年算 2月28日; 农历小月的三十算当月最后一天.
     */
    private static int birthdayInYear(String date, int type, int addYear) {
        if (type == 2) {
            // Without 年, indexOf returns −1, so +1 gives 0 and the whole string is kept; 1990年正月初一
            // and 正月初一 both yield 正月初一.
            String monthDay = date.substring(date.indexOf("年") + 1);
            // This is the lunar year that contains today, so around the lunar new year it can
            // differ from getYear().
            int lunarYear = Solar.fromYmd(getYear(), getMonth(), getDay()).getLunar().getYear() + addYear;
            // The first two characters are the month, since every lunar month name is two
            // characters, and the rest is the day name. An unknown name becomes 0 and is passed on
            // as is.
            int[] solar = LunarCalendar.lunarToSolar(lunarYear, Utils.momthsIndexOf(monthDay.substring(0, 2)),
                    Utils.dayIndexOf(monthDay.substring(2)), false);
            return daysFromToday(solar[0], solar[1], solar[2]);
        }
        int[] monthDay = solarMonthDay(date);
        int year = getYear() + addYear;
        int day = monthDay[1];
        // 2月29日 in a year that is not a leap year becomes 2月28日, so the date does not roll into
        // March.
        if (monthDay[0] == 2 && day == 29 && !new GregorianCalendar().isLeapYear(year)) {
            day = 28;
        }
        return daysFromToday(year, monthDay[0], day);
    }

    /**
     * 公历日期字符串 (有无年份、补零与否均可) → {月, 日}
     */
    private static int[] solarMonthDay(String date) {
        int monthIndex = date.indexOf("月");
        // Without 年, the substring starts at 0. Leading zeros parse normally: 1990年03月15日 gives 3
        // and 15.
        int month = Integer.parseInt(date.substring(date.indexOf("年") + 1, monthIndex));
        int day = Integer.parseInt(date.substring(monthIndex + 1, date.indexOf("日")));
        return new int[]{month, day};
    }

    /**
     * 今天零点到某天零点相差的整天数
     */
    private static int daysFromToday(int year, int month, int day) {
        // Both ends go through dayNumber, so tomorrow is 1 and yesterday is −1 whatever the
        // current hour.
        return (int) (dayNumber(year, month, day) - dayNumber(getYear(), getMonth(), getDay()));
    }

    /**
     * 某天的序号 (按 UTC 计, 不受夏令时影响)
     */
    private static long dayNumber(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day);
        // Midnight UTC is an exact multiple of a day in milliseconds, so the division is exact,
        // also for dates before 1970, where the value is negative.
        return calendar.getTimeInMillis() / DAY_MILLIS;
    }
}
