/*
 * Caches, per book id, the set of purchased chapter ids or alt ids, filled from the server through
 * PurchasedChaptersEmitter and by callers adding ids after a purchase. isChapterPurchased reads
 * only the cache, while isChapterPurchasedRemote and addChapter load a missing book first. The
 * instance is a lazily created singleton, and the map is shared with the emitter, which writes
 * into it. Purchase records in preferences are kept apart, one "first#second" string per book.
 */
package com.qd.smreader.newreader.model.purchase;

import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.util.PreferenceUtils;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PurchaseManager {

    static String tag = "PurchaseManager";
    public static PurchaseManager instance;

    /**
     * Book id to purchased ids. A book missing from the map is not loaded yet, unlike a book with
     * an empty set.
     */
    Map<String, Set<String>> chapterSets = new HashMap<>();

    private PurchaseManager() {
    }

    public static PurchaseManager getInstance() {
        if (instance == null) {
            synchronized (PurchaseManager.class) {
                if (instance == null) {
                    instance = new PurchaseManager();
                }
            }
        }
        return instance;
    }

    public final void addChapter(ROBookChapter roBookChapter, int pageNum) {
        String bookId = roBookChapter.getBookId();
        Set<String> set = this.chapterSets.get(bookId);
        if (set != null) {
            set.add(roBookChapter.getChapterId());
        } else {
            // An unknown book triggers a fetch, and the chapter goes to ChapterPurchaseObserver
            // instead of being added here.
            fetchPurchasedChapters(roBookChapter.getBookId(), pageNum).subscribe(new ChapterPurchaseObserver(this, roBookChapter));
        }
    }

    public final void addChapterId(String bookId, String chapterId) {
        Set<String> set = this.chapterSets.get(bookId);
        if (set != null) {
            set.add(chapterId);
        } else {
            set = new HashSet<>();
            set.add(chapterId);
            this.chapterSets.put(bookId, set);
        }

    }

    public final void addChapterIds(String bookId, Set<String> chapterIds) {
        Set<String> set = this.chapterSets.get(bookId);
        if (set != null) {
            set.addAll(chapterIds);
        } else {
            set = new HashSet<>();
            set.addAll(chapterIds);
            this.chapterSets.put(bookId, set);
        }

    }

    public final boolean isChapterPurchasedRemote(ROBookChapter chapter, int pageNum) {
        String bookId = chapter.getBookId();
        Set<String> chapterIds = this.chapterSets.get(bookId);
        boolean purchased;
        if (chapterIds == null) {
            // load the purchased chapter list synchronously before checking
            fetchPurchasedChapters(chapter.getBookId(), pageNum).subscribe();
            chapterIds = this.chapterSets.get(bookId);
            // A failed or empty fetch puts nothing in the map, so the chapter counts as not
            // purchased and the next call fetches again.
            if (chapterIds != null) {
                if (!chapterIds.contains(chapter.getChapterId()) && !chapterIds.contains(chapter.getAltId())) {
                    purchased = false;
                } else {
                    purchased = true;
                }

                return purchased;
            } else {
                return false;
            }
        } else {
            boolean found = false;
            if (chapterIds.contains(chapter.getChapterId()) || chapterIds.contains(chapter.getAltId())) {
                found = true;
            }

            purchased = found;
            return purchased;
        }
    }

    /**
     * Reads the cache only. A null chapter or a book never loaded gives false; otherwise a match
     * on either the chapter id or the alt id gives true.
     */
    public final boolean isChapterPurchased(ROBookChapter chapter) {
        boolean purchased = false;
        if (chapter != null) {
            String bookId = chapter.getBookId();
            Set<String> chapterIds = this.chapterSets.get(bookId);
            if (chapterIds != null) {
                if (chapterIds.contains(chapter.getChapterId())) {
                    return true;
                }

                purchased = false;
                if (chapterIds.contains(chapter.getAltId())) {
                    purchased = true;
                }
            }
        }

        return purchased;
    }

    public final Single<Set<String>> loadPurchasedChapters(CollectedBookBean collectedBookBean) {
        return this.fetchPurchasedChapters(collectedBookBean.getBookId(), collectedBookBean.getPageNum());
    }

    /**
     * Returns the set stored in the map, so changes to it change the cache.
     */
    public final Set<String> getPurchasedChapters(String bookId) {
        return this.chapterSets.get(bookId);
    }

    public final Single<Set<String>> fetchPurchasedChapters(String bookId, int pageNum) {
        return Single.create(new PurchasedChaptersEmitter(this, bookId, pageNum));
    }

    public final boolean hasBook(String bookId) {
        return this.chapterSets.containsKey(bookId);
    }

    public final void clear() {
        // After clearing, every book counts as not loaded: isChapterPurchased answers false and
        // the remote check fetches again.
        this.chapterSets.clear();
    }

    public static void savePurchaseRecord(String bookId, String first, String second) {
        // Stored under the book's own key as one string: book 42 with "a" and "b" saves "a#b"
        // under SP_PURCHASE_RECORD_KEY_42.
        PreferenceUtils.putValue("NAME_PURCHASE_RECORD", "SP_PURCHASE_RECORD_KEY_" + bookId, first + "#" + second, String.class);
    }

    public static void clearPurchaseRecord(String bookId) {
        PreferenceUtils.remove("NAME_PURCHASE_RECORD", "SP_PURCHASE_RECORD_KEY_" + bookId);
    }

}
