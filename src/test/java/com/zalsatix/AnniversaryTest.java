/*
 * Tests the countdown tab that a first run opens as the fourth tab of MainActivity's
 * alphaIndicator bar. The tab's RecyclerView holds a header at adapter position 0 and countdown
 * rows from position 1. The date picker popup is reached by reflection through the fragment's
 * mCalendarSelector. Its wheels are turned by synthetic touch drags. Every expectation is computed
 * from LocalDate.now(), so the checks hold on any day. The LitePal store is read directly to
 * confirm what the list shows.
 */
package com.zalsatix;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalsatix.activity.MainActivity;
import com.zalsatix.bean.AnniversaryBean;
import com.zalsatix.fragment.AnniversaryFragment.AnniversaryFragment;
import com.zalsatix.utils.ButtonUtils;
import com.zalsatix.utils.DatePickerUtils.ScrollPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The countdowns tab: add / edit / delete, and which countdowns are listed in what order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AnniversaryTest {

    private final LocalDate today = LocalDate.now();
    /**
     * Days from today to next January 1, always at least 1; on the last day of the year it is 1.
     * The row for 元旦 shows one less, as checked below.
     */
    private final int newYear = (int) ChronoUnit.DAYS.between(today, LocalDate.of(today.getYear() + 1, 1, 1));
    private RecyclerView list;
    private PopupWindow selector;

    private void openTab() {
        MainActivity main = AppDriver.firstRun();
        ((ViewGroup) main.findViewById(R.id.alphaIndicator)).getChildAt(3).performClick();
        // Gives the tab switch time to attach the fragment before its views are looked up.
        AppDriver.idleFor(100);
        list = main.findViewById(R.id.rv_ann_birthday_list);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AnniversaryFragment) {
                // The selector is the PopupWindow inside the fragment's picker object; it is read
                // once here and reused by every pop() and pos() call.
                selector = ReflectionHelpers.getField(ReflectionHelpers.getField(f, "mCalendarSelector"), "mPopupWindow");
            }
        }
    }

    /** One text of each row below the header, top to bottom. */
    private List<String> rows(int id) {
        // Lets posted list updates run before the texts are read.
        AppDriver.idleFor(50);
        List<String> out = new ArrayList<>();
        // Starts at 1 to skip the header, so the loop reads getItemCount() - 1 rows; row(i - 1)
        // maps back to adapter position i.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            out.add(txt(row(i - 1), id));
        }
        return out;
    }

    private static String txt(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private View row(int index) {
        // findViewHolderForAdapterPosition returns null for rows not laid out; the tall h1000dp
        // qualifier keeps these few rows on screen.
        return list.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    private <T extends View> T pop(int id) {
        return selector.getContentView().findViewById(id);
    }

    private int pos(int wheel) {
        return ((ScrollPickerView) pop(wheel)).getSelectedPosition();
    }

    /** Drags a wheel up by whole items (negative: down). */
    private void spin(int wheel, int items) {
        ScrollPickerView v = pop(wheel);
        // Assumes a wheel shows five items, so one item is height / 5 in integer division. For a
        // 250 px wheel, spin(w, 2) drags from 125 to 25, and a negative count drags downward.
        float y = v.getHeight() / 2f, to = y - items * (v.getHeight() / 5);
        // Down, move and up at 0, 20 and 40 ms, all at x = 10, form one quick drag.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, to, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 10, to, 0));
    }

    private void click(View v) {
        // Zeroes ButtonUtils.lastClickTime so this click is not judged against the previous one,
        // which came only about 100 ms earlier on the looper clock.
        ReflectionHelpers.setStaticField(ButtonUtils.class, "lastClickTime", 0L);
        v.performClick();
        AppDriver.idleFor(100);
    }

    @Test
    public void addEditAndDeleteACountdown() {
        openTab();
        View header = list.getChildAt(0);
        // The header date uses Locale.CHINA so the weekday name comes out in Chinese on any host
        // locale.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日EEEE", Locale.CHINA).format(new Date()), txt(header, R.id.tv_date));
        // the window showing, as on a device (Robolectric's windows stay hidden), starts the clocks
        list.dispatchWindowVisibilityChanged(View.VISIBLE);
        AppDriver.idleFor(1100);
        // After 1100 ms the header clock has ticked at least once and reads as HH:mm:ss.
        assertTrue(txt(header, R.id.chronmeter_time).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(Arrays.asList("元旦"), rows(R.id.tv_title));
        assertEquals(Arrays.asList(String.valueOf(newYear - 1)), rows(R.id.tv_day));
        assertTrue(rows(R.id.chronmeter).get(0).matches("\\d\\d时\\d\\d分\\d\\d秒"));

        // 添加 考试, all three wheels turned to 24 days ahead (2027年1月5日 from 2026-12-12)
        LocalDate exam = today.plusDays(24);
        click(header.findViewById(R.id.but_add_anniversary));
        assertTrue(selector.isShowing());
        ((EditText) pop(R.id.et_dcs_title)).setText("考试");
        // The year wheel starts at today's year and the month wheel at today's month, so they are
        // turned by the differences. Across a year end the month difference is negative, for
        // example January minus December is -11, and the wheel is dragged down.
        spin(R.id.ssp_dcs_year, exam.getYear() - today.getYear());
        spin(R.id.ssp_dcs_month, exam.getMonthValue() - today.getMonthValue());
        // The day wheel's target index is dayOfMonth - 1, so it is turned by that index minus the
        // wheel's current position.
        spin(R.id.ssp_dcs_day, exam.getDayOfMonth() - 1 - pos(R.id.ssp_dcs_day));
        click(pop(R.id.tv_dcs_confirm));
        assertFalse(selector.isShowing());
        // The new countdown is 24 days away. 元旦 comes first when it is at most 24 days away; on a
        // tie the one stored earlier stays first.
        List<String> order = newYear <= 24 ? Arrays.asList("元旦", "考试") : Arrays.asList("考试", "元旦");
        assertEquals(order, rows(R.id.tv_title));
        int at = order.indexOf("考试");
        // Shown as 23 for 24 days ahead, the same one-less count as 元旦.
        assertEquals("23", rows(R.id.tv_day).get(at));
        // The stored date has no zero padding and ends with the fixed time 00:00.
        assertEquals(exam.getYear() + "年" + exam.getMonthValue() + "月" + exam.getDayOfMonth() + "日00:00", rows(R.id.tv_date).get(at));

        // a tap opens the selector on the row's title and date; a new title updates that row
        click(row(at));
        // Tapping the row reopens the selector filled with that row's title and with wheels at
        // year offset, month - 1 and day - 1.
        assertEquals("考试", txt(selector.getContentView(), R.id.et_dcs_title));
        assertEquals(Arrays.asList(exam.getYear() - today.getYear(), exam.getMonthValue() - 1, exam.getDayOfMonth() - 1),
                Arrays.asList(pos(R.id.ssp_dcs_year), pos(R.id.ssp_dcs_month), pos(R.id.ssp_dcs_day)));
        ((EditText) pop(R.id.et_dcs_title)).setText("期末考试");
        click(pop(R.id.tv_dcs_confirm));
        // Same order with the renamed title means the edit updated the row in place rather than
        // adding one.
        assertEquals(String.join(",", order).replace("考试", "期末考试"), String.join(",", rows(R.id.tv_title)));

        // long-press: 温馨提示; cancel keeps the row, confirm deletes it
        assertTrue(row(at).performLongClick());
        // The long press opened a plain Dialog, read from the shadow's latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示是否删除此倒数日?", txt(dialog.getWindow().getDecorView(), R.id.tv_alert_title)
                + txt(dialog.getWindow().getDecorView(), R.id.tv_alert_msg));
        click(dialog.findViewById(R.id.tv_alert_cancel));
        assertFalse(dialog.isShowing());
        // Cancel closed the dialog and kept both rows.
        assertEquals(2, rows(R.id.tv_title).size());
        row(at).performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_confirm));
        assertEquals(Arrays.asList("元旦"), rows(R.id.tv_title));
        // The deleted countdown is gone from LitePal too, leaving only the first run's 元旦.
        assertEquals(1, LitePal.findAll(AnniversaryBean.class).size());
    }

    private static void save(String title, LocalDate date) {
        AnniversaryBean bean = new AnniversaryBean();
        bean.setAnnTitle(title);
        // Uses the same unpadded 年月日 form that the app's own dates show, since these beans are
        // read back by the tab.
        bean.setAnnDate(date.getYear() + "年" + date.getMonthValue() + "月" + date.getDayOfMonth() + "日");
        bean.save();
    }

    @Test
    public void listedByDaysLeftPassedOnesDropOutTodaysHasExpired() {
        // stored in an earlier session, out of order; the first run adds 元旦 after them
        save("下周", today.plusDays(7));
        save("今天", today);
        save("昨天", today.minusDays(1));
        save("明天", today.plusDays(1));
        // Opening the tab after the saves makes the first run add 元旦 after the four stored rows.
        openTab();

        List<String> titles = new ArrayList<>(Arrays.asList("今天", "明天", "下周"));
        // 元旦 goes after 下周 (index 3) when it is at least 7 days away, including the tie at 7,
        // because 下周 was stored earlier. Otherwise it goes at index 2, after 明天, which also wins a
        // tie at 1 day.
        titles.add(newYear >= 7 ? 3 : 2, "元旦"); // on a tie the earlier stored one stays first
        assertEquals(titles, rows(R.id.tv_title));
        // 昨天 is not listed but stays stored: the four saved rows plus 元旦 make 5.
        assertEquals(5, LitePal.findAll(AnniversaryBean.class).size());

        // today's: 0 and 已到期, no countdown
        assertEquals(Arrays.asList("0", "已到期", View.VISIBLE, View.GONE), Arrays.asList(txt(row(0), R.id.tv_day),
                txt(row(0), R.id.tv_daoqi), row(0).findViewById(R.id.tv_daoqi).getVisibility(), row(0).findViewById(R.id.chronmeter).getVisibility()));
    }
}
