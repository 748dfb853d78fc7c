package com.zalsatix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.zalsatix.activity.AddBirthdayActivity.AddBirthdayActivity;
import com.zalsatix.activity.MainActivity;
import com.zalsatix.bean.BirthdayListBean;
import com.zalsatix.utils.DatePickerUtils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar tab's marks, selecting a day, and adding a birthday from the calendar. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private final Calendar now = Calendar.getInstance();
    /**
     * m is 1-based, since Calendar.MONTH counts from 0.
     */
    private final int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DAY_OF_MONTH);
    private ActivityController<MainActivity> main;
    private View tab; // the tab's own views (other tabs reuse ids such as right_button)
    private ViewPager pager;

    /** A first run, kept as a controller so the test can leave and come back; then tab 2. */
    private void openTab() {
        main = AppDriver.mainController(true);
        ((ViewGroup) main.get().findViewById(R.id.alphaIndicator)).getChildAt(2).performClick();
        AppDriver.idleFor(100);
        shadowOf(main.get()).clearNextStartedActivities(); // the permission request at start
        tab = (View) main.get().findViewById(R.id.calendarView).getParent();
        // The month pager is the calendar view's second child.
        pager = (ViewPager) ((ViewGroup) main.get().findViewById(R.id.calendarView)).getChildAt(1);
    }

    /** Pages to the day's month (pages start at January of this year); returns its cell's index. */
    private View page(int year, int month, int day, int[] cell) {
        // Page index is months since January of this year, for example March next year is 12 + 2 =
        // 14.
        pager.setCurrentItem((year - y) * 12 + month - 1, false);
        AppDriver.idleFor(100);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // DAY_OF_WEEK is 1 for Sunday. If the 1st is a Wednesday (4), day 1 is at cell 4 - 2 + 1 =
        // 3.
        cell[0] = c.get(Calendar.DAY_OF_WEEK) - 2 + day; // 6 x 7 cells, Sunday first
        for (int i = 0; ; i++) {
            // The pager keeps neighbouring pages as children; the shown one starts at the scroll
            // offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
    }

    /** The texts the month page draws in the day's cell, joined with "|". */
    private String drawn(int year, int month, int day) {
        int[] cell = new int[1];
        View v = page(year, month, day, cell);
        final int w = v.getWidth() / 7, h = v.getHeight() / 6, at = cell[0];
        final StringBuilder out = new StringBuilder();
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float ty, Paint paint) {
                // A text belongs to the cell holding its baseline point. With w 50 and h 60, text
                // at (120, 130) is cell 2 * 7 + 2 = 16.
                if ((int) (ty / h) * 7 + (int) (x / w) == at) {
                    out.append(out.length() > 0 ? "|" : "").append(text);
                }
            }
        });
        return out.toString();
    }

    private void tap(int day) {
        int[] cell = new int[1];
        View v = page(y, m, day, cell);
        // The middle of the cell.
        float x = (cell[0] % 7 + 0.5f) * v.getWidth() / 7, ty = (cell[0] / 7 + 0.5f) * v.getHeight() / 6;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, ty, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, ty, 0));
        AppDriver.idle();
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private static void save(String name, String date, int type) {
        BirthdayListBean bean = new BirthdayListBean();
        bean.setUserName(name);
        bean.setBirthdayDate(date);
        bean.setBirthdayType(type);
        bean.save();
    }

    @Test
    public void marksShowOneNameSeveralAsACountAndLunarBirthdaysOnTheirSolarDay() {
        openTab();
        assertTrue(drawn(y, m, d).startsWith("好朋友A|" + d + "|"));
        // December wraps to month 1; the day is capped at 28 as in the seed.
        int bm = m % 12 + 1, bd = Math.min(d, 28); // the seeded 好朋友B: same day next month
        assertTrue(drawn(m == 12 ? y + 1 : y, bm, bd).startsWith("好朋友B|" + bd + "|"));

        // a second friend today (stored with a birth year), and a lunar birthday on 八月十五 (or a
        // later day when that falls on A's or B's day)
        save("好朋友C", "1990年" + m + "月" + d + "日", 1);
        int lunarDay = 14;
        Solar solar;
        // Starts at 八月十五 and moves on a day while its solar date matches A's or B's, so the marks
        // stay apart.
        do {
            solar = Lunar.fromYmd(y, 8, ++lunarDay).getSolar();
        } while (solar.getMonth() == m && solar.getDay() == d || solar.getMonth() == bm && solar.getDay() == bd);
        // LUNAR_DAYS is indexed from 0, so lunar day n is at n - 1.
        save("中秋", "八月" + Utils.LUNAR_DAYS[lunarDay - 1], 2);
        save("腊八", "腊月初八", 2);
        // The tab reloads birthdays only through this stop and restart.
        main.pause().stop().restart().start().resume();

        // A and C share today and are drawn as the first name and a count.
        assertTrue(drawn(y, m, d).startsWith("好朋友A等2人|"));
        assertEquals("中秋|" + solar.getDay() + "|" + Utils.LUNAR_DAYS[lunarDay - 1],
                drawn(y, solar.getMonth(), solar.getDay()));
        solar = Lunar.fromYmd(y + 1, 8, lunarDay).getSolar(); // next year's falls on another solar day
        assertTrue(drawn(y + 1, solar.getMonth(), solar.getDay()).startsWith("中秋"));
        for (int year = y; year <= y + 1; year++) { // a lunar year's 腊月 may fall in the next solar year
            solar = Lunar.fromYmd(year, 12, 8).getSolar();
            // If this lunar year's 腊月初八 falls in the next solar year, this year's mark comes from
            // the previous lunar year.
            if (solar.getYear() > year) {
                solar = Lunar.fromYmd(year - 1, 12, 8).getSolar();
            }
            assertTrue(drawn(year, solar.getMonth(), solar.getDay()).startsWith("腊八"));
        }
    }

    @Test
    public void selectingShowsTheDayAndTappingItAgainAddsABirthdayThere() {
        openTab();
        assertEquals(m + "月" + d + "日", text(R.id.tv_month_day));
        assertEquals(y + "今日", text(R.id.tv_year) + text(R.id.tv_lunar));
        assertEquals(View.GONE, tab.findViewById(R.id.right_button).getVisibility());

        // Another day of this month, never today.
        int other = d == 1 ? 2 : 1;
        tap(other);
        Lunar lunar = Solar.fromYmd(y, m, other).getLunar();
        assertEquals(m + "月" + other + "日", text(R.id.tv_month_day));
        assertEquals(lunar.getDay() == 1 ? lunar.getMonthInChinese() + "月" : lunar.getDayInChinese(), text(R.id.tv_lunar));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.right_button).getVisibility());
        assertTrue(drawn(y, m, other).startsWith("+ 添加生日|"));

        // The button jumps back to today and hides itself.
        tab.findViewById(R.id.right_button).performClick();
        assertEquals(m + "月" + d + "日", text(R.id.tv_month_day));
        assertEquals(View.GONE, tab.findViewById(R.id.right_button).getVisibility());
        tap(d); // today again: it has 好朋友A, so nothing opens
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // The first tap selects the empty day; tapping it again while selected opens the add form
        // with that date.
        tap(other);
        tap(other);
        AddBirthdayActivity add = AppDriver.follow(main.get(), AddBirthdayActivity.class);
        assertEquals(y + "年" + m + "月" + other + "日", ((TextView) add.findViewById(R.id.tv_birthdat_date)).getText().toString());
        ((EditText) add.findViewById(R.id.et_name)).setText("小明");
        add.findViewById(R.id.tv_save).performClick();
        // Leaves time for the form's delayed finish after saving.
        AppDriver.idleFor(700);
        assertTrue(add.isFinishing());
        main.pause().stop().restart().start().resume();
        assertTrue(drawn(y, m, other).startsWith("小明|" + other + "|"));
    }
}
