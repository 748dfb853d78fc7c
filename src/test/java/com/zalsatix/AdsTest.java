package com.zalsatix;

import android.app.Application;
import android.app.Service;
import android.app.job.JobScheduler;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.blankj.utilcode.util.SPUtils;
import com.zalsatix.activity.FetchADActivity.FetchADActivity;
import com.zalsatix.activity.MainActivity;
import com.zalsatix.activity.SplashActivity;
import com.zalsatix.service.fetch_ad_service.FetchADJobService;
import com.zalsatix.service.fetch_ad_service.FetchAdService;
import com.zalsatix.service.fetch_ad_service.bo.SPManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad config fetch, the return splash, the ad screen, and analytics only after the agreement. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Robolectric supplies a fresh application for each test, so the field is not shared across
     * tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Static caches that outlive a test: utilcode's SPUtils instances (with the last test's values)
     * and JobIntentService's enqueuers (with the last test's JobScheduler).
     */
    @Before
    public void forgetLibraryCaches() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SPUtils.class, "SP_UTILS_MAP")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
    }

    @Test
    public void laterRunSchedulesTheFetchAndEachServiceStoresItsHideTimeUnlessTheFetchFails() throws Exception {
        // The first run stores the agreement, so the later launch follows the non-agreement path
        // that schedules the fetch job.
        AppDriver.firstRun();
        AppDriver.laterRun();
        assertNotNull(shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(FetchADJobService.JOB_ID));
        // The expected values follow the order of the calls. The job without stubs gives 180 and
        // the job with stubs gives 120. The older service with stubs gives 240. The older service
        // without stubs must leave 240 untouched.
        fetch(false, true);
        assertEquals(180, SPManager.INSTANCE.getFetchADTime());
        fetch(true, true);
        assertEquals(120, SPManager.INSTANCE.getFetchADTime());
        fetch(true, false);
        assertEquals(240, SPManager.INSTANCE.getFetchADTime());
        fetch(false, false);
        assertEquals(240, SPManager.INSTANCE.getFetchADTime());
    }

    @Test
    public void comingBackAfterTheHideTimeShowsTheSplashWhichReturns() {
        // Agreeing is what lets the UMConfigure.init log line below appear.
        ActivityController<MainActivity> main = AppDriver.mainController(true);
        assertFalse(ShadowLog.getLogsForTag("UMConfigure").isEmpty()); // UMConfigure.init ran
        // getNextStartedActivity pops one intent per call, so this drains every start queued so
        // far; otherwise the later null check would see them.
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            AppDriver.idle(); // MainActivity's own start (its permission request)
        }
        // A hide time of 2, which the 2000 ms real-time wait below exceeds while the immediate
        // return does not.
        SPManager.INSTANCE.setFetchADTime(2);

        main.pause().stop();
        main.restart().resume();
        // Coming straight back within the hide time starts nothing.
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        main.pause().stop();
        long away = System.currentTimeMillis();
        // This uses the real clock, not the looper's, and idles the main looper while waiting,
        // with a 4000 ms bound.
        AppDriver.waitUntil(() -> System.currentTimeMillis() - away >= 2000, 4000);
        main.restart().resume();
        Intent back = shadowOf(main.get()).getNextStartedActivity();
        // The key_fetch extra marks this as the return splash rather than a launcher start.
        assertTrue(back.getBooleanExtra("key_fetch", false));
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, back).setup().get();
        AppDriver.idleFor(400);
        // The return splash finishes after its delay without starting MainActivity, so the
        // existing MainActivity is shown again.
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void refusingTheAgreementStartsNoAnalytics() {
        SplashActivity splash = AppDriver.launch().get();
        AppDriver.welcome(splash).getDialog().findViewById(R.id.tv_refuse).performClick();
        AppDriver.idleFor(400);
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").isEmpty()); // MyApp's preInit only
    }

    @Test
    public void adScreenClosesOnTheStandInsError() {
        FetchADActivity.actionStart(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // actionStart is given the application context, and starting an activity from a
        // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        FetchADActivity ad = Robolectric.buildActivity(FetchADActivity.class, intent).setup().get();
        assertNotNull(ad.findViewById(R.id.rl_afa_container));
        // setup() runs create, start and resume; by the time it returns, the screen has inflated
        // its container and already finished itself.
        assertTrue(ad.isFinishing());
    }

    /**
     * One conf fetch, with the stand-in serving it or failing it: by FetchADJobService's work as the
     * system runs it, or by the older FetchAdService.actionStart; until the service stops itself.
     */
    private void fetch(boolean served, boolean byJob) throws Exception {
        StandInServer server = AppDriver.server(served ? new File("stubs") : StarBirthdayTest.noData());
        try {
            Service service;
            if (byJob) {
                service = Robolectric.setupService(FetchADJobService.class);
                // onHandleWork is called by reflection on the test thread and runs synchronously,
                // so the self-stop can be asserted right after it returns.
                ReflectionHelpers.callInstanceMethod(service, "onHandleWork",
                        ClassParameter.from(Intent.class, new Intent()));
                assertTrue(shadowOf(service).isStoppedBySelf()); // the work ends with the fetch
            } else {
                // actionStart only records the service intent in the shadow application;
                // buildService then creates the service with that intent and delivers it with
                // flags 0 and startId 1.
                FetchAdService.actionStart(app);
                service = Robolectric.buildService(FetchAdService.class, shadowOf(app).getNextStartedService())
                        .create().startCommand(0, 1).get();
            }
            // For the job path this is already true; for the older service it waits up to 10 s for
            // the service's own worker to stop it.
            AppDriver.waitUntil(() -> shadowOf(service).isStoppedBySelf(), 10000);
        } finally {
            // Stopped even when an assertion fails, so the fixed ports are free for the next fetch
            // in the same test.
            server.stop();
        }
    }
}
