/*
 * Runnable that hands a chapter list to BatchDownloadTask.notifyChapters for its owner;
 * ChapterListFilter runs it on a single-thread pool with a copied list.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import java.util.List;

final class ChapterFetchTask implements Runnable {

    final BatchDownloadTask owner;

    final List chapters;

    ChapterFetchTask(BatchDownloadTask owner, List chapters) {
        this.owner = owner;
        this.chapters = chapters;
    }

    @Override
    public final void run() {
        BatchDownloadTask.notifyChapters(owner, chapters);
    }
}
