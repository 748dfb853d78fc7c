/*
 * Robolectric tests drive MainActivity's birthday list and AddBirthdayActivity from a fresh start
 * given by AppDriver. The first test checks the two seeded rows and the seeded anniversary,
 * inserts rows straight into LitePal, and pulls to refresh. It then checks the sort order and the
 * day counts against LocalDate.now(), and finally the empty state. The second test walks the
 * form's validation, date wheels, avatar and save, then edits and deletes the row through
 * GreetingCardActivity's menu. The helpers share one pattern: tap resets ButtonUtils' click
 * throttle and idles the looper, and back pauses and resumes MainActivity so its list reloads.
 */
package com.zalsatix;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.request.Request;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.zalsatix.activity.AddBirthdayActivity.AddBirthdayActivity;
import com.zalsatix.activity.GreetingCardActivity.GreetingCardActivity;
import com.zalsatix.activity.MainActivity;
import com.zalsatix.bean.AnniversaryBean;
import com.zalsatix.bean.BirthdayListBean;
import com.zalsatix.utils.ButtonUtils;
import com.zalsatix.utils.DatePickerUtils.ScrollPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The birthday list (first tab); adding, editing and deleting a birthday. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BirthdayListTest {

    /**
     * Every expected day count is measured from this single value through days(), so it must be
     * the same calendar date the app computes from.
     */
    private final LocalDate today = LocalDate.now();

    @Test
    public void listShowsSeedsSortedRowsRefreshesAndEmptiesOut() {
        MainActivity main = AppDriver.firstRun();
        RecyclerView list = main.findViewById(R.id.rv_birthday_list);
        // Today's birthday sits in the separate header RecyclerView, and its day-count and age
        // columns are empty, so the row ends in "||". For example, on 5月3日 it reads
        // "好朋友A|公|5月3日||".
        assertEquals(Arrays.asList("好朋友A|公|" + md(today) + "||"), rows(main.findViewById(R.id.rv_header_birthday_list)));
        // 好朋友B: a month on, its day capped at 28 (December wraps to January).
        LocalDate b = today.withDayOfMonth(Math.min(today.getDayOfMonth(), 28)).plusMonths(1);
        // Worked example: for 2024-01-31, withDayOfMonth(28) gives Jan 28, and plusMonths(1) gives
        // Feb 28, so days(b) is 28. Capping the day keeps b valid in every month, and its count is
        // always 28 to 31 days.
        String rowB = "好朋友B|公|" + md(b) + "|" + days(b) + "|距离下个生日还有";
        assertEquals(Arrays.asList(rowB), rows(list));
        // The seeded anniversary is stored as text for next New Year's Day, for example
        // "2025年1月1日" during 2024.
        assertEquals((today.getYear() + 1) + "年1月1日", LitePal.findAll(AnniversaryBean.class).get(0).getAnnDate());

        LocalDate far = today.plusDays(40);
        LocalDate near = today.plusDays(5);
        // Only the far date carries a birth year, which the name test on "年" uses. Type 1 rows
        // show as "公".
        for (String date : new String[]{"1990年" + md(far), md(near)}) {
            BirthdayListBean bean = new BirthdayListBean();
            bean.setUserName(date.contains("年") ? "远" : "近");
            bean.setBirthdayType(1);
            bean.setBirthdayDate(date);
            bean.save();
        }
        // A finger pulls the list down; the spinner settling (a drawn frame on a device) refreshes.
        SwipeRefreshLayout refresh = main.findViewById(R.id.smart_refresh);
        // All twelve events share one down time.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // A DOWN at y=10, ten MOVEs each 60 px lower, and an UP at y=670 pull the view 660 px.
            // The assert below shows this is past the refresh trigger.
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, 10 + i * 60, 0));
        }
        assertTrue(refresh.isRefreshing());
        ((Animation.AnimationListener) ReflectionHelpers.getField(refresh, "mRefreshListener")).onAnimationEnd(null);
        AppDriver.idle();
        assertFalse(refresh.isRefreshing());
        // The rows are ordered by days to go: 5, then B's 28 to 31, then 40. The far row's age is
        // far's year minus 1990, for example "距离34岁生日" in 2024.
        assertEquals(Arrays.asList("近|公|" + md(near) + "|5|距离下个生日还有", rowB,
                "远|公|1990年" + md(far) + "|40|距离" + (far.getYear() - 1990) + "岁生日"), rows(list));
        // Child 0 is the header row that rows() skips, so child 1 is the first list row, "近".
        tap(list.getChildAt(1));
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(GreetingCardActivity.class.getName(), card.getComponent().getClassName());
        // The card's intent carries the tapped row's LitePal id under "id".
        assertEquals("近", LitePal.find(BirthdayListBean.class, card.getIntExtra("id", 0)).getUserName());

        // Every row deleted: a later run seeds nothing and shows the empty state, whose button adds.
        for (BirthdayListBean bean : LitePal.findAll(BirthdayListBean.class)) {
            LitePal.delete(BirthdayListBean.class, bean.getId());
        }
        main = AppDriver.laterRun();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_null_item).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rv_birthday_list).getVisibility());
        tap(main.findViewById(R.id.tv_add));
        AppDriver.follow(main, AddBirthdayActivity.class);
    }

    @Test
    public void addEditAndDeleteABirthday() throws Exception {
        MainActivity main = AppDriver.firstRun();
        RecyclerView list = main.findViewById(R.id.rv_birthday_list);
        // An empty name makes the first save fail name validation.
        AddBirthdayActivity add = openAdd(main, "");
        tap(add.findViewById(R.id.tv_save));
        assertEquals("请输入姓名!", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        tap(add.findViewById(R.id.tv_save));
        assertEquals("请选择生日!", ShadowToast.getTextOfLatestToast());
        // Neither failed save wrote a row; only the two seeds remain.
        assertEquals(2, LitePal.findAll(BirthdayListBean.class).size());
        // 1990年3月15日 (3月16日 on a 3月15日, so that it is not today's).
        LocalDate march = LocalDate.of(today.getYear(), 3, today.getMonthValue() == 3 && today.getDayOfMonth() == 15 ? 16 : 15);
        String date = "1990年3月" + march.getDayOfMonth() + "日";
        // The year wheel's position 90 gives 1990, month position 2 gives March, and the day
        // position is the day minus 1. The next assert confirms the resulting text.
        pickDate(add, R.id.tv_cs_solar, R.id.tv_cs_show_year, 1990 - 1900, 2, march.getDayOfMonth() - 1);
        assertEquals(date, text(add, R.id.tv_birthdat_date));
        tap(add.findViewById(R.id.tv_sex_woman));
        // Avatar: the sheet's album row opens PictureSelector; the picked file is shown and kept.
        tap(add.findViewById(R.id.cv_user_touxiang));
        // The sheet's content root, then its first child, then that child's first item, is the
        // album row.
        tap(((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0));
        assertTrue(shadowOf(add).getNextStartedActivity().getComponent().getClassName().contains("PictureSelector"));
        File png = AppDriver.pickPhoto(add);
        View avatar = add.findViewById(R.id.cv_user_touxiang);
        // The check waits up to 5000 ms until the Glide request tagged on the avatar is complete
        // and its model is the picked file's path. This shows the photo was loaded into the view.
        AppDriver.waitUntil(() -> {
            Request r = (Request) avatar.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            return r != null && r.isComplete() && png.getPath().equals(ReflectionHelpers.getField(r, "model"));
        }, 5000);
        save(add, main);
        // If 3月15 is already past this year, the next birthday is next year. For example, on
        // 2024-06-01 march becomes 2025-03-15, so the row reads "距离35岁生日".
        march = march.isAfter(today) ? march : march.plusYears(1);
        String zhang = "张三|公|" + date + "|" + days(march) + "|距离" + (march.getYear() - 1990) + "岁生日";
        assertTrue(rows(list).contains(zhang));
        // The new row gets id 3, after the two seeded rows.
        assertEquals("女", LitePal.find(BirthdayListBean.class, 3).getUserSex());
        assertEquals(png.getPath(), LitePal.find(BirthdayListBean.class, 3).getUserImg());

        // Lunar with the year hidden: 农 and the days to its next solar date (正月十五; 十六 on that day).
        Lunar now = Solar.fromYmd(today.getYear(), today.getMonthValue(), today.getDayOfMonth()).getLunar();
        int day = now.getMonth() == 1 && now.getDay() == 15 ? 16 : 15;
        int lunarDays = days(Lunar.fromYmd(now.getYear(), 1, day).getSolar());
        // A count of zero or less means this lunar year's 正月 date is not ahead, so next lunar
        // year's solar date is used.
        lunarDays = lunarDays > 0 ? lunarDays : days(Lunar.fromYmd(now.getYear() + 1, 1, day).getSolar());
        add = openAdd(main, "李四");
        // A year of -1 leaves the hidden year wheel untouched. Month position 0 is 正月, and the day
        // position is day - 1.
        pickDate(add, R.id.tv_cs_lunar, R.id.tv_cs_hide_year, -1, 0, day - 1);
        save(add, main);
        assertTrue(rows(list).contains("李四|农|正月" + (day == 15 ? "十五" : "十六") + "|" + lunarDays + "|距离下个生日还有"));

        // Edit through the row's card: the form holds the row; a new name and sex are kept.
        tap(list.getChildAt(1 + rows(list).indexOf(zhang)));
        GreetingCardActivity card = AppDriver.follow(main, GreetingCardActivity.class);
        AddBirthdayActivity edit = editFromCard(card);
        assertEquals("张三", text(edit, R.id.et_name));
        assertEquals(date, text(edit, R.id.tv_birthdat_date));
        ((EditText) edit.findViewById(R.id.et_name)).setText("张三丰");
        tap(edit.findViewById(R.id.tv_sex_man));
        save(edit, main);
        // The edit updates id 3 in place rather than adding a row.
        assertEquals("男", LitePal.find(BirthdayListBean.class, 3).getUserSex());
        assertTrue(rows(list).contains(zhang.replace("张三", "张三丰")));
        assertFalse(rows(list).contains(zhang));

        // Delete: the row goes, and the card closes with the form.
        edit = editFromCard(card);
        // The reopened form shows 男 in R.color.ff333333, the sex saved by the edit.
        assertEquals(edit.getColor(R.color.ff333333), ((TextView) edit.findViewById(R.id.tv_sex_man)).getCurrentTextColor());
        // On the form, right_button deletes the row being edited.
        tap(edit.findViewById(R.id.right_button));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // 800 ms lets both the form and the card finish after the toast.
        AppDriver.idleFor(800);
        assertTrue(edit.isFinishing() && card.isFinishing());
        back(main);
        assertFalse(rows(list).toString().contains("张三丰"));
        assertEquals(null, LitePal.find(BirthdayListBean.class, 3));
    }

    /**
     * Month and day are not zero-padded; for example, 2024-03-05 gives "3月5日".
     */
    private static String md(LocalDate d) {
        return d.getMonthValue() + "月" + d.getDayOfMonth() + "日";
    }

    private int days(LocalDate d) {
        // The count is positive for future dates, 0 for today, and negative for past ones.
        return (int) ChronoUnit.DAYS.between(today, d);
    }

    private int days(Solar s) {
        // This converts the calendar library's Solar into a LocalDate so that both kinds of date
        // are counted the same way.
        return days(LocalDate.of(s.getYear(), s.getMonth(), s.getDay()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Rows as "name|公农|date|days|age text", the header skipped. */
    private static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // A row that holds the header RecyclerView is skipped.
            if (row.findViewById(R.id.rv_header_birthday_list) == null) {
                StringBuilder sb = new StringBuilder();
                for (int id : new int[]{R.id.tv_name, R.id.tv_type, R.id.tv_birthdat_date, R.id.tv_next_borthday, R.id.tv_content}) {
                    TextView tv = row.findViewById(id);
                    // A missing TextView adds an empty field, so every row string has five fields.
                    sb.append(sb.length() == 0 ? "" : "|").append(tv == null ? "" : tv.getText());
                }
                out.add(sb.toString());
            }
        }
        return out;
    }

    /** A click that ButtonUtils.isFastClick() lets through. */
    private static void tap(View v) {
        // Zeroing the static lastClickTime makes the next isFastClick() check see a long gap.
        // performClick must return true, meaning a listener handled the click, and idle() then
        // runs the work it posted.
        ReflectionHelpers.setStaticField(ButtonUtils.class, "lastClickTime", 0L);
        assertTrue(v.performClick());
        AppDriver.idle();
    }

    private static AddBirthdayActivity openAdd(MainActivity main, String name) {
        // On the list tab, right_button opens the add form.
        tap(main.findViewById(R.id.right_button));
        AddBirthdayActivity add = AppDriver.follow(main, AddBirthdayActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        return add;
    }

    private static AddBirthdayActivity editFromCard(GreetingCardActivity card) {
        tap(card.findViewById(R.id.right_button));
        // The popup's item views live in the card's private menuLayout field.
        tap(((View) ReflectionHelpers.getField(card, "menuLayout")).findViewById(R.id.cmx_toolbar_menu_edit));
        return AppDriver.follow(card, AddBirthdayActivity.class);
    }

    /** Saves; the form closes after its toast; back on the list. */
    private static void save(AddBirthdayActivity form, MainActivity main) {
        tap(form.findViewById(R.id.tv_save));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The 600 ms covers the form's delayed finish after its toast.
        AppDriver.idleFor(600);
        assertTrue(form.isFinishing());
        back(main);
    }

    /** The main screen pauses and resumes (the list reloads). */
    private static void back(Activity main) {
        // The pause and resume are invoked directly on the activity instead of through a
        // controller. The arguments match performResume(boolean, String), and the resume makes the
        // list reload.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        AppDriver.idle();
    }

    /** CalendarSelector: the switches, the wheels dragged to these positions (year -1: hidden), confirm. */
    private static void pickDate(AddBirthdayActivity form, int type, int yearSwitch, int year, int month, int day) {
        tap(form.findViewById(R.id.tv_birthdat_date));
        // The popup is reached through the form's private mCalendarSelector and its mPopupWindow.
        PopupWindow popup = ReflectionHelpers.getField(ReflectionHelpers.getField(form, "mCalendarSelector"), "mPopupWindow");
        View root = popup.getContentView();
        tap(root.findViewById(type));
        tap(root.findViewById(yearSwitch));
        int[] ids = {R.id.ssp_cs_year, R.id.ssp_cs_month, R.id.ssp_cs_day};
        int[] positions = {year, month, day};
        // When the year is hidden, the loop starts at the month wheel.
        for (int i = year < 0 ? 1 : 0; i < 3; i++) {
            // A finger drags the wheel (5 rows high) by whole rows.
            ScrollPickerView wheel = root.findViewById(ids[i]);
            float y = wheel.getHeight() / 2f;
            // One row is a fifth of the wheel's height (integer division), and moving up raises
            // the position. For example, with a height of 500 going from position 0 to 2, y goes
            // from 250 to 50.
            float to = y - (positions[i] - wheel.getSelectedPosition()) * (wheel.getHeight() / 5);
            long t = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, to, 0));
            // This confirms the drag landed exactly on the wanted row before confirming.
            assertEquals(positions[i], wheel.getSelectedPosition());
        }
        tap(root.findViewById(R.id.tv_cs_confirm));
        assertFalse(popup.isShowing());
    }
}
