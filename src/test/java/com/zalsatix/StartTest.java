/*
 * Robolectric tests of the app's start: the first-run agreement dialog, refusing it, a launcher
 * start that is not the task root, and the main screen's five tabs kept in step with its
 * ViewPager. Each test drives the activities through AppDriver and lets the main looper idle
 * before asserting, so posted and delayed work has run. The last test calls RxTimer, ServerCode
 * and OtherUtils directly and waits on counters with time limits.
 */
package com.zalsatix;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.zalsatix.activity.MainActivity;
import com.zalsatix.activity.SplashActivity;
import com.zalsatix.net.ServerCode;
import com.zalsatix.utils.OtherUtils;
import com.zalsatix.utils.RxTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start (agreement, refuse, later run) and the five tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunAgreeOpensMainAndLaterRunSkipsTheAgreement() {
        MainActivity main = AppDriver.firstRun();
        assertNotNull(main.findViewById(R.id.viewPager));
        // The agreement given in firstRun must hold for this second SplashActivity: no dialog is
        // shown, yet the splash still leads to MainActivity.
        SplashActivity again = AppDriver.launch().get();
        assertNull(AppDriver.welcome(again));
        assertNotNull(AppDriver.followToMain(again));
    }

    @Test
    public void refuseEndsTheApp() {
        SplashActivity splash = AppDriver.launch().get();
        // Back presses and outside taps must not close the dialog, so the user has to pick agree
        // or refuse.
        assertFalse(AppDriver.welcome(splash).isCancelable());
        AppDriver.welcome(splash).getDialog().findViewById(R.id.tv_refuse).performClick();
        // Gives the refusal's delayed work time to run before the splash is checked as finishing
        // with no next activity.
        AppDriver.idleFor(400);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aSecondLaunchFromTheLauncherOnlyFinishes() {
        AppDriver.reset();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, AppDriver.launcherIntent());
        // Must be set before setup() so that onCreate already sees a start that is not the task
        // root.
        shadowOf(splash.get()).setIsTaskRoot(false);
        splash.setup();
        AppDriver.idleFor(400);
        assertTrue(splash.get().isFinishing());
        assertNull(AppDriver.welcome(splash.get()));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void tabsFollowTapsAndSwipes() {
        MainActivity main = AppDriver.firstRun();
        ViewPager pager = main.findViewById(R.id.viewPager);
        ViewGroup tabs = main.findViewById(R.id.alphaIndicator);
        assertEquals(5, tabs.getChildCount());
        // Selection must follow both ways: a tap on tab index 2 pages the pager to 2, and then a
        // page change made in code moves the selection to tab 4 and clears tab 2.
        tabs.getChildAt(2).performClick();
        AppDriver.idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        pager.setCurrentItem(4);
        AppDriver.idle();
        assertTrue(tabs.getChildAt(4).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
    }

    /** Public helpers that nothing calls yet. */
    @Test
    public void rxTimerServerCodeAndSp2pxWorkAsWritten() {
        // Arrays let the lambdas change the counts: fired[0] counts one-shot callbacks and
        // fired[1] counts interval ticks.
        final int[] fired = new int[2];
        RxTimer once = new RxTimer();
        once.timer(30, n -> fired[0]++);
        AppDriver.waitUntil(() -> fired[0] == 1, 5000);
        RxTimer ticks = new RxTimer();
        ticks.interval(10, n -> fired[1]++);
        AppDriver.waitUntil(() -> fired[1] >= 3, 5000);
        ticks.cancel();
        // After cancel, 100 ms more must add no tick.
        int seen = fired[1];
        AppDriver.idleFor(100);
        assertEquals(seen, fired[1]);
        // Cancelled before its 30 ms pass, this timer never fires, so fired[0] stays at the 1 from
        // the first timer.
        RxTimer cancelled = new RxTimer();
        cancelled.timer(30, n -> fired[0]++);
        cancelled.cancel();
        AppDriver.idleFor(100);
        assertEquals(1, fired[0]);
        // Each start on one timer ends the one before, so cancel stops them all.
        final int[] late = new int[1];
        RxTimer twice = new RxTimer();
        twice.interval(10, n -> late[0]++);
        twice.timer(30, n -> late[0]++);
        twice.interval(10, n -> late[0]++);
        twice.cancel();
        // Waits 200 ms of wall time, well past the 10 and 30 ms periods, so any of the three
        // starts still running would have raised late[0].
        long cancelledAt = System.currentTimeMillis();
        AppDriver.waitUntil(() -> System.currentTimeMillis() - cancelledAt >= 200, 1000);
        assertEquals(0, late[0]);

        // Code 202 gives the same message with or without a Context, and an unknown code such as
        // 12345 gives CODE_ERROR.
        assertEquals("暂无更多内容", ServerCode.get(202).getMessage());
        assertEquals(ServerCode.CODE_ERROR, ServerCode.get(12345));
        assertEquals("暂无更多内容", ServerCode.get(202).getMessage(RuntimeEnvironment.getApplication()));
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().scaledDensity;
        // The expected value rounds to the nearest pixel, e.g. scaledDensity 1.75 gives (int)
        // (17.5 + 0.5) = 18.
        assertEquals((int) (10 * density + 0.5f), OtherUtils.sp2px(RuntimeEnvironment.getApplication(), 10));
    }
}
