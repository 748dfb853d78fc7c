package com.zalsatix;

import android.view.ViewGroup;

import com.zalsatix.activity.MainActivity;
import com.zalsatix.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The app's start (README: mvn -B test -Dtest=StartApp): launches SplashActivity as the launcher
 * does, with the stand-in server running, taps what a first-run user taps (agree), and writes a PNG
 * of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is started before the launch and stopped in the finally block, so it stops
        // even when a step throws.
        StandInServer server = StandInServer.start();
        try {
            SplashActivity splash = AppDriver.launch().get();
            // NATIVE graphics mode gives the PNGs real pixels. The qualifiers fix their size:
            // 360x640 dp at xhdpi (2x) is 720x1280 px.
            System.out.println("screen: " + AppDriver.screenshot(
                    AppDriver.welcome(splash).getDialog().getWindow().getDecorView(), "1-agreement"));
            AppDriver.welcome(splash).getDialog().findViewById(R.id.tv_agree).performClick();
            MainActivity main = AppDriver.followToMain(splash);
            ViewGroup tabs = main.findViewById(R.id.alphaIndicator);
            String[] names = {"2-main-birthdays", "3-main-stars", "4-main-calendar", "5-main-countdowns", "6-main-me"};
            // names[i] is the file for tab child i, counting left to right.
            for (int i = 0; i < names.length; i++) {
                tabs.getChildAt(i).performClick();
                AppDriver.idleFor(1000);
                System.out.println("screen: " + AppDriver.screenshot(main.getWindow().getDecorView(), names[i]));
            }
        } finally {
            server.stop();
        }
    }
}
