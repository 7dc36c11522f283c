/*
 * Tests of BookCatalogRepository, ChapterRepository and ChargeRepository against the content
 * server that TestServer starts. base holds the server's URL so expected audio and download URLs
 * can be built from it, and tearDown clears paid marks so a purchase made in one test does not
 * reach the next. The tests cover catalog loading, audio URLs for free and paid voice chapters,
 * charge info before and after payment, and pre-downloading audio on a background thread while the
 * main looper is driven by hand.
 */
package com.qd.smreader.newreader.model.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qd.smreader.TestServer;
import com.qd.smreader.common.ChapterUrlBuilder;
import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.newreader.model.purchase.PurchaseManager;
import com.qd.smreader.voicebook.common.TrackDownloadHelper;
import com.qd.smreader.voicebook.model.AudioTrackInfo;
import com.qd.smreader.voicebook.model.MediaDataSource;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreader.zone.novelzone.ROChapterCatalog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

import server.ContentServer;

/** Catalog, voice audio URL, charge info and audio pre-download, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChapterRepositoryTest {
    /**
     * The server URL returned by TestServer.start in setUp.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = TestServer.start();
    }

    @After
    public void tearDown() {
        ContentServer.clearPaid();
    }

    /**
     * Blocks the calling thread until the catalog arrives.
     */
    private static List<ROBookChapter> chapters(String bookId) {
        return BookCatalogRepository.getInstance().loadCatalog(bookId).blockingGet().chapters;
    }

    @Test
    public void catalogComesFromTheServerAndBecomesTheReadBook() {
        // Book 1001 has four chapters, and the third, 300103, costs "20" and is not free. The
        // loaded catalog becomes ReaderManager's read book as the very same instance.
        ROChapterCatalog catalog = BookCatalogRepository.getInstance().loadCatalog("1001").blockingGet();
        assertEquals("星河旅人", catalog.getBookName());
        assertEquals(4, catalog.chapters.size());
        ROBookChapter third = catalog.chapters.get(2);
        assertEquals("300103", third.getChapterId());
        assertEquals("20", third.getPrice());
        assertFalse(third.isFree());
        assertSame(catalog, ReaderManager.getInstance().getReadBook());
        assertTrue(ReaderManager.getInstance().getReadBook().isBuyAvailable());
        // an unknown book gives an empty catalog, not an error
        assertTrue(BookCatalogRepository.getInstance().loadCatalog("nope").blockingGet().chapters.isEmpty());
    }

    @Test
    public void voiceChapterAudioUrlOnlyForPaidOrFreeChapters() {
        List<ROBookChapter> list = chapters("1001");
        ROBookChapter free = list.get(0);
        ROBookChapter charged = list.get(2);
        // The free chapter resolves to its wav file under base. The track's data id is the numeric
        // chapter id 300101, with a duration of 95.
        MediaDataSource source = ChapterRepository.getInstance()
                .loadChapter(free, ChapterUrlBuilder.build("1001", free.getItemId())).blockingGet();
        assertEquals(base + "/audio/1001/300101.wav", source.getAudioUrl());
        AudioTrackInfo track = (AudioTrackInfo) source.getTrack();
        assertEquals(300101L, track.getDataId());
        assertEquals(95, track.getDuration());

        String url = ChapterUrlBuilder.build("1001", charged.getItemId());
        // Three distinct error messages: the unpaid chapter gives "get url error", item id 0 gives
        // "ERROR_PARSE", and a path the server does not serve gives "ERROR_URL".
        ChapterRepository.getInstance().loadChapter(charged, url).test().assertErrorMessage("get url error");
        ChapterRepository.getInstance().loadChapter(charged, base + "/voice/chapter?bookid=1001&itemid=0")
                .test().assertErrorMessage("ERROR_PARSE");
        ChapterRepository.getInstance().loadChapter(charged, base + "/none")
                .test().assertErrorMessage("ERROR_URL");

        // After the server marks 300103 paid, the same URL yields its audio, and the chapter also
        // counts as purchased locally.
        ContentServer.markPaid("1001", "300103");
        assertEquals(base + "/audio/1001/300103.wav",
                ChapterRepository.getInstance().loadChapter(charged, url).blockingGet().getAudioUrl());
        assertTrue(PurchaseManager.getInstance().isChapterPurchased(charged));
    }

    @Test
    public void chargeInfoFollowsThePurchase() throws Exception {
        // The second chapter of 1002 costs "10" with status 1 and pay state 0. Once it is paid,
        // the pay state becomes 1 and a pay token built from the book and chapter ids is returned.
        ROBookChapter vip = chapters("1002").get(1);
        NovelChargeInfo info = ChapterRepository.getInstance()
                .loadChargeInfo(vip, vip.getChapterId(), new NovelChargeInfo(), false, null).blockingGet();
        assertEquals("10", info.getPrice());
        assertEquals(1, info.getStatus());
        assertEquals(0, info.getPayState());

        ContentServer.markPaid("1002", "400102");
        info = ChapterRepository.getInstance()
                .loadChargeInfo(vip, vip.getChapterId(), new NovelChargeInfo(), false, null).blockingGet();
        assertEquals(1, info.getPayState());
        assertEquals("pt-1002-400102", info.getPayToken());

        // a chapter the server does not know ends in an error instead of never ending
        String xml = "<root><resultState><code>0</code></resultState><data><bookid>1002</bookid><item>"
                + "<chapterid>9</chapterid><url>" + base + "/chapter/download?bookid=1002&amp;chapterid=9</url>"
                + "</item></data></root>";
        // Builds a one-chapter catalog from inline XML with chapter id 9; the &amp; in the XML
        // becomes & in the parsed URL.
        ROBookChapter unknown = ROChapterCatalog.parse(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement()).chapters.get(0);
        ChapterRepository.getInstance().loadChargeInfo(unknown, "9", new NovelChargeInfo(), false, null)
                .test().assertErrorMessage("ERROR_CHARGE_INFO");

        NovelChargeInfo plain = new NovelChargeInfo();
        // An empty list gives back the same info object with status 0, while a one-item list gives
        // status 6.
        assertSame(plain, ChargeRepository.getInstance().loadChargeInfo(new ArrayList(), plain).blockingGet());
        assertEquals(0, plain.getStatus());
        assertEquals(6, ChargeRepository.getInstance()
                .loadChargeInfo(Collections.singletonList("item"), plain).blockingGet().getStatus());
    }

    @Test
    public void preDownloadCountsTracksOnTheDevice() throws Exception {
        // preloadChapters blocks until every chapter is done, so it runs on its own thread. The
        // test thread keeps idling the main looper in up to 150 rounds of 100 ms idle plus a 100
        // ms join.
        List<ROBookChapter> list = chapters("1001");
        // free, unpaid (the audio file is refused) and a null chapter: each must end its wait
        final List<ROBookChapter> wanted = Arrays.asList(list.get(1), list.get(3), null);
        // A one-element array lets the anonymous Runnable hand its result back to the test thread.
        final int[] count = {-1};
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                count[0] = ChapterRepository.getInstance().preloadChapters(wanted);
            }
        });
        thread.start();
        for (int i = 0; i < 150 && thread.isAlive(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            thread.join(100);
        }
        // The thread must have ended in time. Only 300102 is counted and stored; the unpaid 300104
        // is refused and the null entry is skipped.
        assertFalse(thread.isAlive());
        assertEquals(1, count[0]);
        assertNotNull(TrackDownloadHelper.getTrack("300102"));
        assertNull(TrackDownloadHelper.getTrack("300104"));
    }
}
