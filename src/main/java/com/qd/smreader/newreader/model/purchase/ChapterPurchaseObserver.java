package com.qd.smreader.newreader.model.purchase;

import com.qd.smreader.zone.novelzone.ROBookChapter;

import io.reactivex.functions.Consumer;

import java.util.Set;

/**
 * Adds the chapter to the purchased set of its book once that set has been fetched; a set that
 * failed to load is not cached, so nothing is kept then.
 */
final class ChapterPurchaseObserver implements Consumer<Set<String>> {
    final PurchaseManager manager;
    final ROBookChapter chapter;

    ChapterPurchaseObserver(PurchaseManager manager, ROBookChapter chapter) {
        this.manager = manager;
        this.chapter = chapter;
    }

    @Override
    public final void accept(Set<String> chapterIds) {
        // The set is changed in place. It must be mutable, and the chapter only counts as bought
        // while that same set instance is kept.
        chapterIds.add(chapter.getChapterId());
    }
}
