/*
 * Seeds birthdays with LitePal and the reminder time in preferences, launches MainActivity, and
 * reads the results from Robolectric's alarm and notification shadows and the latest dialog. The
 * first test checks which alarms are scheduled for the default lead days and fires one to check
 * its notification. It then narrows the days to the same day only through the profile tab's popup,
 * found with MyTabTest.meFragment, and checks the set that replaces them. The second test follows
 * the chain of dialogs for today's birthdays across a resume, a simulated next day, a relaunch and
 * an added birthday. Helpers write inputs and build expected strings in the formats the app stores
 * and the checks compare.
 */
package com.zalsatix;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalsatix.activity.AddBirthdayActivity.AddBirthdayActivity;
import com.zalsatix.activity.MainActivity;
import com.zalsatix.bean.BirthdayListBean;
import com.zalsatix.utils.AppKey;
import com.zalsatix.utils.BirthdaySharedPreferencedUtils;
import com.zalsatix.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminder alarms, their notification, and the list's once-a-day dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * The application context is the same object that the app's own code gets, so preferences,
     * alarms and notifications written here are the ones it reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The reminder time is a minute ago: 李四's (today) and 张三's 2-days-ahead slots are today's
     * and past, and skipped; 张三 still gets tomorrow's and the day's. The samples get none.
     */
    @Test
    public void alarmsForTheChosenDaysAndTheirNotification() {
        // One birthday falls today and one two days ahead, so several lead slots land in the past.
        save("李四", LocalDate.now());
        String date = save("张三", LocalDate.now().plusDays(2));
        // One minute before now, clamped at 0. At 10:15 that is 614, stored as 10时14分; at 00:00 it
        // stays 0.
        int before = notice(Math.max(0, nowMinutes() - 1));
        ActivityController<MainActivity> main = AppDriver.mainController(true);
        // The at strings use the same format as times(), which is sorted, so the comparison does
        // not depend on the order the alarms were scheduled in.
        assertEquals(Arrays.asList(at(1, before), at(2, before)), times());

        // Broadcasting the saved intent of a scheduled alarm's PendingIntent delivers it without
        // advancing the clock.
        app.sendBroadcast(shadowOf(alarmManager().peekNextScheduledAlarm().operation).getSavedIntent());
        AppDriver.idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("张三的生日", n.extras.getString(Notification.EXTRA_TITLE));
        // The sub text carries the date text that save returned for the birthday two days ahead.
        assertEquals("距离:" + date, n.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertEquals("还有:1天", n.extras.getString(Notification.EXTRA_TEXT));
        // A tap on the notification must open MainActivity, which pinAskedWhenAReminderOpensTheApp
        // relies on.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // Only 当天, at a time still ahead today (none after 23:59): 李四 gets today's; 张三 is
        // beyond the largest lead; 好朋友A (today) is excluded by name.
        int later = notice(Math.min(23 * 60 + 59, nowMinutes() + 1));
        ((ViewPager) main.get().findViewById(R.id.viewPager)).setCurrentItem(4);
        AppDriver.idle();
        // Opens the reminder day popup from the profile tab.
        main.get().findViewById(R.id.ll_item_one).performClick();
        View days = AppDriver.popup(MyTabTest.meFragment(main.get()), "selePopWin").getContentView();
        RecyclerView rows = days.findViewById(R.id.rv_select_list);
        // Rows 1 to 3 are clicked, which leaves only row 0, 当天, selected, as the assertion below
        // shows.
        for (int i = 1; i <= 3; i++) {
            rows.getChildAt(i).performClick();
        }
        days.findViewById(R.id.tv_confirm).performClick();
        assertEquals("当天", ((TextView) main.get().findViewById(R.id.tv_item_one_content)).getText().toString());
        // Changing the days replaces the earlier alarms: only one remains, today at the later
        // time.
        assertEquals(Collections.singletonList(at(0, later)), times());
    }

    /** Today's dialogs chain once a day, one chain at a time; a birthday added for today shows its own dialog. */
    @Test
    public void todaysDialogsOnceADayAndForANewBirthday() {
        save("张三", LocalDate.now());
        save("王五", LocalDate.now());
        // A reminder time already past today, as in the first test.
        notice(Math.max(0, nowMinutes() - 1));
        ActivityController<MainActivity> main = AppDriver.mainController(true);
        // The last dialog is kept outside the loop so the relaunch below can check that no new
        // dialog appeared.
        Dialog second = null;
        for (int day = 0; day < 2; day++) {
            if (day == 1) { // as on the next day: the list, still open, shows the chain again from its start
                // Sets the stored day of the last dialog chain to yesterday, in the same
                // yyyy年MM月dd日 format, which makes today count as a new day.
                BirthdaySharedPreferencedUtils.setString(app, AppKey.BIRTHDAY_DIALOGS,
                        TimeUtils.getDateToString(System.currentTimeMillis() - 24 * 3600 * 1000L, "yyyy年MM月dd日"));
                main.pause().resume();
            }
            Dialog first = ShadowDialog.getLatestDialog();
            assertEquals("今天是张三的生日", text(first, R.id.tv_dialog_contrnt));
            main.pause().resume(); // back to the list with the chain open: no second chain
            assertSame(first, ShadowDialog.getLatestDialog());
            // Cancelling the first dialog replaces it with the next birthday's dialog.
            first.findViewById(R.id.ll_cancel).performClick();
            second = ShadowDialog.getLatestDialog();
            assertFalse(first.isShowing());
            assertEquals("今天是王五的生日", text(second, R.id.tv_dialog_contrnt));
            second.findViewById(R.id.ll_cancel).performClick();
            // Cancelling the last dialog in the chain shows no further dialog.
            assertSame(second, ShadowDialog.getLatestDialog());
            assertFalse(second.isShowing());
        }

        main.pause().stop().destroy();
        main = AppDriver.mainController(false);
        // A relaunch on the same day after the chain was shown opens no dialog.
        assertSame(second, ShadowDialog.getLatestDialog());

        main.get().findViewById(R.id.right_button).performClick();
        AddBirthdayActivity add = AppDriver.follow(main.get(), AddBirthdayActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("赵六");
        add.findViewById(R.id.tv_birthdat_date).performClick();
        // The picker is confirmed without moving its wheels, so the new birthday falls on its
        // initial date, which the dialog below shows to be today.
        AppDriver.popup(add, "mCalendarSelector").getContentView().findViewById(R.id.tv_cs_confirm).performClick();
        add.findViewById(R.id.tv_save).performClick();
        AppDriver.idleFor(600);
        assertTrue(add.isFinishing());
        main.pause().resume();
        Dialog added = ShadowDialog.getLatestDialog();
        assertTrue(added.isShowing());
        assertEquals("今天是赵六的生日", text(added, R.id.tv_dialog_contrnt));
    }

    /** Saves a solar birthday without a year; returns its date text. */
    private static String save(String name, LocalDate day) {
        BirthdayListBean bean = new BirthdayListBean();
        bean.setUserName(name);
        bean.setUserSex("男");
        bean.setBirthdayType(1);
        // Month and day joined with 月 and 日, with no year part.
        bean.setBirthdayDate(day.getMonthValue() + "月" + day.getDayOfMonth() + "日");
        bean.save();
        return bean.getBirthdayDate();
    }

    private static int nowMinutes() {
        LocalTime now = LocalTime.now();
        // Minutes since midnight, for example 08:30 gives 510.
        return now.getHour() * 60 + now.getMinute();
    }

    /** Stores the reminder time as the time popup does ("08时30分"). */
    private int notice(int minutes) {
        // Hours and minutes are zero-padded to two digits, so 510 is stored as 08时30分.
        BirthdaySharedPreferencedUtils.setString(app, AppKey.Notice_Time, String.format("%02d时%02d分", minutes / 60, minutes % 60));
        return minutes;
    }

    private ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarms' times, earliest first. */
    private List<String> times() {
        // Each trigger time is formatted to the minute in the default time zone. With fixed-width
        // fields, sorting the strings sorts them by time.
        List<String> times = new ArrayList<>();
        for (ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            times.add(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(alarm.triggerAtTime)));
        }
        Collections.sort(times);
        return times;
    }

    private static String at(int daysAhead, int minutes) {
        // LocalDate's ISO text yyyy-MM-dd plus the padded time matches times(): at(1, 510) is
        // tomorrow followed by " 08:30".
        return LocalDate.now().plusDays(daysAhead) + String.format(" %02d:%02d", minutes / 60, minutes % 60);
    }

    private static String text(Dialog dialog, int id) {
        // The view under id must be a TextView, otherwise the cast throws.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
