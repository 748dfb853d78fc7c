/*
 * Drives MainActivity under Robolectric to ViewPager page 4, the profile tab, and checks its flows
 * from end to end. These are the profile editor round trip, the reminder day and time popups and
 * their survival across a relaunch, three rows that open the web view screen, and the row that
 * starts a market intent. It also covers the lock switch with its set-and-confirm PIN dialog, and
 * the unlock dialog on a later launch or when a reminder notification opens the activity. Each
 * launch stores its controller in the main field, which me() and meFragment read. Popups are found
 * by field name through AppDriver.popup, wheels are moved by wheelTo, and PINs are entered by
 * typePin.
 */
package com.zalsatix;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalsatix.activity.AddUserInfoActivity.AddUserInfoActivity;
import com.zalsatix.activity.MainActivity;
import com.zalsatix.activity.MyWebViewActivity.WGWebViewActivity;
import com.zalsatix.fragment.MyFragment.MyFragment;
import com.zalsatix.utils.AppKey;
import com.zalsatix.utils.BirthdaySharedPreferencedUtils;
import com.zalsatix.utils.DatePickerUtils.ScrollPickerView;
import com.zalsatix.utils.LocalNotificationsUtils.NotificationUtil;
import com.zalsatix.utils.LocalNotificationsUtils.NotifyObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab (profile, reminder settings, pages, rate, app lock) and the unlock on launch or from a reminder. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /**
     * Replaced on every launch, so me() and the assertions always read the activity from the
     * latest launch.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void profileSavedShownAndDeleted() {
        View me = launchMe(true);
        // Before any profile is saved, the tab shows its placeholder name and "--" for the days to
        // the next birthday.
        assertEquals("我的昵称", text(me, R.id.user_name));
        assertEquals("--", text(me, R.id.user_next_borthday));
        me.findViewById(R.id.ll_user_info).performClick();
        // AppDriver.follow returns the AddUserInfoActivity that the row click opened from
        // MainActivity.
        AddUserInfoActivity info = AppDriver.follow(main.get(), AddUserInfoActivity.class);
        ((EditText) info.findViewById(R.id.et_name)).setText("小明");
        info.findViewById(R.id.tv_sex_woman).performClick();
        info.findViewById(R.id.tv_birthdat_date).performClick();
        // The date picker is a popup held in the editor's mCalendarSelector field and is reached
        // through that field.
        View cal = AppDriver.popup(info, "mCalendarSelector").getContentView();
        // Positions 90, 0 and 0 give the 1990年1月1日 asserted below, so position 90 on the year
        // wheel is 1990.
        wheelTo(cal.findViewById(R.id.ssp_cs_year), 90);
        wheelTo(cal.findViewById(R.id.ssp_cs_month), 0);
        wheelTo(cal.findViewById(R.id.ssp_cs_day), 0);
        cal.findViewById(R.id.tv_cs_confirm).performClick();
        info.findViewById(R.id.tv_save).performClick();
        // Saving finishes the editor only after a delay, so the looper is run 600 ms before
        // isFinishing is checked.
        AppDriver.idleFor(600);
        assertTrue(info.isFinishing());

        // Pausing and resuming makes the tab read the saved profile again.
        main.pause().resume();
        LocalDate today = LocalDate.now();
        // The next 1 January is today when today is the first day of the year, and otherwise is in
        // the next year. For example, on day 365 of a non-leap year, next is one day away.
        LocalDate next = LocalDate.of(today.getYear() + (today.getDayOfYear() == 1 ? 0 : 1), 1, 1);
        long days = ChronoUnit.DAYS.between(today, next);
        assertEquals("小明", text(me, R.id.user_name));
        assertEquals("公", text(me, R.id.user_type));
        assertEquals("1990年1月1日", text(me, R.id.user_birthdat_date));
        assertEquals("" + days, text(me, R.id.user_next_borthday));
        // On the birthday itself the content reads 今日生日. Otherwise the age shown is next's year
        // minus 1990, so a next birthday in year Y shows Y − 1990.
        assertEquals(days == 0 ? "今日生日" : "距离" + (next.getYear() - 1990) + "岁生日", text(me, R.id.user_content));

        me.findViewById(R.id.ll_user_info).performClick();
        AddUserInfoActivity edit = AppDriver.follow(main.get(), AddUserInfoActivity.class);
        assertEquals("小明", text(edit.getWindow().getDecorView(), R.id.et_name));
        // The editor's right button deletes the profile. After 800 ms of idling it finishes, and
        // on resume the tab falls back to the placeholder name.
        edit.findViewById(R.id.right_button).performClick();
        AppDriver.idleFor(800);
        assertTrue(edit.isFinishing());
        main.pause().resume();
        assertEquals("我的昵称", text(me, R.id.user_name));
    }

    @Test
    public void reminderSettingsKeptAndPagesOpen() {
        View me = launchMe(true);
        // The default day set, which row 4 of the popup (30 days ahead) then extends.
        assertEquals("当天和提前1、2、7天", text(me, R.id.tv_item_one_content));
        me.findViewById(R.id.ll_item_one).performClick();
        // The day chooser is a popup held in the fragment's selePopWin field, not in the activity.
        View days = AppDriver.popup(meFragment(main.get()), "selePopWin").getContentView();
        RecyclerView rows = days.findViewById(R.id.rv_select_list);
        assertEquals("提前30天", text(rows.getChildAt(4), R.id.tv_select_title));
        rows.getChildAt(4).performClick();
        days.findViewById(R.id.tv_confirm).performClick();
        assertEquals("当天和提前1、2、7、30天", text(me, R.id.tv_item_one_content));
        assertEquals("09时00分", text(me, R.id.tv_item_two_content));
        me.findViewById(R.id.ll_item_two).performClick();
        View time = AppDriver.popup(meFragment(main.get()), "seleTimePopWin").getContentView();
        // Hour position 8 and minute position 30 give 08时30分, so each wheel position equals its
        // hour or minute value.
        wheelTo(time.findViewById(R.id.ssp_hh), 8);
        wheelTo(time.findViewById(R.id.ssp_mm), 30);
        time.findViewById(R.id.tv_confirm).performClick();
        assertEquals("08时30分", text(me, R.id.tv_item_two_content));

        // pages holds a title and then a URL for each row, read below as pages[2 * i] and pages[2
        // * i + 1].
        int[] items = {R.id.ll_item_three, R.id.ll_item_five, R.id.ll_item_seven};
        String[] pages = {"提醒权限检查", "https://docs.example/birthday_books/1002", "意见反馈",
                "https://feedback.example/product/100000", "关于我们", "https://docs.example/birthday_books/1001"};
        for (int i = 0; i < 3; i++) {
            me.findViewById(items[i]).performClick();
            WGWebViewActivity web = AppDriver.follow(main.get(), WGWebViewActivity.class);
            assertEquals(pages[2 * i], text(web.getWindow().getDecorView(), R.id.tv_title));
            // The shadow WebView records the last URL passed to it, so no page has to load.
            assertEquals(pages[2 * i + 1], shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
        me.findViewById(R.id.ll_item_six).performClick();
        // This row starts no screen of its own; the test checks the data URI of the intent that
        // the activity started.
        assertEquals("market://details?id=com.zalsatix", shadowOf(main.get()).getNextStartedActivity().getDataString());

        // A relaunch that is not a first run must read both reminder settings back from storage.
        View again = launchMe(false);
        assertEquals("当天和提前1、2、7、30天", text(again, R.id.tv_item_one_content));
        assertEquals("08时30分", text(again, R.id.tv_item_two_content));
    }

    @Test
    public void pinSetThenAskedOnNextLaunch() {
        View me = launchMe(true);
        Switch lock = me.findViewById(R.id.switch_mima);
        // Checking the switch opens the PIN dialog, which becomes the latest dialog.
        lock.setChecked(true);
        Dialog pin = ShadowDialog.getLatestDialog();
        assertEquals("请设置解锁密码", text(pin.getWindow().getDecorView(), R.id.tv_title));
        // Closing the dialog without a PIN also turns the switch off again.
        pin.findViewById(R.id.iv_close).performClick();
        assertFalse(pin.isShowing() || lock.isChecked());

        lock.setChecked(true);
        pin = ShadowDialog.getLatestDialog();
        // The first PIN moves the dialog to confirmation. A different confirmation is rejected
        // with a toast, and the matching one closes the dialog and leaves the lock on.
        typePin(pin, "1234");
        assertEquals("请再次确认密码", text(pin.getWindow().getDecorView(), R.id.tv_title));
        typePin(pin, "1235");
        assertEquals("两次密码输入不一致~", ShadowToast.getTextOfLatestToast());
        typePin(pin, "1234");
        assertFalse(pin.isShowing());
        assertTrue(lock.isChecked());

        // Still the first run (its splash has stopped): another screen does not ask.
        me.findViewById(R.id.ll_item_seven).performClick();
        // Builds the web screen from the intent that MainActivity started and runs it through
        // setup.
        ActivityController<WGWebViewActivity> web = Robolectric.buildActivity(WGWebViewActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        // The latest dialog is still the PIN dialog, so opening another screen showed no unlock
        // dialog.
        assertSame(pin, ShadowDialog.getLatestDialog());

        web.pause().stop().destroy();
        main.pause().stop().destroy();
        // A launch that is not a first run, with a PIN stored, opens the unlock dialog at once.
        main = AppDriver.mainController(false);
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock.isShowing());
        assertEquals("请输入解锁密码", text(unlock.getWindow().getDecorView(), R.id.tv_title));
        typePin(unlock, "1111");
        assertEquals("密码不正确~", ShadowToast.getTextOfLatestToast());
        EditText field = unlock.findViewById(R.id.edit_password);
        // After a wrong PIN the field still holds four digits, so four DEL key events empty it
        // before the right PIN is typed.
        for (int i = 0; i < 4; i++) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
        typePin(unlock, "1234");
        assertFalse(unlock.isShowing());

        ((Switch) me().findViewById(R.id.switch_mima)).setChecked(false);
        assertEquals("", BirthdaySharedPreferencedUtils.getString(main.get(), AppKey.AppPassWord));
    }

    /** No splash in this process: a reminder's notification opens MainActivity, which asks for the PIN. */
    @Test
    public void pinAskedWhenAReminderOpensTheApp() {
        // Resets shared app state, then writes the preferences directly: both flag keys and the
        // stored PIN 1234.
        AppDriver.reset();
        Context app = RuntimeEnvironment.getApplication();
        BirthdaySharedPreferencedUtils.setBoolean(app, "isFrsit", true);
        BirthdaySharedPreferencedUtils.setBoolean(app, AppKey.APPISOPEN, true);
        BirthdaySharedPreferencedUtils.setString(app, AppKey.AppPassWord, "1234");
        NotifyObject reminder = new NotifyObject();
        reminder.title = "张三的生日";
        reminder.icon = R.mipmap.birthday_books_icon;
        // firstTime is now, so the scheduled alarm is already due.
        reminder.firstTime = System.currentTimeMillis();
        reminder.activityClass = MainActivity.class;
        // Key 1 of the map identifies this single reminder passed to notifyByAlarm.
        NotificationUtil.notifyByAlarm(app, Collections.singletonMap(1, reminder));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm is delivered without waiting: the intent saved in the alarm's PendingIntent is
        // broadcast, which makes the receiver post the notification.
        app.sendBroadcast(shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent());
        AppDriver.idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // Launches MainActivity from the notification's content intent, as a tap on it would.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup();
        AppDriver.idle();
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock.isShowing());
        typePin(unlock, "1234");
        assertFalse(unlock.isShowing());
    }

    /**
     * firstRun is passed on to AppDriver.mainController, and the profile tab's root view is
     * returned.
     */
    private View launchMe(boolean firstRun) {
        main = AppDriver.mainController(firstRun);
        return me();
    }

    /**
     * Selects page 4 and idles so the fragment is attached and its view created, then returns that
     * view.
     */
    private View me() {
        ((ViewPager) main.get().findViewById(R.id.viewPager)).setCurrentItem(4);
        AppDriver.idle();
        return meFragment(main.get()).getView();
    }

    /**
     * Also used by ReminderTest. The first MyFragment among the attached fragments is returned,
     * and an AssertionError is thrown when none is attached.
     */
    static MyFragment meFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return (MyFragment) f;
            }
        }
        throw new AssertionError("no MyFragment");
    }

    /** Drags a wheel so that item {@code target} stops in the middle (5 items show). */
    private static void wheelTo(ScrollPickerView wheel, int target) {
        // The drag starts at the wheel's centre and moves one fifth of the height for each item
        // between the selected position and the target. For example, with height 500, selected
        // position 3 and target 1, the finger moves from 250 to 450, pulling the target down to
        // the middle.
        float y = wheel.getHeight() / 2f;
        float to = y + (wheel.getSelectedPosition() - target) * (wheel.getHeight() / 5);
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, to, 0));
        // Fails at once if the drag left the wheel on another item.
        assertEquals(target, wheel.getSelectedPosition());
    }

    /** Types the digits as the hidden field gets them from the keyboard, then taps the button. */
    private static void typePin(Dialog pin, String code) {
        EditText field = pin.findViewById(R.id.edit_password);
        for (char c : code.toCharArray()) {
            // Appending to the Editable one char at a time fires the field's text listeners once
            // per digit, where a single setText would fire them once for all.
            field.getText().append(c);
        }
        pin.findViewById(R.id.tv_next_but).performClick();
    }

    /**
     * The view under id must be a TextView or one of its subclasses, otherwise the cast throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
