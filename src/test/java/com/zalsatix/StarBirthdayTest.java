/*
 * Drives the stars tab, ViewPager page 1, of MainActivity against a local server that
 * AppDriver.server starts from a directory of stubs. The tab's list is read through its private
 * starBirthdayArr field. The first test serves a directory with only the key store so that a
 * refresh fails, and wraps the presenter's view to capture the failure. It then serves the stubs
 * for twelve stars, adds one for today, and checks the order by days left and each visible cell's
 * name, today marker, border and text. The second saves a local star, opens its card from the
 * grid, and edits and deletes it through the card's menu. openTab sets the main, tab and shown
 * fields that the helpers and assertions read.
 */
package com.zalsatix;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.zalsatix.activity.AddStarBirthdayActivity.AddStarBirthdayActivity;
import com.zalsatix.activity.GreetingCardActivity.StarGraeetingGradActivity;
import com.zalsatix.activity.MainActivity;
import com.zalsatix.bean.BaseBean;
import com.zalsatix.bean.StarBirthdatBean;
import com.zalsatix.fragment.StarBirthdayFragment.StarBirthdayFragment;
import com.zalsatix.net.ServerCode;
import com.zalsatix.utils.ButtonUtils;
import com.zalsatix.view.BaseBeanView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stars tab against the stand-in server (and without it), add / edit / delete of a star. */
@RunWith(RobolectricTestRunner.class)
public class StarBirthdayTest {

    /**
     * Set by openTab; pausing and resuming this controller makes the tab load again.
     */
    private ActivityController<MainActivity> main;
    private StarBirthdayFragment tab;
    /**
     * The fragment's own list object, so it reflects each reload, and waitUntil polls its size.
     */
    private List<StarBirthdatBean> shown;

    @Test
    public void tabFailsQuietlyThenListsServerAndAddedStarsByDaysLeft() throws Exception {
        // A one-element array so the anonymous view below can hand the failure message back to the
        // test.
        String[] failed = new String[1];
        StandInServer down = AppDriver.server(noData());
        try {
            openTab();
            // Replaces the presenter's mview with a view that forwards both callbacks to the tab,
            // and that also records the failure message.
            ReflectionHelpers.setField(ReflectionHelpers.getField(tab, "mPresenter"), "mview", new BaseBeanView() {
                public void getSuccess(BaseBean bean) {
                    tab.getSuccess(bean);
                }

                public void getFails(String msg) {
                    failed[0] = msg;
                    tab.getFails(msg);
                }
            });
            pullToRefresh();
            // Polls for up to 10000 ms, since the request completes off the main thread.
            AppDriver.waitUntil(() -> failed[0] != null, 10000);
        } finally {
            // Stopped in finally so the ports are freed for the next server even when the wait
            // fails.
            down.stop();
        }
        // A failed load shows nothing and reports ServerCode.CODE_ERROR's message to the view.
        assertEquals(ServerCode.CODE_ERROR.getMessage(), failed[0]);
        assertEquals(0, shown.size());

        StandInServer server = AppDriver.server(new File("stubs"));
        try {
            pullToRefresh();
            // The stubs give twelve stars.
            AppDriver.waitUntil(() -> shown.size() == 12, 10000);
            View addButton = tab.getView().findViewById(R.id.right_button);
            // tapTo clears the fast-click gate first, so this click is not dropped.
            AddStarBirthdayActivity add = tapTo(addButton, main.get(), AddStarBirthdayActivity.class);
            // The validation order is the name first, then the birthday, each with its own toast.
            add.findViewById(R.id.tv_save).performClick();
            assertEquals("请输入姓名!", ShadowToast.getTextOfLatestToast());
            ((EditText) add.findViewById(R.id.et_name)).setText("今天星");
            add.findViewById(R.id.tv_save).performClick();
            assertEquals("请选择生日!", ShadowToast.getTextOfLatestToast());
            add.findViewById(R.id.tv_birthdat_date).performClick();
            // the date picker opens on today
            AppDriver.popup(add, "mCalendarSelector").getContentView().findViewById(R.id.tv_cs_confirm).performClick();
            add.findViewById(R.id.tv_save).performClick();
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            // The add screen finishes only after a delay, so the looper is run 700 ms before
            // isFinishing is checked.
            AppDriver.idleFor(700);
            assertTrue(add.isFinishing());
            // Resuming reloads the tab, now with twelve server stars plus the local one.
            main.pause().resume();
            AppDriver.waitUntil(() -> shown.size() == 13, 10000);
        } finally {
            server.stop();
        }
        // The list must be sorted by days left in non-decreasing order.
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(daysLeft(shown.get(i - 1)) <= daysLeft(shown.get(i)));
        }
        RecyclerView grid = tab.getView().findViewById(R.id.rv_star_birthday_list);
        boolean sawToday = false;
        // Only laid-out cells are children of the grid; getChildAdapterPosition maps each one back
        // to its index in shown.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            StarBirthdatBean star = shown.get(grid.getChildAdapterPosition(cell));
            int days = daysLeft(star);
            assertEquals(star.getUserName(), ((TextView) cell.findViewById(R.id.tv_star_name)).getText().toString());
            assertEquals(days == 0, cell.findViewById(R.id.ll_today_borthday).getVisibility() == View.VISIBLE);
            // The border resource depends only on whether the birthday is today.
            assertEquals(days == 0 ? R.drawable.bg_star_itme_biankuang_red : R.drawable.bg_star_item_biankuang_gray,
                    shadowOf(cell.findViewById(R.id.ll_star_item).getBackground()).getCreatedFromResId());
            if (days > 0) {
                // The age is the year of the next birthday minus the first four characters of the
                // date. A star born in 1990 whose birthday is 10 days ahead in year Y shows 还有10天
                // followed by Y − 1990 and 岁生日.
                int age = LocalDate.now().plusDays(days).getYear()
                        - Integer.parseInt(star.getBirthdayDate().substring(0, 4));
                assertEquals("还有" + days + "天" + age + "岁生日",
                        ((TextView) cell.findViewById(R.id.tv_content)).getText().toString());
            }
            // The added star must be among the visible cells and must be due today.
            sawToday |= "今天星".equals(star.getUserName()) && days == 0;
        }
        assertTrue(sawToday);
    }

    @Test
    public void starCardMenuEditsAndDeletesTheStar() throws Exception {
        StarBirthdatBean star = new StarBirthdatBean();
        // Tomorrow is one day left, so the star sorts into the grid's first row and its view
        // holder exists without scrolling.
        LocalDate tomorrow = LocalDate.now().plusDays(1); // in the grid's first row
        star.setBirthdayDate("1990年" + tomorrow.getMonthValue() + "月" + tomorrow.getDayOfMonth() + "日");
        star.setBirthdayType(1);
        star.setUserSex("男");
        star.setUserName("旧名");
        star.save();
        // LitePal sets the id on save, and it is used below to find the star in the list and in
        // the database.
        int id = star.getId();
        StandInServer server = AppDriver.server(new File("stubs"));
        try {
            openTab();
            // Thirteen stars: the stubs' twelve plus this local one.
            AppDriver.waitUntil(() -> shown.size() == 13, 10000);
            RecyclerView grid = tab.getView().findViewById(R.id.rv_star_birthday_list);
            int at = 0;
            // Finds the star's position in shown by its id.
            while (shown.get(at).getId() != id) {
                at++;
            }
            View cell = grid.findViewHolderForAdapterPosition(at).itemView;
            StarGraeetingGradActivity card = tapTo(cell, main.get(), StarGraeetingGradActivity.class);

            AddStarBirthdayActivity edit = editFromMenu(card);
            EditText name = edit.findViewById(R.id.et_name);
            assertEquals("旧名", name.getText().toString());
            name.setText("新名");
            edit.findViewById(R.id.tv_save).performClick();
            AppDriver.idleFor(700);
            assertTrue(edit.isFinishing());
            // The edit is checked in the database, not only on screen.
            assertEquals("新名", LitePal.find(StarBirthdatBean.class, id).getUserName());

            AddStarBirthdayActivity delete = editFromMenu(card);
            delete.findViewById(R.id.right_button).performClick();
            assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
            // Deleting finishes the screen only after a delay, so the looper is run 900 ms before
            // isFinishing is checked.
            AppDriver.idleFor(900);
            assertTrue(delete.isFinishing());
            assertNull(LitePal.find(StarBirthdatBean.class, id));
            main.pause().resume();
            // After the delete, the reload shows the stubs' twelve stars again.
            AppDriver.waitUntil(() -> shown.size() == 12, 10000);
        } finally {
            server.stop();
        }
    }

    /**
     * Opens the card's menu with its right button, reaches the private menuLayout, taps edit, and
     * returns the edit screen that this opens.
     */
    private static AddStarBirthdayActivity editFromMenu(StarGraeetingGradActivity card) {
        card.findViewById(R.id.right_button).performClick();
        View menu = ReflectionHelpers.getField(card, "menuLayout");
        menu.findViewById(R.id.cmx_toolbar_menu_edit).performClick();
        return AppDriver.follow(card, AddStarBirthdayActivity.class);
    }

    /** First run to the stars tab, keeping MainActivity's controller (pause/resume: leave and come back). */
    private void openTab() {
        main = AppDriver.mainController(true);
        ((ViewPager) main.get().findViewById(R.id.viewPager)).setCurrentItem(1);
        AppDriver.idle();
        // The first attached StarBirthdayFragment; get() throws when there is none.
        tab = (StarBirthdayFragment) main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StarBirthdayFragment).findFirst().get();
        // Kept as a reference to the fragment's list, not as a copy.
        shown = ReflectionHelpers.getField(tab, "starBirthdayArr");
    }

    private void pullToRefresh() {
        SwipeRefreshLayout layout = tab.getView().findViewById(R.id.smart_star_refresh);
        // Calls the layout's private refresh listener directly, as a completed swipe would, with
        // no gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    /** A click gated by ButtonUtils.isFastClick, then the screen it opens. */
    private static <T extends android.app.Activity> T tapTo(View view, android.app.Activity from, Class<T> screen) {
        // Zeroing the gate's last click time keeps isFastClick from treating this tap as too soon
        // after the previous one.
        ReflectionHelpers.setStaticField(ButtonUtils.class, "lastClickTime", 0L);
        view.performClick();
        return AppDriver.follow(from, screen);
    }

    /** Days to the next solar birthday, counted with java.time. */
    private static int daysLeft(StarBirthdatBean star) {
        String d = star.getBirthdayDate();
        LocalDate today = LocalDate.now();
        // Month and day are read between 年, 月 and 日, and the year is ignored. Text without 年 also
        // parses, because indexOf gives -1 and the month then starts at index 0.
        LocalDate next = LocalDate.of(today.getYear(), Integer.parseInt(d.substring(d.indexOf("年") + 1, d.indexOf("月"))),
                Integer.parseInt(d.substring(d.indexOf("月") + 1, d.indexOf("日"))));
        // A date already past this year moves to next year, so the result is 0 for today and never
        // negative.
        return (int) ChronoUnit.DAYS.between(today, next.isBefore(today) ? next.plusYears(1) : next);
    }

    /**
     * The stand-in's ports held by one with no data: every call fails as with the server stopped,
     * and no other test JVM's stand-in can answer in its place meanwhile.
     */
    static File noData() throws Exception {
        // The directory holds only the key store, so the server starts but has nothing to return.
        File stubs = Files.createTempDirectory("nodata").toFile();
        Files.copy(new File("stubs/standin.p12").toPath(), new File(stubs, "standin.p12").toPath());
        return stubs;
    }
}
