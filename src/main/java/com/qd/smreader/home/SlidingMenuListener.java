/*
 * Reacts to the right-hand sliding menu opening and closing on ShuCheng. Opening logs the swipe,
 * marks the menu as shown and refreshes the user-centre panel. Closing updates the menu controller
 * and tells the owner, but only if the owner recorded the menu as opened.
 */
package com.qd.smreader.home;

import com.qd.smreader.ActionLogger;
import com.qd.smreader.common.widget.slidingmenu.SlidingMenu;

final class SlidingMenuListener implements SlidingMenu.OnMenuStateListener {

    final ShuCheng shuCheng;

    SlidingMenuListener(ShuCheng shuCheng) {
        this.shuCheng = shuCheng;
    }

    @Override
    public final void onOpen() {
    	ActionLogger.log(shuCheng, 50000, "书架_右划_个人中心");
    	ShuCheng.setRightMenuShown(true);
        if (shuCheng.userCenterPanel != null) {
            shuCheng.userCenterPanel.refresh();
        	shuCheng.userCenterPanel.updateState();
        	// The badge is refreshed only if the owner has not already updated it.
        	if (!shuCheng.badgeUpdated) {
        		shuCheng.userCenterPanel.updateBadge();
			}
        	shuCheng.userCenterPanel.updateLayout();
        }
    	shuCheng.onRightMenuOpened();
    }

    @Override
    public final void onClose() {
        if (shuCheng.rightMenuOpened) {
            // Takes the menu controller from the static current instance, not the owner, and skips
            // it when there is none.
            if (ShuCheng.current.menuController != null) {
                ShuCheng.current.menuController.updateMenu(1);
            }
            shuCheng.onRightMenuClosed();
        }
    }
}
