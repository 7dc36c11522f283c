/*
 * Runs the voice-book loaders against the test server: ChapterInfoLoader for book detail and
 * content reports, CatalogLoader for the chapter list, and TrackDownloadHelper for a chapter's
 * audio. Results arrive on LiveData or callbacks from background threads, so each check goes
 * through the shared waitFor. setUp starts the server and clears paid chapters, so only a chapter
 * marked paid inside a test can be downloaded.
 */
package com.qd.smreader.voicebook.chapter;

import com.app.handyreader.R;
import com.qd.smreader.TestServer;
import com.qd.smreader.voicebook.common.TrackDownloadHelper;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.*;

import static com.qd.smreader.home.ShuChengTest.waitFor;
import static org.junit.Assert.*;

/** The voice catalog, book detail and report helpers, and the download of a chapter's track. */
@RunWith(RobolectricTestRunner.class)
public class VoiceLoadersTest {
    private String base;

    @Before
    public void setUp() throws Exception {
        base = TestServer.start();
        server.ContentServer.clearPaid();
    }

    @Test
    public void loadsBookDetailAndReportsWrongContent() throws Exception {
        ChapterInfoLoader loader = new ChapterInfoLoader();
        loader.loadBookInfo("1001");
        waitFor(() -> loader.bookDetail.getValue() != null);
        assertEquals("星河旅人", loader.bookDetail.getValue().getBookName());
        assertEquals("林舟", loader.bookDetail.getValue().getAnchor());
        ChapterInfoLoader.reportWrongContent("1001", "300101", "noise");
        waitFor(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.report_wrong)));
        // The report is sent on another thread after the toast: wait until the server has it.
        waitFor(() -> reports().contains("300101"));
    }

    /**
     * Reads the server's whole report log as one string. The \A delimiter makes next() return
     * everything, and an empty body gives an empty string.
     */
    private String reports() {
        try (Scanner reports = new Scanner(new URL(base + "/admin/reports").openStream(), "UTF-8")) {
            return reports.useDelimiter("\\A").hasNext() ? reports.next() : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void downloadsAPaidTrackButNotAnUnpaidOrUnknownOne() {
        // The catalog loader is a singleton, so clearing its value first makes the wait see this
        // load and not an earlier one.
        CatalogLoader.getInstance().chapters.setValue(null);
        CatalogLoader.getInstance().loadCatalog(new NdAction.Entity("listentobook", "?bookid=1001", ""));
        waitFor(() -> CatalogLoader.getInstance().chapters.getValue() != null);
        List<ROBookChapter> chapters = CatalogLoader.getInstance().chapters.getValue();
        // The catalog has four chapters, and the third one is charged.
        assertTrue(chapters.size() == 4 && chapters.get(2).isCharge());
        int[] result = new int[1];
        // Only 300104, the fourth chapter, is paid. Its download succeeds, while the charged third
        // chapter, 300103, fails and stores no track.
        server.ContentServer.markPaid("1001", "300104");
        TrackDownloadHelper.downloadChapter(chapters.get(3), callback(result));
        waitFor(() -> result[0] == 1);
        // getTrack returns the stored track, whose audio url is a local file path.
        File track = new File(TrackDownloadHelper.getTrack("300104").getAudioUrl());
        assertTrue(ChapterInfoLoader.hasLocalTrack(chapters.get(3)) && track.delete()); // no local track for later tests
        TrackDownloadHelper.downloadChapter(chapters.get(2), callback(result));
        waitFor(() -> result[0] == -1);
        assertNull(TrackDownloadHelper.getTrack("300103"));
        // Pointing the track API property at a missing path makes the first chapter's download
        // fail as well; the finally block puts the old value back.
        String api = System.getProperty("ximalaya.api");
        System.setProperty("ximalaya.api", base + "/nowhere");
        try {
            result[0] = 0;
            TrackDownloadHelper.downloadChapter(chapters.get(0), callback(result));
            waitFor(() -> result[0] == -1);
        } finally {
            System.setProperty("ximalaya.api", api);
        }
    }

    /**
     * A one-slot array lets the anonymous callback record the outcome: 1 on success, -1 on
     * failure, and the value stays unchanged while pending.
     */
    private static TrackDownloadHelper.DownloadCallback callback(final int[] result) {
        return new TrackDownloadHelper.DownloadCallback() {
            @Override
            public void onSuccess() {
                result[0] = 1;
            }

            @Override
            public void onFailure() {
                result[0] = -1;
            }
        };
    }
}
