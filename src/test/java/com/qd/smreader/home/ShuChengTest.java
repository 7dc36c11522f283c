/*
 * Robolectric tests of the main tabbed screen ShuCheng, plus static helpers that the other test
 * classes import: waitFor, the find overloads, clickText and next. Each test starts the shared
 * content server, removes book 1001 from the shelf, builds ShuCheng and keeps its navigation bar,
 * whose tabs are addressed by the string tags "0" to "6". Tapping a tab asserts which activity was
 * started, if any. open then builds that activity from the started intent so its page can be
 * inspected, after making sure the style config is loaded.
 */
package com.qd.smreader.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.TestServer;
import com.qd.smreader.bookshelf.newbookshelf.NewBookshelf;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.bookstore.FloatEntryView;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.util.preload.ResourcePreloader;
import com.qd.smreader.zone.*;
import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreader.zone.style.StyleHelper;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

/** The main screen as the splash opens it; also the UI helpers of the other test classes. */
@RunWith(RobolectricTestRunner.class)
public class ShuChengTest {

    /**
     * Set fresh in setUp for every test: the main screen under test and its navigation bar.
     */
    private ShuCheng main;
    private ViewGroup bar;

    /**
     * Polls at most 100 times. Each round runs main-looper tasks due within 50 ms of Robolectric's
     * clock and also sleeps 50 ms of real time so background threads can progress. That bounds a
     * wait at roughly five seconds before the final assertTrue fails the test.
     */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupted sleep is turned into a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first search. If view itself matches, the loop never runs and view is returned.
     * Otherwise the children are searched in order and the first match in any subtree wins. The
     * result is null when nothing matches.
     */
    public static <T extends View> T find(View view, Class<T> cls) {
        for (int i = 0; !cls.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return cls.isInstance(view) ? cls.cast(view) : null;
    }

    /** The view under view that shows exactly text, or null. */
    public static View find(View view, String text) {
        // The match is exact and case-sensitive. A parent is checked before its children, and the
        // loop stops at the first match.
        View found = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    public static <T extends View> T find(Activity activity, Class<T> cls) {
        return find(activity.getWindow().getDecorView(), cls);
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches views whose text contains the label,
     * ignoring case. The first match is clicked, and an IndexOutOfBoundsException is thrown when
     * there is none.
     */
    public static void clickText(Dialog dialog, int text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, dialog.getContext().getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Pops the next activity started through the application. Passing null asserts that nothing
     * was started; otherwise the class name must match. The intent is returned so callers can read
     * its extras.
     */
    public static Intent next(Class<?> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected == null ? null : expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    private Intent tap(String tab, Class<?> expected) {
        bar.findViewWithTag(tab).performClick();
        return next(expected);
    }

    /**
     * The style config is loaded only if it is missing, and then waited for, because loading
     * finishes asynchronously. The tab's started intent is then run through the full activity
     * lifecycle by setup().
     */
    private <T extends Activity> T open(String tab, Class<T> cls) throws Exception {
        if (StyleHelper.getConfig() == null) {
            StyleHelper.loadConfig(new DataPullover(), true, null);
        }
        waitFor(() -> StyleHelper.getConfig() != null);
        return Robolectric.buildActivity(cls, tap(tab, cls)).setup().get();
    }

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Removing 1001 first lets startSyncsShelfAndPreparesFolders see the startup sync add it
        // back.
        BookshelfDataManager.getInstance().removeBook("1001");
        main = Robolectric.setupActivity(ShuCheng.class);
        bar = main.findViewById(R.id.navigation_bar);
    }

    @Test
    public void tabsOpenTheirPagesAndReselectRefreshes() throws Exception {
        // Tapping the current tab again starts no activity. For the store tab, the WebView is
        // pointed at about:blank and then the tab is reselected, so a last URL containing
        // page=bookstore proves that reselecting reloads the page.
        open("0", NewBookshelf.class);
        tap("0", null);
        WebView web = find(open("1", BookStoreActivity.class), WebView.class);
        web.loadUrl("about:blank");
        tap("1", null);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("page=bookstore"));
        // Tabs 4 and 5 open other activities and pass their page URL in the code_visit_url extra.
        assertTrue(tap("4", ShowInfoBrowserActivity.class).getStringExtra("code_visit_url").contains("page=community"));
        String search = tap("5", SearchHomeActivity.class).getStringExtra("code_visit_url");
        assertTrue(search, search.startsWith("ndaction:readbyte(") && search.contains("id=5003"));
    }

    @Test
    public void sideMenuReopensOnEveryTapAndAnotherTabClosesIt() {
        // Tab 6 opens the side menu without starting an activity, and back closes it. Tapping
        // again must reopen it and select tab 6. With the menu open, tapping tab 4 starts nothing
        // here, closes both menus and selects tab 4.
        tap("6", null);
        main.onBackPressed();
        assertFalse(main.isSideMenuShowing());
        tap("6", null);
        assertTrue(main.isSideMenuShowing() && bar.findViewWithTag("6").isSelected());
        tap("4", null);
        assertFalse(main.isSideMenuShowing() || main.rightMenuOpened);
        assertTrue(bar.findViewWithTag("4").isSelected());
    }

    @Test
    public void sideMenuBadgeAsksToLogInUntilTheAccountShows() {
        tap("6", null);
        // When logged out, the panel shows the logged-out label with a visible badge. After
        // onLogined with the name "reader", reopening the menu shows the name and hides the badge,
        // so the panel is refreshed on each tap.
        assertEquals(main.getString(R.string.user_center_logged_out), main.userCenterPanel.stateView.getText().toString());
        assertEquals(View.VISIBLE, main.userCenterPanel.badgeView.getVisibility());
        main.onBackPressed();
        LoginChecker.getInstance().onLogined("reader", "x");
        tap("6", null);
        assertEquals("reader", main.userCenterPanel.stateView.getText().toString());
        assertEquals(View.GONE, main.userCenterPanel.badgeView.getVisibility());
    }

    @Test
    public void startSyncsShelfAndPreparesFolders() throws Exception {
        // Building ShuCheng in setUp starts the shelf sync, which brings book 1001 back
        // asynchronously. The storage subfolders must already exist, while welcome.txt is waited
        // for separately because it is written later.
        waitFor(() -> BookshelfDataManager.getInstance().hasBook("1001"));
        for (String dir : new String[]{"download", "temp", "covers", "Images", "RSS", "RssNews", "TXT"}) {
            assertTrue(dir, new File(StoragePaths.getSubDir(dir)).isDirectory());
        }
        assertFalse(ResourcePreloader.isCoverCacheMissing());
        waitFor(() -> new File(StoragePaths.getSubDir("TXT"), "welcome.txt").isFile());
    }

    @Test
    public void shelfListsBooksLargestFirstThenByName() throws Exception {
        // File sizes are name.length() * 512 bytes: big.txt is 3584, and a.txt and B.txt are both
        // 2560. The tie puts a.txt before B.txt, although 'B' sorts before 'a' by character code,
        // so the name order ignores case. Each list item starts with the file name and a space.
        File txt = new File(StoragePaths.getSubDir("TXT"));
        txt.mkdirs();
        String[] order = {"big.txt", "a.txt", "B.txt"};
        for (String name : order) {
            Files.write(new File(txt, name).toPath(), new byte[name.length() * 512]);
        }
        ListView list = find(open("0", NewBookshelf.class), ListView.class);
        for (int i = 0; i < order.length; i++) {
            assertTrue(((String) list.getAdapter().getItem(i)).startsWith(order[i] + " "));
        }
    }

    @Test
    public void storeFloatEntryRecordsMissionAndOpensMoneyBar() throws Exception {
        BookStoreActivity store = open("1", BookStoreActivity.class);
        // Clicking the float entry's first child opens the browser on the moneybar page and raises
        // money_bar_visits in the "mission" preferences from 0 to 1.
        find(store, FloatEntryView.class).getChildAt(0).performClick();
        assertTrue(next(ShowInfoBrowserActivity.class).getStringExtra("code_visit_url").contains("id=moneybar"));
        assertEquals(1, store.getSharedPreferences("mission", 0).getInt("money_bar_visits", 0));
    }

    @Test
    public void dailyReminderPostsNotificationThatOpensMainScreen() throws Exception {
        AlarmManager alarms = (AlarmManager) main.getSystemService(Activity.ALARM_SERVICE);
        // The reminder alarm is scheduled while ShuCheng is set up and repeats daily. Sending its
        // PendingIntent and idling lets the posted work raise notification 1236. That
        // notification's ticker contains the app name, and its content intent reopens ShuCheng.
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        alarm.operation.send();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Notification notification = shadowOf((NotificationManager) main.getSystemService(Activity.NOTIFICATION_SERVICE)).getNotification(1236);
        assertTrue(notification.tickerText.toString().contains(main.getString(R.string.app_name)));
        assertEquals(ShuCheng.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
