package com.qd.smreader.newreader.model.chapterbuy;

import android.os.Bundle;
import android.text.TextUtils;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityMatcher;
import com.qd.smreader.newreader.model.repository.DownloadPathManager;
import com.qd.smreader.newreader.ui.activity.ReadActivity;
import com.qd.smreader.voicebook.common.ChapterLiveDataHolder;
import com.qd.smreader.voicebook.ui.activity.VoiceBookActivity;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.file.FileUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Opens the chapter in the matching screen, or forwards it to the attached listener.
 */
final class VoiceChapterOpener implements ObservableOnSubscribe<Object> {

    /**
     * Owner manager.
     */
    final ChapterDownloadManager owner;

    /**
     * Target chapter to be opened.
     */
    final ROBookChapter chapter;

    /**
     * Target book ID.
     */
    final String bookId;

    /**
     * Flag passed to the listener.
     */
    final boolean autoLoad;

    /**
     * Constructor.
     */
    VoiceChapterOpener(ChapterDownloadManager owner, ROBookChapter chapter, String bookId, boolean autoLoad) {
        this.owner = owner;
        this.chapter = chapter;
        this.bookId = bookId;
        this.autoLoad = autoLoad;
    }

    @Override
    public final void subscribe(ObservableEmitter<Object> emitter) {
        // Read once: this runs on a worker thread while clearListener may run on the UI.
        ChapterBuyListener current = owner.listener;
        // Audio chapters open the voice screen unless it is already in front, where the chapter
        // goes to a live-data listener.
        if (chapter != null && chapter.isAudio()) {
            BaseActivity ba = ActivityMatcher.getInstance().getCurrentActivity();
            if (!(ba instanceof VoiceBookActivity)) {
                Bundle bundle = new Bundle();
                // bookId is the task's tag; the voice screen reads a bookid parameter.
                String bookUrl = "?bookid=" + bookId;
                bundle.putString("url", bookUrl);
                NdAction.Entity entity = new NdAction.Entity("listentobook", bookUrl, "");
                bundle.putSerializable("entity", entity);
                VoiceBookActivity.Companion.start(ba, bundle);
            } else {
                if (owner.listenerAttached && current instanceof ChapterLiveDataHolder) {
                    current.notifyChapter(autoLoad, chapter);
                }
            }
        }
        // Runs for every chapter, so a non-live-data listener is also notified after the audio
        // branch.
        if (owner.listenerAttached && current != null && !(current instanceof ChapterLiveDataHolder)) {
            current.notifyChapter(autoLoad, chapter);
        } else {
            // The read screen only opens for non-audio chapters with a non-empty bookId, and only
            // when no plain listener took the chapter.
            if (!TextUtils.isEmpty(bookId) && chapter != null && !chapter.isAudio()) {
                BaseActivity ba = ActivityMatcher.getInstance().getCurrentActivity();
                Bundle bundle = new Bundle();
                // The read screen opens a file: the chapter's downloaded text, not the task's book id.
                bundle.putString("url", FileUtils.resolve(DownloadPathManager.getInstance().resolveChapterFile(chapter)));
                ReadActivity.start(ba, bundle);
            }
        }
    }

}
