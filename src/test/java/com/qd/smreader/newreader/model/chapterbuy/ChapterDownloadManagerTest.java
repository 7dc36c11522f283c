/*
 * Tests of the ChapterDownloadManager singleton: batch download and buy for audio book 1001, which
 * opens the voice player, and text book 1002, which opens the reader. setUp resets the server's
 * paid marks, the local purchase cache, auto-buy and any running downloads, then builds a host
 * BaseActivity and takes the player's chapter holder. Each test starts a download or buy, waits
 * until the holder reports the expected downloaded chapter and the manager is no longer
 * downloading the book, and then checks files under download/ and the activity that was started.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import static com.qd.smreader.home.ShuChengTest.find;
import static com.qd.smreader.home.ShuChengTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.app.handyreader.R;
import com.qd.cmread.CMReadHelper;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.TestServer;
import com.qd.smreader.newreader.model.collect.chapter.ChapterLoader;
import com.qd.smreader.newreader.model.purchase.PurchaseManager;
import com.qd.smreader.newreader.model.repository.BookCatalogRepository;
import com.qd.smreader.newreader.model.repository.DownloadPathManager;
import com.qd.smreader.newreader.ui.activity.ReadActivity;
import com.qd.smreader.voicebook.common.ChapterLiveDataHolder;
import com.qd.smreader.voicebook.common.TrackDownloadHelper;
import com.qd.smreader.voicebook.services.MusicService;
import com.qd.smreader.voicebook.support.PlayerInjector;
import com.qd.smreader.voicebook.ui.activity.VoiceBookActivity;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.file.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.ContentServer;

/** Batch chapter download and buy through ChapterDownloadManager, with the voice player's chapter holder listening. */
@RunWith(RobolectricTestRunner.class)
public class ChapterDownloadManagerTest {

    /**
     * One shared instance across all tests, which is why setUp cancels everything it may still
     * hold.
     */
    private final ChapterDownloadManager manager = ChapterDownloadManager.getInstance();
    private BaseActivity activity;
    private ChapterLiveDataHolder holder;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Server marks, purchase cache and auto-buy are reset before the activity exists, so no
        // test sees an earlier test's purchases.
        ContentServer.clearPaid();
        PurchaseManager.getInstance().clear();
        BookCatalogRepository.getInstance().setAutoBuy(false);
        manager.cancelAll();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // No player service here: its connection fails, the chapter holder still listens.
        shadowOf(activity.getApplication()).declareComponentUnbindable(new ComponentName(activity, MusicService.class));
        holder = PlayerInjector.createConnection(activity.getApplicationContext()).getChapterHolder();
        // Both LiveData values are cleared so a wait can be satisfied only by work done in the
        // current test.
        holder.getDownloadedChapter().setValue(null);
        holder.getChapterList().setValue(null);
    }

    /**
     * Returns the id of the last chapter the holder reported as downloaded, or null if none has
     * been reported yet.
     */
    private String downloaded() {
        ROBookChapter chapter = holder.getDownloadedChapter().getValue();
        return chapter == null ? null : chapter.getChapterId();
    }

    @Test
    public void catalogActivityDownloadsTheFreeChaptersAndOpensTheFirst() throws Exception {
        // For book 1002, only the free chapter 400101 is saved, at the top of the book's folder.
        // The paid chapter 400102 is not saved under vip/, and the reader is opened with the saved
        // file's path in the "url" extra.
        manager.loadBookCatalog("1002");
        waitFor(() -> "400101".equals(downloaded()) && !manager.isDownloading("1002"));
        assertTrue(FileUtils.exists("download/1002/400101.txt"));
        assertFalse(FileUtils.exists("download/1002/vip/400102.txt"));
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertTrue(new File(read.getStringExtra("url")).isFile());
        // Nothing left to download: the empty chapter list is told once.
        manager.loadBookCatalog("1002");
        String none = activity.getString(R.string.label_no_chapter_need_download);
        waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one toast has been shown, which is the no-chapter message.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void chapterBatchBuysOnlyPaidChaptersAfterConfirm() throws Exception {
        // The catalog is loaded first and the holder is made ChapterLoader's listener, so the
        // chapter list reaches the holder. The wait checks that the latest dialog contains the
        // confirm text because the latest dialog is not necessarily the confirmation itself. After
        // confirming, the holder gets a two-chapter list, but nothing is downloaded and no track
        // exists for the unpaid 300103.
        BookCatalogRepository.getInstance().loadCatalog("1001").blockingGet();
        ChapterLoader.getInstance().setListener(holder);
        manager.openBuyPage(2, "?typevalue=2", new BatchDownloadTask.BatchOptionParams(2, "星河旅人"), "1001");
        String confirm = activity.getString(R.string.common_btn_confirm);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), confirm) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), confirm).performClick();
        waitFor(() -> holder.getChapterList().getValue() != null && !manager.isDownloading("1001"));
        assertEquals(2, holder.getChapterList().getValue().size());
        assertNull(downloaded());
        assertNull(TrackDownloadHelper.getTrack("300103"));

        // Paid for 300103 only: the confirmed auto-buy runs at once and downloads just that one.
        ContentServer.markPaid("1001", "300103");
        // Refreshes the local purchase list from the server, starting at 0, so the manager knows
        // 300103 is paid before the second request.
        PurchaseManager.getInstance().fetchPurchasedChapters("1001", 0).blockingGet();
        manager.openBuyPage(4, "?typevalue=2", new BatchDownloadTask.BatchOptionParams(2, "星河旅人"), "1001");
        waitFor(() -> "300103".equals(downloaded()) && !manager.isDownloading("1001"));
        assertTrue(TrackDownloadHelper.getTrack("300103") != null);
        assertNull(TrackDownloadHelper.getTrack("300104"));
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoiceBookActivity.class.getName(), play.getComponent().getClassName());
        // The voice player is opened with the book query rather than a file path.
        assertEquals("?bookid=1001", play.getStringExtra("url"));
    }

    @Test
    public void freeAudioChaptersComeThroughThePayUrlAndLeaveNoTempFile() throws Exception {
        // With action 0 and no options, the first chapter comes through the pay URL. Its file must
        // hold at least 1024 bytes. list() returns null when temp/ does not exist, which counts
        // the same as an empty folder.
        ROBookChapter first = BookCatalogRepository.getInstance().loadCatalog("1001").blockingGet().chapters.get(0);
        ChapterLoader.getInstance().setListener(holder);
        manager.openBuyPage(0, null, null, "1001");
        waitFor(() -> !manager.isDownloading("1001") && shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(new File(FileUtils.resolve(DownloadPathManager.getInstance().buildChapterPath(first))).length() >= 1024);
        String[] temp = new File(FileUtils.resolve("temp/")).list();
        assertEquals(0, temp == null ? 0 : temp.length);
    }

    @Test
    public void boughtTextChapterBatchUnpacksItAndOpensTheReader() throws Exception {
        // The chapter is marked paid on the server and in the local cache, and auto-buy is turned
        // on, so no confirm dialog appears. The bought chapter is unpacked into the vip/
        // subfolder, and the reader opens that file.
        ContentServer.markPaid("1002", "400102");
        PurchaseManager.getInstance().fetchPurchasedChapters("1002", 0).blockingGet();
        BookCatalogRepository.getInstance().loadCatalog("1002").blockingGet();
        ChapterLoader.getInstance().setListener(holder);
        BookCatalogRepository.getInstance().setAutoBuy(true);
        manager.openBuyPage(3, "?typevalue=2", new BatchDownloadTask.BatchOptionParams(1, "山城旧事"), "1002");
        waitFor(() -> "400102".equals(downloaded()) && !manager.isDownloading("1002"));
        assertTrue(FileUtils.exists("download/1002/vip/400102.txt"));
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertTrue(read.getStringExtra("url").endsWith("download/1002/vip/400102.txt"));
    }

    @Test
    public void cmreadDownloadStaysUnpaidUntilThePurchaseIsPaid() throws Exception {
        // The free chapter is already here: the first chosen chapter is the paid text one.
        File free = new File(FileUtils.resolve("download/1002/400101.txt"));
        free.getParentFile().mkdirs();
        // Writes the free chapter's text as UTF-8 so it exists before the download starts.
        Files.write(free.toPath(), "老街".getBytes("UTF-8"));
        BookCatalogRepository.getInstance().loadCatalog("1002").blockingGet();
        ChapterLoader.getInstance().setListener(holder);
        manager.openBuyPage(5, null, null, "1002");
        String error = activity.getString(R.string.cmreader_download_error);
        // While CMReadHelper has no purchase for c400102, the download ends with the error toast,
        // no vip file and no purchase recorded for book 1002.
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()) && !manager.isDownloading("1002"));
        assertFalse(FileUtils.exists("download/1002/vip/400102.txt"));
        assertFalse(PurchaseManager.getInstance().hasBook("1002"));

        // Once the purchase is set with its text, the same request writes exactly that text to the
        // vip file and records 400102 as purchased.
        CMReadHelper.setPurchased("c400102", "雨季正文");
        manager.openBuyPage(5, null, null, "1002");
        waitFor(() -> "400102".equals(downloaded()));
        assertEquals("雨季正文", new String(Files.readAllBytes(
                new File(FileUtils.resolve("download/1002/vip/400102.txt")).toPath()), "UTF-8"));
        assertTrue(PurchaseManager.getInstance().getPurchasedChapters("1002").contains("400102"));
    }
}
