/*
 * Drives PurchaseController against the test server for book 1001, whose catalog comes from
 * BookCatalogRepository. Each call runs on a new thread while the main looper is pumped, and the
 * test reads the step number the controller posts to its result LiveData. setUp clears the
 * server's paid chapters, the PurchaseManager cache, the saved purchase record and auto-buy, so
 * every test starts from an unpaid book. The tests follow a chapter from offer to purchase, the
 * two ways a bought chapter passes, and a failed request that leaves the cache empty.
 */
package com.qd.smreader.voicebook.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qd.smreader.TestServer;
import com.qd.smreader.UrlConstants;
import com.qd.smreader.newreader.model.purchase.PurchaseManager;
import com.qd.smreader.newreader.model.repository.BookCatalogRepository;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.ContentServer;

/** Buying a voice chapter through PurchaseController, as MusicService drives it, and the purchased-chapter cache. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseControllerTest {

    private final PurchaseController controller = new PurchaseController();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        ContentServer.clearPaid();
        PurchaseManager.getInstance().clear();
        PurchaseManager.clearPurchaseRecord("1001");
        BookCatalogRepository.getInstance().setAutoBuy(false);
    }

    private static ROBookChapter chapter(String id) {
        // Finds the chapter in the loaded catalog of book 1001; an unknown id fails the test with
        // the id as the message.
        for (ROBookChapter c : BookCatalogRepository.getInstance().loadCatalog("1001").blockingGet().chapters) {
            if (id.equals(c.getChapterId())) {
                return c;
            }
        }
        throw new AssertionError(id);
    }

    /** Runs the call off the main thread, as MusicService does, and returns the step it posts. */
    private int step(Runnable call) throws Exception {
        // Clearing the result first lets the loop tell a fresh step from the previous one. The
        // loop then waits up to 500 rounds of 10 ms; if nothing is ever posted, getValue() stays
        // null and getStep() throws.
        controller.result.setValue(null);
        new Thread(call).start();
        for (int i = 0; i < 500 && controller.result.getValue() == null; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return controller.result.getValue().getStep();
    }

    @Test
    public void unpaidChapterIsOfferedAndBoughtOnlyOncePaid() throws Exception {
        final ROBookChapter ch = chapter("300103");
        // The price tip, then the user's confirm: the server has not been paid, so it asks to recharge.
        assertEquals(7700, step(() -> controller.purchaseChapter(ch)));
        assertEquals(6400, step(() -> controller.handleStatusCode(7700)));
        assertFalse(PurchaseManager.getInstance().isChapterPurchased(ch));
        ContentServer.markPaid("1001", "300103");
        // Once the server lists the chapter as paid, the same confirm step returns 5500, and the
        // chapter is cached as purchased.
        assertEquals(5500, step(() -> controller.handleStatusCode(7700)));
        assertTrue(PurchaseManager.getInstance().isChapterPurchased(ch));
    }

    @Test
    public void boughtChapterPassesByServerListOrPurchaseRecord() throws Exception {
        ContentServer.markPaid("1001", "300104");
        final ROBookChapter paid = chapter("300104");
        final ROBookChapter other = chapter("300103");
        assertEquals(4800, step(() -> controller.purchaseChapter(paid)));
        // A saved purchase record counts as bought even though the server has not marked 300103 as
        // paid. Clearing the record brings back step 7700.
        PurchaseController.savePurchaseRecord("1001", "300103", "9003");
        assertEquals(4800, step(() -> controller.purchaseChapter(other)));
        PurchaseManager.clearPurchaseRecord("1001");
        assertEquals(7700, step(() -> controller.purchaseChapter(other)));
    }

    @Test
    public void networkErrorFailsThePurchaseAndCachesNothing() throws Exception {
        ContentServer.markPaid("1001", "300104");
        final ROBookChapter ch = chapter("300104");
        // Port 1 on the loopback address has no listener here, so the request fails and nothing is
        // cached for the book. After TestServer.start() runs again, fetching the purchased list
        // returns the chapter and also fills the cache.
        UrlConstants.setBaseUrl("http://127.0.0.1:1");
        assertEquals(4900, step(() -> controller.purchaseChapter(ch)));
        assertFalse(PurchaseManager.getInstance().hasBook("1001"));
        TestServer.start();
        assertTrue(PurchaseManager.getInstance().fetchPurchasedChapters("1001", 0).blockingGet().contains("300104"));
        assertTrue(PurchaseManager.getInstance().isChapterPurchased(ch));
    }
}
