/*
 * Loads chapter data for listening: audio addresses, charge information and a batch preload of
 * tracks. The two Single methods hand the work to VoiceUrlSource and ChargeInfoSource, which run
 * only when subscribed. preloadChapters blocks its caller while one ChapterLoadTask per chapter
 * runs on the RxJava io scheduler. buildChargeInfo makes the charge request itself and fills the
 * caller's NovelChargeInfo in place.
 */
package com.qd.smreader.newreader.model.repository;

import android.text.TextUtils;

import com.qd.http.okhttp.XmlHttpClient;
import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.voicebook.model.MediaDataSource;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class ChapterRepository {
    /**
     * Upper bound on how long preloadChapters waits; tasks still running after that are not waited
     * for.
     */
    private static final long PRELOAD_TIMEOUT_SECONDS = 60;
    private static volatile ChapterRepository INSTANCE;

    private ChapterRepository() {
    }

    public static ChapterRepository getInstance() {
        if (INSTANCE == null) {
            synchronized (ChapterRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ChapterRepository();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取听书章节的音频地址
     */
    public final Single<MediaDataSource> loadChapter(ROBookChapter chapter, String url) {
        return Single.create(new VoiceUrlSource(this, url, chapter));
    }

    /**
     * 获取章节的计费信息
     */
    public final Single<NovelChargeInfo> loadChargeInfo(ROBookChapter chapter, String chapterId,
                                                               NovelChargeInfo info, boolean autoBuy, String payParam) {
        return Single.create(new ChargeInfoSource(this, chapter, chapterId, info, autoBuy, payParam));
    }

    /**
     * 预下载章节音轨（阻塞调用，勿在主线程）
     *
     * @return 已在本机的音轨数
     */
    public final int preloadChapters(List<ROBookChapter> chapters) {
        List<String> loaded = Collections.synchronizedList(new ArrayList<String>());
        // One count per chapter. An empty list gives a latch already at zero, so await returns at
        // once and the result is 0.
        CountDownLatch latch = new CountDownLatch(chapters.size());
        for (ROBookChapter chapter : chapters) {
            Schedulers.io().scheduleDirect(new ChapterLoadTask(this, chapter, loaded, latch));
        }
        try {
            // Returns when the latch reaches zero or after 60 seconds, whichever comes first. The
            // boolean result is not checked, so after a timeout the method counts whatever is in
            // loaded at that moment.
            latch.await(PRELOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
        return loaded.size();
    }

    /**
     * 向服务端请求章节计费信息并填入 info
     *
     * @return info，请求或解析失败时为 null
     */
    public static NovelChargeInfo buildChargeInfo(NovelChargeInfo info, String tokenUrl, ROBookChapter chapter,
                                                  String payParam, boolean autoBuy) {
        StringBuilder url = new StringBuilder(tokenUrl).append(tokenUrl.contains("?") ? '&' : '?')
                .append("autobuy=").append(autoBuy ? 1 : 0);
        if (!TextUtils.isEmpty(payParam)) {
            url.append('&').append(payParam);
        }
        Document document = XmlHttpClient.loadDocument(url.toString());
        Element root = document != null ? document.getDocumentElement() : null;
        if (root == null || !"0".equals(XmlUtils.getNodeText(root, "resultState/code"))) {
            return null;
        }
        info.setStatus(toInt(XmlUtils.getNodeText(root, "data/status")));
        info.setPayToken(XmlUtils.getNodeText(root, "data/payToken"));
        info.setPayState(toInt(XmlUtils.getNodeText(root, "data/payState")));
        return info;
    }

    /**
     * Missing or non-numeric text, null included, parses to 0 instead of throwing.
     */
    private static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
