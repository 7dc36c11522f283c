/*
 * Feeds the voice-book screen through LiveData fields. loadBookInfo requests book info over HTTP,
 * and BookInfoCallback fills bookDetail. loadChapterItem uses a downloaded track when one exists;
 * otherwise it loads the chapter through ChapterRepository, with ItemConsumer filling chapterItem
 * and ErrorConsumer filling errorMessage. Static helpers add a book to the shelf, report wrong
 * content, look up a cover URL and test for a local track.
 */
package com.qd.smreader.voicebook.chapter;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.http.okhttp.HttpClient;
import com.qd.netprotocol.JsonConfigManager;
import com.qd.smreader.UrlConstants;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfManager;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.common.ChapterUrlBuilder;
import com.qd.smreader.common.ToastHelper;
import com.qd.smreader.common.UrlHelper;
import com.qd.smreader.newreader.model.repository.CatalogRepository;
import com.qd.smreader.newreader.model.repository.ChapterRepository;
import com.qd.smreader.util.ReportBuilder;
import com.qd.smreader.voicebook.common.TrackDownloadHelper;
import com.qd.smreader.voicebook.model.BookDetailData;
import com.qd.smreader.voicebook.model.MediaDataSource;
import com.qd.smreader.voicebook.model.MediaItemData;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.Logger2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class ChapterInfoLoader {
    public LiveData<MediaItemData> bookLoadState = new MutableLiveData<>();
    /**
     * Filled by BookInfoCallback once a successful info response is parsed.
     */
    public MutableLiveData<BookDetailData> bookDetail = new MutableLiveData<>();
    /**
     * Filled by ErrorConsumer with the load error's message, which may be null.
     */
    public MutableLiveData<String> errorMessage = new MutableLiveData<>();
    /**
     * Filled either from a local track or from the network load; both paths use postValue.
     */
    public MutableLiveData<MediaDataSource> chapterItem = new MutableLiveData<>();

    public static void addToBookshelf(String bookId, String bookKey) {
        // A book already on the shelf, matched by id, only gets a toast; otherwise it is added
        // under bookKey.
        if (BookshelfManager.getInstance().contains(bookId)) {
            ToastHelper.show(R.string.label_already_at_bookshelf, 0);
        } else {
            BookshelfDataManager.getInstance().addBook(bookKey, bookId, true, null);
        }
    }

    public static void reportWrongContent(String bookId, String chapterId, String extData) {
        // The report is sent before the toast confirms it; the type and state values are fixed for
        // every report.
        new ReportBuilder().setBookId(bookId).setChapterId(chapterId).setContent(extData).setType("3").setState("0").send();
        ToastHelper.show(R.string.report_wrong, 0);
    }

    public static String getCoverUrl(String bookId) {
        return JsonConfigManager.getInstance().getCoverImageUrl(bookId);
    }

    public final void loadBookInfo(String bookId) {
        // Null or empty ids send nothing. Example: bookId "123" appends "&resType=5&resId=123" to
        // the built info URL.
        if (!TextUtils.isEmpty(bookId)) {
            HttpClient.get().url(new StringBuilder(UrlHelper.buildUrl(UrlConstants.RES_INFO_URL)).append("&resType=5").append("&resId=" + bookId).toString()).build().execute(new BookInfoCallback(this, bookId));
        }
    }

    public final void loadChapterItem(ROBookChapter chapter) {
        // chapter must be non-null, since its item id is read before any check.
        Logger2.e("----------------------getItemId:" + chapter.getItemId());
        // A downloaded track wins and no network request is made.
        if (hasLocalTrack(chapter)) {
            MediaDataSource track = TrackDownloadHelper.instance.getTrack(chapter.getChapterId());
            this.chapterItem.postValue(track);
            return;
        }
        // Relies on the current book set by CatalogLoader.loadCatalog for the URL. The load runs
        // on an io thread and results come back on the main thread.
        ChapterRepository.getInstance().loadChapter(chapter, ChapterUrlBuilder.build(CatalogRepository.getInstance().getCurrentBook().getBookId(), chapter.getItemId())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ItemConsumer(this), new ErrorConsumer(this));
    }

    public static boolean hasLocalTrack(ROBookChapter chapter) {
        // A chapter counts as local whenever TrackDownloadHelper returns a track for its chapter
        // id.
        return TrackDownloadHelper.instance.getTrack(chapter.getChapterId()) != null;
    }
}
