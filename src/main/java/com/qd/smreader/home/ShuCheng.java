package com.qd.smreader.home;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.app.handyreader.R;
import com.qd.http.okhttp.OkHttpHelper;
import com.qd.netprotocol.JsonConfigManager;
import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.UrlConstants;
import com.qd.smreader.common.UrlHelper;
import com.qd.smreader.common.widget.slidingmenu.SlidingMenu;
import com.qd.smreader.util.preload.ResourcePreloader;
import com.qd.smreader.zone.BasePageActivity;
import com.qd.smreader.zone.BookStoreActivity;
import com.qd.smreader.zone.StyleActivity;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

/**
 * The main screen: the bottom navigation over the tab pages and the user centre as its right menu.
 * At start it prepares the data folders, syncs the bookshelf and schedules the daily reminder.
 */
public class ShuCheng extends AbstractActivityGroup {

    /**
     * The live instance. onDestroy clears it only while it still points here, so an older instance
     * being destroyed never wipes a newer one.
     */
    static ShuCheng current;

    /**
     * Static, so it is shared by every instance; closing the menu sets it false.
     */
    private static boolean rightMenuShown;

    /**
     * The active tab index, -1 while the shell shows no tab page.
     */
    int currentTab = -1;

    boolean hasBookStoreUrl;

    /**
     * "BOOK_SHOP" for the native store page, otherwise a style page URL.
     */
    String bookStoreUrl;

    UserCenterPanel userCenterPanel;

    boolean badgeUpdated;

    boolean rightMenuOpened;

    MenuController menuController;

    SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        View content = View.inflate(this, R.layout.activity_shucheng, null);
        userCenterPanel = new UserCenterPanel(this);
        slidingMenu = new SlidingMenu(this);
        slidingMenu.addView(content);
        slidingMenu.addView(userCenterPanel);
        slidingMenu.setOnMenuStateListener(new SlidingMenuListener(this));
        setContentView(slidingMenu);
        // onResume and the menu callbacks use menuController, so it must exist before onCreate
        // returns.
        menuController = new MenuController(this, (ViewGroup) content.findViewById(R.id.navigation_bar), new NavigationListener(this));
        refreshBookStoreTab();
        // The sync runs on its own thread and reports back through the main looper.
        new Thread(new BookshelfSync()).start();
        scheduleReminder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the tab pages shows the shell with no tab active, so the next tap selects again.
        if (getCurrentActivity() == null) {
            currentTab = -1;
            menuController.updateMenu(1);
        }
    }

    @Override
    protected void onDestroy() {
        // Another instance may already have replaced current; only our own reference is cleared.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (isSideMenuShowing()) {
            hideSideMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The user centre (6) is a menu over the current tab, not a tab of its own.
     */
    int resolveTab(int index) {
        // For example, with currentTab 2, resolveTab(6) gives 2 and resolveTab(3) gives 3. While
        // currentTab is -1, 6 resolves to -1.
        return index == 6 ? currentTab : index;
    }

    void switchTab(int index) {
        currentTab = resolveTab(index);
        menuController.updateMenu(1);
    }

    void startChildActivity(Class<?> cls, Bundle extras, int flags) {
        startActivityInGroup(null, cls, extras, flags);
    }

    /**
     * Opens the store tab: the native store, or the style page of the configured store URL.
     */
    void showBookStore() {
        // SINGLE_TOP and REORDER_TO_FRONT reuse an open store page instead of stacking copies.
        int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
        // A missing URL, an empty URL or the BOOK_SHOP marker all open the native store.
        if (hasBookStoreUrl && !"BOOK_SHOP".equals(bookStoreUrl)) {
            Bundle data = new Bundle();
            data.putString(BasePageActivity.EXTRA_URL, bookStoreUrl);
            data.putBoolean("from_book_shop", true);
            startChildActivity(StyleActivity.class, data, flags);
        } else {
            startChildActivity(BookStoreActivity.class, null, flags);
        }
    }

    /**
     * Settings live in the user centre, so this opens the right menu.
     */
    void showSettings() {
        slidingMenu.showMenu();
    }

    boolean isSideMenuShowing() {
        return slidingMenu.isMenuShowing();
    }

    void hideSideMenu() {
        slidingMenu.hideMenu();
    }

    /**
     * Reads the store tab's URL from the JSON config again.
     */
    void refreshBookStoreTab() {
        Object url = JsonConfigManager.getInstance().get("bookstoreurl");
        // Any non-null config value is taken through toString, even if it is not a String.
        bookStoreUrl = url != null ? url.toString() : null;
        // An empty string counts as no store URL.
        hasBookStoreUrl = bookStoreUrl != null && bookStoreUrl.length() > 0;
    }

    static void setRightMenuShown(boolean shown) {
        rightMenuShown = shown;
    }

    void onRightMenuOpened() {
        rightMenuOpened = true;
        // Once logged in the badge stays hidden; until then each open refreshes it.
        badgeUpdated = userCenterPanel.account != null;
        menuController.updateMenu(0);
    }

    void onRightMenuClosed() {
        rightMenuOpened = false;
        setRightMenuShown(false);
    }

    /**
     * Broadcasts the repeat reminder to RepeatNotificationReceiver once a day.
     */
    private void scheduleReminder() {
        Intent intent = new Intent(this, RepeatNotificationReceiver.class).putExtra("notification_flag", 1);
        // Same request code and FLAG_UPDATE_CURRENT on every onCreate, so the new alarm replaces
        // the earlier one rather than adding another.
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC does not wake the device. The first broadcast comes one day after start, then one
        // each day; since API 19 repeating alarms are inexact.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pending);
    }

    /**
     * Off the main thread: prepares the data folders, downloads the bookshelf file to its path and
     * hands the result to BookshelfSyncCallback on the main thread.
     */
    static final class BookshelfSync implements Runnable {

        /**
         * Results are always posted to the main thread, whatever thread run() executes on.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void run() {
            // Runs outside the try, so an exception here ends the thread without reaching either
            // callback method.
            ResourcePreloader.preloadResources(false);
            final BookshelfSyncCallback callback = new BookshelfSyncCallback(this);
            try {
                OkHttpHelper.init();
                final File file = OkHttpHelper.download(UrlHelper.buildUrl(UrlConstants.BOOKSHELF_URL), StoragePaths.getBookshelfFilePath());
                // A download that returns without the file on disk counts as a failure and goes to
                // onError.
                if (!file.exists()) {
                    throw new IOException("bookshelf file not downloaded");
                }
                mainHandler.post(() -> callback.onResponse(file, 0));
            } catch (final Exception e) {
                // No okhttp Call exists on this path, so onError gets null.
                final Call call = null;
                mainHandler.post(() -> callback.onError(call, e, 0));
            }
        }
    }
}
