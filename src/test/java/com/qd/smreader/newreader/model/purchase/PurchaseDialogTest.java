/*
 * Tests of the dialogs CollectedBookManager shows on a host BaseActivity. The anonymous callback
 * page appends a label for each callback to calls, so each test can assert the exact order of
 * callbacks. The first test walks the purchase-tip dialog through cancel, confirm with the
 * auto-pay opt-in, and back. The second test opens the batch-buy dialog, starts a batch for the
 * next ten chapters, and checks that a fully bought book offers no batch.
 */
package com.qd.smreader.newreader.model.purchase;

import static com.qd.smreader.home.ShuChengTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.TestServer;
import com.qd.smreader.home.ShuChengTest;
import com.qd.smreader.newreader.model.collect.chapter.request.ChapterRequest;
import com.qd.smreader.newreader.model.repository.BookCatalogRepository;
import com.qd.smreader.newreader.model.repository.ReaderManager;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.ContentServer;

/** The purchase-tip dialog with its auto-pay opt-in, and the batch-buy dialog, on a host page. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseDialogTest {

    private BaseActivity activity;
    /**
     * Callback labels in call order, compared whole at the end of each test.
     */
    private final List<String> calls = new ArrayList<>();
    private final CollectedBookManager.Callback page = new CollectedBookManager.Callback() {
        public void onChapterLoaded(ROBookChapter chapter) {
            calls.add("loaded " + chapter.getChapterId());
        }

        public void onLoadFinished() {
            calls.add("finished");
        }

        // Returns null and records nothing, so it never appears in calls.
        public ChapterRequest createRequest() {
            return null;
        }

        public void onCancel() {
            calls.add("cancel");
        }

        public void registerListener() {
            calls.add("listener");
        }
    };

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        ContentServer.clearPaid();
        BookCatalogRepository.getInstance().setAutoBuy(false);
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Formats the resource string with args and then needs an exact text match, so args must give
     * exactly the text the dialog shows.
     */
    private View find(Dialog dialog, int resId, Object... args) {
        return ShuChengTest.find(dialog.getWindow().getDecorView(), activity.getString(resId, args));
    }

    /**
     * Advances the main looper by 100 ms so dismissals and callbacks posted by a click have run
     * before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void purchaseTipOptsIntoAutoPay() {
        CollectedBookManager manager = CollectedBookManager.getInstance();
        // Makes the third chapter of 1001 current; the confirmed load later reports it as "loaded
        // 300103".
        manager.updateChapter(BookCatalogRepository.getInstance().loadCatalog("1001").blockingGet().chapters.get(2));
        manager.loadChapter("本章需支付20书币", activity, page);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(find(tip, R.string.purchase_tip));
        assertNotNull(ShuChengTest.find(tip.getWindow().getDecorView(), "本章需支付20书币"));
        // The opt-in label's parent row holds the selection. It starts selected, and the click
        // deselects it before cancelling.
        View row = (View) find(tip, R.string.syn_check_autopay_and_predownload).getParent();
        assertTrue(row.isSelected());
        row.performClick();
        // Cancel records "cancel" and leaves auto-pay off because the row was deselected.
        find(tip, R.string.cancel).performClick();
        assertFalse(tip.isShowing());
        assertFalse(ReaderManager.getInstance().isAutoPayEnabled());

        // A new tip dialog is opened. Confirming it turns auto-pay on and produces "listener",
        // "loaded 300103" and "finished".
        manager.loadChapter("tip", activity, page);
        tip = ShadowDialog.getLatestDialog();
        find(tip, R.string.common_btn_confirm).performClick();
        assertTrue(ReaderManager.getInstance().isAutoPayEnabled());
        assertFalse(tip.isShowing());

        // Auto-pay on: no opt-in row; back cancels.
        manager.loadChapter("tip", activity, page);
        tip = ShadowDialog.getLatestDialog();
        assertNull(find(tip, R.string.syn_check_autopay_and_predownload));
        tip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(tip.isShowing());
        // The first cancel, the three callbacks from the confirm, and the final back press, in
        // that order.
        assertEquals(Arrays.asList("cancel", "listener", "loaded 300103", "finished", "cancel"), calls);
    }

    @Test
    public void batchBuyDialogStartsTheNextChaptersBatch() throws Exception {
        BookCatalogRepository.getInstance().loadCatalog("1001").blockingGet();
        // add returns the dialog without showing it, so it is shown here before its views are
        // searched.
        Dialog dialog = CollectedBookManager.getInstance().add(2, activity, page).blockingGet();
        dialog.show();
        assertNotNull(find(dialog, R.string.batch_buy));
        find(dialog, R.string.batch_buy_next, 10).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The batch of the next 10 chapters (action 3) asks to confirm, auto-pay being off.
        Dialog batch = dialog;
        waitFor(() -> ShadowDialog.getLatestDialog() != batch);
        assertNotNull(find(ShadowDialog.getLatestDialog(), R.string.label_batch_download_confirm, 10));
        // Starting the batch calls registerListener and then onLoadFinished, with no chapter
        // loaded yet.
        assertEquals(Arrays.asList("listener", "finished"), calls);

        // A book bought whole offers no batch buy; cancelling tells the page.
        ContentServer.markPaid("1001", "300103");
        ContentServer.markPaid("1001", "300104");
        // The catalog is reloaded so the two new paid marks are seen before the dialog is built
        // again.
        BookCatalogRepository.getInstance().loadCatalog("1001").blockingGet();
        dialog = CollectedBookManager.getInstance().add(2, activity, page).blockingGet();
        dialog.show();
        assertNull(find(dialog, R.string.batch_buy_next, 10));
        dialog.cancel();
        idle();
        // Cancelling the dialog appends "cancel" followed by "finished".
        assertEquals(Arrays.asList("listener", "finished", "cancel", "finished"), calls);
    }
}
