/*
 * Robolectric tests reach the friend card (GreetingCardActivity) and the star card
 * (StarGraeetingGradActivity) by tapping rows in MainActivity's lists. They check the countdown
 * and age text, the background banner and where its index is kept, the popup menu's edit and
 * delete, and sharing. Rows are stored in LitePal before MainActivity starts, so its lists show
 * them. The star tests start AppDriver.server over the stubs directory before the star tab loads,
 * and stop it in finally once the card is open. Each tap through ButtonUtils resets its
 * lastClickTime first. The menu, swipe and photo helpers reach private fields and the banner's
 * ViewPager2.
 */
package com.zalsatix;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.youth.banner.Banner;
import com.zalsatix.activity.AddBirthdayActivity.AddBirthdayActivity;
import com.zalsatix.activity.AddStarBirthdayActivity.AddStarBirthdayActivity;
import com.zalsatix.activity.GreetingCardActivity.GreetingCardActivity;
import com.zalsatix.activity.GreetingCardActivity.StarGraeetingGradActivity;
import com.zalsatix.activity.MainActivity;
import com.zalsatix.bean.BirthdayBGBean;
import com.zalsatix.bean.BirthdayListBean;
import com.zalsatix.bean.StarBirthdatBean;
import com.zalsatix.utils.AppKey;
import com.zalsatix.utils.ButtonUtils;
import com.zalsatix.utils.SharedPreferencedUtils;
import com.zalsatix.utils.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;
import static org.robolectric.util.ReflectionHelpers.callInstanceMethod;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

/** The friend card and the star card, reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")   // a phone tall enough for the rows these tests tap
public class GreetingCardTest {

    @Test
    public void friendCardCountsDownAndItsMenuEditsAndDeletes() {
        Calendar today = Calendar.getInstance();
        Calendar next = Calendar.getInstance();
        // Ten days on, so the card shows a countdown of 10.
        next.add(Calendar.DAY_OF_MONTH, 10);
        int id = save(new BirthdayListBean(), "小明", dateOf(next, "1990年"));
        save(new BirthdayListBean(), "小红", dateOf(today, "2000年"));
        // The rows are saved before the app starts, so the first load lists them.
        MainActivity main = AppDriver.firstRun();

        GreetingCardActivity card = open(main, R.id.rv_birthday_list, "小明");
        // The age is taken for the next birthday's year, so a birthday falling in January of next
        // year counts from that year.
        assertEquals("小明的" + (next.get(Calendar.YEAR) - 1990) + "岁生日", text(card, R.id.tv_content));
        assertEquals("10", text(card, R.id.tv_next_day));
        assertEquals(dateOf(next, "1990年"), text(card, R.id.tv_birthdat_date));
        // The date text includes the weekday, formatted for Locale.CHINA.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日\n/EEEE/", Locale.CHINA).format(today.getTime()),
                text(card, R.id.tv_current_date));
        // The banner starts on the first of its 20 backgrounds.
        assertEquals("1/20", text(card, R.id.tv_banner_index));
        // 编辑 opens this row's edit screen; deleting there closes the card too.
        menu(card, R.id.cmx_toolbar_menu_edit);
        AddBirthdayActivity edit = AppDriver.follow(card, AddBirthdayActivity.class);
        // The edit screen receives the same row id the test stored.
        assertEquals(id, edit.getIntent().getIntExtra("id", 0));
        // The edit screen's right_button deletes the row; 800 ms later the card has finished as
        // well.
        edit.findViewById(R.id.right_button).performClick();
        AppDriver.idleFor(800);
        assertTrue(card.isFinishing());

        // On the day itself: 今日生日, and the age reached today.
        card = open(main, R.id.rv_header_birthday_list, "小红");
        assertEquals("今日生日", text(card, R.id.tv_next_day));
        assertEquals("小红的" + (today.get(Calendar.YEAR) - 2000) + "岁生日", text(card, R.id.tv_content));
        // The id is read from the card's intent because 小红's id was not kept.
        id = card.getIntent().getIntExtra("id", 0);
        // For a friend, the delete item removes the row without a confirmation dialog.
        menu(card, R.id.cmx_toolbar_menu_delegate);
        AppDriver.idleFor(800);
        assertTrue(card.isFinishing());
        assertNull(LitePal.find(BirthdayListBean.class, id));
    }

    @Test
    public void ownCardStoresItsBackgroundAndAnAlbumPhotoJoinsTheCarousel() throws Exception {
        AppDriver.reset();   // SharedPreferencedUtils may still hold an earlier test's prefs
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Context app = RuntimeEnvironment.getApplication();   // the own profile, as AddUserInfo stores it
        SharedPreferencedUtils.setString(app, AppKey.USER_NAME, "我");
        SharedPreferencedUtils.setString(app, AppKey.USER_DATE, dateOf(tomorrow, "2000年"));
        SharedPreferencedUtils.setInteger(app, AppKey.USER_TYPE, 1);
        MainActivity main = AppDriver.firstRun();
        // The own profile stored in prefs shows as a row in the birthday list.
        GreetingCardActivity card = open(main, R.id.rv_birthday_list, "我");
        // The own card hides the menu button, so it offers no edit or delete.
        assertEquals(View.GONE, card.findViewById(R.id.right_button).getVisibility());
        swipe(card);
        assertEquals("2/20", text(card, R.id.tv_banner_index));
        // The index is zero-based: the second background is stored as 1.
        assertEquals(1, SharedPreferencedUtils.getInteger(card, AppKey.USER_BG_INDEX));

        File photo = pickAlbumPhoto(card);
        // The album photo adds a 21st background and selects it, stored as index 20, with its path
        // saved in BirthdayBGBean.
        assertEquals("21/21", text(card, R.id.tv_banner_index));
        assertEquals(photo.getPath(), LitePal.findAll(BirthdayBGBean.class).get(0).getBirthdaybgstr());
        assertEquals(20, SharedPreferencedUtils.getInteger(card, AppKey.USER_BG_INDEX));

        card.finish();
        card = open(main, R.id.rv_birthday_list, "我");
        assertEquals("21/21", text(card, R.id.tv_banner_index));
        // A newly opened card restores the banner to the stored index.
        assertEquals(20, ((Banner) card.findViewById(R.id.banner)).getViewPager2().getCurrentItem());
    }

    @Test
    public void shareWritesAPngAndSendsItThroughTheFileProvider() throws Exception {
        MainActivity main = AppDriver.firstRun();
        tapRow(main, R.id.rv_birthday_list, "好朋友B");
        // The card is built from the started intent through a controller so that it can be paused
        // and resumed later.
        ActivityController<GreetingCardActivity> controller = Robolectric.buildActivity(GreetingCardActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        GreetingCardActivity card = controller.get();
        // With no activity able to handle an image ACTION_SEND, the share fails and the button
        // stays visible.
        card.findViewById(R.id.tv_share).performClick();   // no app takes images yet
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_share).getVisibility());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        ComponentName other = new ComponentName("other.app", "other.app.Share");   // an app that takes images
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(other);
        // Registering this filter gives the send intent somewhere to resolve.
        pm.addIntentFilterForActivity(other, filter);
        card.findViewById(R.id.tv_share).performClick();
        // A successful share hides both the share and the menu buttons.
        assertEquals(View.GONE, card.findViewById(R.id.tv_share).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.right_button).getVisibility());
        byte[] png = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "test.png").toPath());
        // Bytes 1 to 3 of any PNG file's signature read "PNG", which shows test.png holds a real
        // PNG.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        Intent chooser = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The chooser wraps an ACTION_SEND whose stream URI uses the app's FileProvider authority.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.zalsatix.fileprovider/"));

        // Resuming brings both hidden buttons back.
        controller.pause().resume();
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_share).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.right_button).getVisibility());
    }

    @Test
    public void starCardShowsTodayStoresItsBackgroundAndAsksBeforeDeleting() throws Exception {
        Calendar today = Calendar.getInstance();
        // The star is dated today, with 1990 as its birth year.
        int id = save(new StarBirthdatBean(), "星星", dateOf(today, "1990年"));
        StarGraeetingGradActivity card;
        StandInServer server = AppDriver.server(new File("stubs"));
        try {
            MainActivity main = AppDriver.firstRun();
            ((ViewGroup) main.findViewById(R.id.alphaIndicator)).getChildAt(1).performClick();
            // The star list fills in asynchronously, so the check waits up to 10 s for the 星星 row.
            AppDriver.waitUntil(() -> rowWith(main.findViewById(R.id.rv_star_birthday_list), "星星") != null, 10000);
            card = open(main, R.id.rv_star_birthday_list, "星星");
        } finally {
            server.stop();
        }
        assertEquals("今日生日", text(card, R.id.tv_next_day));
        assertEquals(View.GONE, card.findViewById(R.id.tv_haiyou).getVisibility());
        assertEquals("星星的" + (today.get(Calendar.YEAR) - 1990) + "岁生日", text(card, R.id.tv_content));
        swipe(card);
        // A star card keeps its background index in its own bean, not in prefs.
        assertEquals(1, LitePal.find(StarBirthdatBean.class, id).getBirthdaybgindex());

        menu(card, R.id.cmx_toolbar_menu_edit);
        // Edit opens AddStarBirthdayActivity with the star's id.
        assertEquals(id, AppDriver.follow(card, AddStarBirthdayActivity.class).getIntent().getIntExtra("id", 0));
        menu(card, R.id.cmx_toolbar_menu_delegate);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定删除?", ((TextView) ask.findViewById(R.id.tv_alert_msg)).getText().toString());
        // Cancelling the confirmation leaves both the card and the row in place.
        ask.findViewById(R.id.tv_alert_cancel).performClick();
        AppDriver.idleFor(800);
        assertFalse(card.isFinishing());
        assertNotNull(LitePal.find(StarBirthdatBean.class, id));
        menu(card, R.id.cmx_toolbar_menu_delegate);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_confirm).performClick();
        AppDriver.idleFor(800);
        assertTrue(card.isFinishing());
        assertNull(LitePal.find(StarBirthdatBean.class, id));
    }

    @Test
    public void serverStarCardKeepsAPickedBackgroundAndAFailedShareGivesTheControlsBack() throws Exception {
        // Both permissions are granted up front so the album path is not stopped at a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new File(Environment.getExternalStorageDirectory(), "test.png").mkdirs();   // the share image can't be written
        ActivityController<StarGraeetingGradActivity> controller;
        StandInServer server = AppDriver.server(new File("stubs"));
        try {
            MainActivity main = AppDriver.firstRun();
            ((ViewGroup) main.findViewById(R.id.alphaIndicator)).getChildAt(1).performClick();
            RecyclerView grid = main.findViewById(R.id.rv_star_birthday_list);
            // The test waits until the server-fed grid has at least one child.
            AppDriver.waitUntil(() -> grid.getChildCount() > 0, 10000);
            setStaticField(ButtonUtils.class, "lastClickTime", 0L);
            grid.getChildAt(0).performClick();
            controller = Robolectric.buildActivity(StarGraeetingGradActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        } finally {
            server.stop();
        }
        StarGraeetingGradActivity card = controller.get();
        // An id of 0 means the card shows a server star that has no saved row.
        assertEquals(0, card.getIntent().getIntExtra("id", 0));   // unsaved: the server's star
        pickAlbumPhoto(card);
        // The 21/21 count appears only after this pause and resume.
        controller.pause().resume();   // back from the picker
        assertEquals("21/21", text(card, R.id.tv_banner_index));

        card.findViewById(R.id.tv_share).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_share).getVisibility());
        // When writing the image fails, the share controls stay visible and the failure toast is
        // shown.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    /** Changes the card's background to a new album photo; returns it. */
    private static File pickAlbumPhoto(Activity card) throws Exception {
        // tv_huanbeijing opens the sheet for choosing a background source.
        card.findViewById(R.id.tv_huanbeijing).performClick();
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) sheet.getChildAt(0)).getChildAt(0).performClick();   // 从相册选择
        File photo = AppDriver.pickPhoto(card);
        // idle() lets the card apply the picked photo before it is returned.
        AppDriver.idle();
        return photo;
    }

    /** Stores a friend or a star as the add screens do (solar date); returns its id. */
    private static int save(LitePalSupport bean, String name, String date) {
        // The setters are called by reflection so one helper fills both bean types, which share
        // these method names. Every row gets sex 男 and type 1.
        callInstanceMethod(bean, "setUserName", from(String.class, name));
        callInstanceMethod(bean, "setUserSex", from(String.class, "男"));
        callInstanceMethod(bean, "setBirthdayDate", from(String.class, date));
        callInstanceMethod(bean, "setBirthdayType", from(int.class, 1));
        bean.save();
        // After save(), getId returns the id LitePal assigned.
        return callInstanceMethod(bean, "getId");
    }

    private static String dateOf(Calendar c, String year) {
        // Month and day are zero-padded. For example, March 5 with "1990年" gives "1990年03月05日".
        return String.format(Locale.ROOT, "%s%02d月%02d日", year, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** Taps the row showing {@code name} and opens the card it starts. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(MainActivity main, int listId, String name) {
        tapRow(main, listId, name);
        // The list id picks the card class: star rows open the star card, and all other lists open
        // the friend card.
        Class<?> cls = listId == R.id.rv_star_birthday_list ? StarGraeetingGradActivity.class : GreetingCardActivity.class;
        return (T) AppDriver.follow(main, (Class<? extends Activity>) cls);
    }

    private static void tapRow(MainActivity main, int listId, String name) {
        setStaticField(ButtonUtils.class, "lastClickTime", 0L);
        rowWith(main.findViewById(listId), name).performClick();
    }

    private static void menu(Activity card, int itemId) {
        card.findViewById(R.id.right_button).performClick();
        // The popup must be showing before an item in menuLayout is tapped.
        assertTrue(((PopupMenu) getField(card, "mPopupMenu")).isShowing());
        ((View) getField(card, "menuLayout")).findViewById(itemId).performClick();
        AppDriver.idle();
    }

    /** One finger swipe to the next background. */
    private static void swipe(Activity card) {
        ViewPager2 pager = ((Banner) card.findViewById(R.id.banner)).getViewPager2();
        pager.beginFakeDrag();
        // Dragging left by 60% of the width, then 1000 ms of idling, settles the banner on the
        // next page.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        AppDriver.idleFor(1000);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row of a list that shows {@code name}. */
    private static View rowWith(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches text that contains name, ignoring case. Only laid-out
            // children are searched, and null is returned when none of them match.
            list.getChildAt(i).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        return null;
    }
}
