package com.qd.smreader.newreader.model.chapterbuy;

import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Keeps the chapters accepted by checkChapter, records how many there are, and publishes the list.
 */
final class ChapterListFilter implements Function {

    /**
     * Owner task.
     */
    final BatchDownloadTask owner;

    /**
     * Constructor
     */
    ChapterListFilter(BatchDownloadTask owner) {
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object apply(Object list) {
        List<ROBookChapter> chapters = new ArrayList<>();
        for (final ROBookChapter chapter : (List<ROBookChapter>) list) {
            if (owner.checkChapter(chapter)) {
                chapters.add(chapter);
            }
        }
        owner.totalCount = chapters.size();
        // An empty selection leaves result 21 for the end of the run; the empty list is still
        // published and returned.
        if (owner.totalCount == 0) {
            owner.running = false;
            owner.resultMessage = new ResultMessage(21);
            owner.resultMessage.setBookId(owner.bookId);
        }

        // 通知下载列表
        ChapterDownloadManager.getInstance().notifyChapterList(chapters);

        // Only the first chapter decides the hand-off, so a mixed list follows its first entry:
        // paid audio goes to the voice chain, text stays in the stream.
        if (chapters.size() > 0 && chapters.get(0).isPaid() && chapters.get(0).isAudio()) {
            ChapterDownloadManager.getInstance().hideWaiting();
            owner.voiceChain = true;
            // Each call creates a new single-thread pool, and the pool is never shut down here.
            // The chain takes its own copy, and the stream is left nothing to download.
            Executors.newFixedThreadPool(1).execute(new ChapterFetchTask(owner, new ArrayList<>(chapters)));
            return new ArrayList<>();
        }
        return chapters;
    }
}
