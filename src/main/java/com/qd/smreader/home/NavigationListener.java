/*
 * Handles taps on the bottom navigation bar of the ShuCheng activity group. A first click switches
 * the tab, opens that tab's screen, sets how the keyboard behaves, and logs the action.
 * Reselecting a tab refreshes or resets its screen instead. Several tabs first close an open side
 * menu and stop there, so that tap only dismisses the menu. A plain selection just records the
 * resolved tab on the owner.
 */
package com.qd.smreader.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.ActionLogger;
import com.qd.smreader.bookshelf.SuperBookshelfActivity;
import com.qd.smreader.bookshelf.newbookshelf.NewBookshelf;
import com.qd.smreader.common.UrlHelper;
import com.qd.smreader.navigation.ShuChengNavigationCallback;
import com.qd.smreader.util.ActivityLauncher;
import com.qd.smreader.zone.BasePageActivity;
import com.qd.smreader.zone.BookStoreActivity;
import com.qd.smreader.zone.SearchActivity;
import com.qd.smreader.zone.SearchHomeActivity;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.StyleActivity;
import com.qd.smreader.zone.ndaction.ActionSender;
import com.qd.smreader.zone.search.SearchConstants;
import com.qd.smreader.zone.style.StyleHelper;

final class NavigationListener implements ShuChengNavigationCallback {

    final ShuCheng shuCheng;

    NavigationListener(ShuCheng shuCheng) {
        this.shuCheng = shuCheng;
    }

    @Override
    public final void onItemSelected(int index) {
        // Only records the current tab; no screen changes here.
        shuCheng.currentTab = shuCheng.resolveTab(index);
    }

    @Override
    public final void onItemClick(int index) {
        // The keyboard is hidden before switching, so it does not stay over the new tab's screen.
        ActivityLauncher.hideSoftInput(shuCheng);
        shuCheng.switchTab(index);
        // Indexes without a case do nothing after switchTab; tab 6 is the only handled tab that is
        // not logged.
        switch (index) {
            case 0:
                // SINGLE_TOP together with REORDER_TO_FRONT brings an existing bookshelf screen
                // forward instead of stacking a new one.
                shuCheng.startChildActivity(NewBookshelf.class, null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            	this.adjustSoftInput();
            	ActionLogger.log(shuCheng, 10000, "导航_书架_按钮点击");
                break;
            case 1:
            	shuCheng.showBookStore();
            	ActionLogger.log(shuCheng.getApplicationContext(), 20000, "导航_书城_按钮点击");
                break;
            case 4:
            	// While the side menu is open, the tap only closes it; the community screen does
            	// not open and nothing is logged.
            	if (shuCheng.isSideMenuShowing()) {
            		shuCheng.hideSideMenu();
            		return;
            	}
            	CommunityHelper.getInstance().open(shuCheng.getCurrentActivity(), shuCheng);
            	this.adjustSoftInput();
            	ActionLogger.log(shuCheng, 30000, "导航_社区_按钮点击");
            	break;
            case 5:
                if (shuCheng.isSideMenuShowing()) {
                    shuCheng.hideSideMenu();
                    return;
                }
                Activity activity = shuCheng.getCurrentActivity();
                AbstractActivityGroup group = shuCheng;
                if (group != null) {
                    Bundle bundle = new Bundle();
                    // Without a style config, the search tap only adjusts the keyboard and logs.
                    if (StyleHelper.getConfig() != null) {
                        String url = SearchConstants.urlPrefix + "5003";
                        String action = "ndaction:readbyte(" + url + ")";
                        if (!TextUtils.isEmpty(action)) {
                            // The fixed search action goes through the style resolver, which may
                            // replace it, and the result picks the route. A readbyte action opens
                            // the search home page with that URL. Any other ndaction goes to the
                            // action sender. Anything else is built into a URL and shown in the
                            // info browser.
                            String resolved = StyleHelper.resolveAction(action);
                            // indexOf(...) == 0 is a starts-with test; readbyte is checked first
                            // because such a string also starts with "ndaction:".
                            if (resolved.indexOf("ndaction:readbyte") == 0) {
                                bundle.putString(BasePageActivity.EXTRA_URL, resolved);
                                group.startActivityInGroup(null, SearchHomeActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            } else if (resolved.indexOf("ndaction:") == 0) {
                                ActionSender.from(activity).send(resolved, true);
                            } else {
                                bundle.putString(BasePageActivity.EXTRA_URL, UrlHelper.buildUrl(resolved));
                                group.startActivityInGroup(null, ShowInfoBrowserActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            }
                        }
                    }
                }
            	this.adjustSoftInput();
            	ActionLogger.log(shuCheng, 40000, "导航_搜索_按钮点击");
                break;
            case 6:
                shuCheng.showSettings();
            	this.adjustSoftInput();
                break;
        }
    }

    /**
     * Keeps the keyboard hidden and pans the window instead of resizing it. Called after the
     * bookshelf, community, search and settings taps.
     */
    private void adjustSoftInput() {
        shuCheng.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public final void onItemReselected(int index) {
        Activity activity;
        switch (index) {
            case 0:
                activity = shuCheng.getCurrentActivity();
                // Restarts the bookshelf only when another screen is on top; a null current
                // activity does nothing.
                if (activity != null && !(activity instanceof SuperBookshelfActivity)) {
                    shuCheng.startChildActivity(NewBookshelf.class, null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
                break;
            case 1:
                ActivityLauncher.hideSoftInput(shuCheng);
                activity = shuCheng.getCurrentActivity();
                // With a store URL, the value "BOOK_SHOP" means the native store screen. Any other
                // URL opens in a StyleActivity marked as coming from the shop.
                if (shuCheng.hasBookStoreUrl) {
                    shuCheng.refreshBookStoreTab();
                    if (!TextUtils.isEmpty(shuCheng.bookStoreUrl) && shuCheng.bookStoreUrl.equals("BOOK_SHOP")) {
                        // A search screen on top is removed first, so the checks below see the
                        // screen beneath it.
                        if (activity instanceof SearchActivity) {
                            AbstractActivityGroup.ActivityHelper.removeActivity(activity, true);
                            activity = shuCheng.getCurrentActivity();
                        }

                        if (activity instanceof StyleActivity) {
                            // Swaps a style page for the native store: the store starts first,
                            // then the style page is finished.
                            shuCheng.startChildActivity(BookStoreActivity.class, null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            AbstractActivityGroup.ActivityHelper.finishActivity(activity);
                        } else if (activity instanceof BookStoreActivity) {
                            ((BookStoreActivity) activity).refresh();
                        }
                    } else {
                        Bundle data = new Bundle();
                        data.putString(BasePageActivity.EXTRA_URL, shuCheng.bookStoreUrl);
                        data.putBoolean("from_book_shop", true);
                        shuCheng.startChildActivity(StyleActivity.class, data, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    }
                } else {
                    // Without a store URL, an open side menu is closed and the tap ends there.
                    if (shuCheng.isSideMenuShowing()) {
                        shuCheng.hideSideMenu();
                        return;
                    }
                    if (activity instanceof BookStoreActivity) {
                        ((BookStoreActivity) activity).refresh();
                    }
                }
                break;
            case 3:
                // Reselecting this tab only closes the side menu.
                if (shuCheng.isSideMenuShowing()) {
                    shuCheng.hideSideMenu();
                    return;
                }
                break;
        }
    }
}
