package com.qd.smreader.newreader.model.chapterbuy;

import android.text.TextUtils;

import com.qd.smreader.ActionLogger;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityMatcher;
import com.qd.smreader.newreader.model.repository.BookCatalogRepository;
import com.qd.smreader.util.ActivityLauncher;
import com.qd.smreader.voicebook.common.ChapterLiveDataHolder;
import com.qd.smreader.voicebook.support.PlayerInjector;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 章节下载管理器
 */
public class ChapterDownloadManager {

    /**
     * Singleton.
     */
    private static volatile ChapterDownloadManager instance;

    /**
     * Downloading tasks.
     */
    Map<String, BatchDownloadTask> tasks = new HashMap<>();

    /**
     * Listener of buying page.
     */
    ChapterBuyListener listener;

    /**
     * Disposables of the latest subscriptions.
     */
    private Disposable loadDisposable, playDisposable;

    /**
     * Flag of page attached to Listener.
     */
    boolean listenerAttached;

    /**
     * Constructor
     */
    private ChapterDownloadManager() {
    }

    /**
     * Retrieve instance.
     *
     * @return ChapterDownloadManager
     */
    public static ChapterDownloadManager getInstance() {
        // Double-checked creation on a volatile field, so other threads see it fully built.
        if (instance == null) {
            synchronized (ChapterDownloadManager.class) {
                if (instance == null) {
                    instance = new ChapterDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置Listener
     *
     * @param listener ChapterBuyListener
     * @return ChapterDownloadManager
     */
    public final synchronized ChapterDownloadManager setListener(ChapterBuyListener listener) {
        // The attached flag is set before the listener, and clearListener clears the flag first as
        // well.
        this.listenerAttached = true;
        this.listener = listener;
        return this;
    }

    /**
     * Clear listener.
     *
     * @return ChapterDownloadManager
     */
    public final synchronized ChapterDownloadManager clearListener() {
        this.listenerAttached = false;
        this.listener = null;
        return this;
    }

    /**
     * Open buy page.
     *
     * @param actionId buying ID
     * @param url      target url
     * @param param    {@link BatchDownloadTask.BatchOptionParams params}
     * @param bookId   target book ID
     */
    public final void openBuyPage(int actionId, String url, BatchDownloadTask.BatchOptionParams param, String bookId) {
        // Show waiting dialog
        showWaiting();

        // Action 0 is free chapters, 3 is a positioned batch, 2 and 4 a chapter batch, 5 a payment
        // download; any other id only shows the waiting dialog.
        switch (actionId) {
            case 0:
                // 下载所有免费章节
                SimpleBatchTask simpleBatchTask = new SimpleBatchTask();
                // A null param stays null for the free task, so it keeps its default options.
                if (param != null) {
                    param.hasPosition = false;
                    simpleBatchTask.setOptions(param);
                }
                simpleBatchTask.setTag(bookId);
                ActionLogger.log(60006, "书籍详情—下载所有免费章节");
                simpleBatchTask.start();
                break;
            case 3:
                FlagBatchTask batchTask = new FlagBatchTask();
                if (param == null) {
                    param = new BatchDownloadTask.BatchOptionParams();
                }
                param.hasPosition = true;
                batchTask.setOptions(param);
                batchTask.setUrl(url);

                int num = 0;
                // With "typevalue=50" in the url the digits after '=' give 50; a url without the
                // key leaves 0, and no log is written.
                Pattern pattern = Pattern.compile("typevalue=[0-9]+");
                // Matching a null url throws here, so action 3 needs a url.
                Matcher matcher = pattern.matcher(url);
                if (matcher.find()) {
                    // A digit run too large for an int makes parseInt throw NumberFormatException.
                    num = Integer.parseInt(url.substring(matcher.start(), matcher.end()).split("=")[1]);
                }
                switch (num) {
                    case 100:
                        ActionLogger.log(60006, "书籍详情-后100章下载");
                        break;
                    case 50:
                        ActionLogger.log(60006, "书籍详情-后50章下载");
                        break;
                    case 10:
                        ActionLogger.log(60006, "书籍详情-后10章下载");
                        break;
                }
                batchTask.setTag(bookId);
                batchTask.start();
                break;
            case 2:
            case 4:
                ChapterBatchTask task = new ChapterBatchTask();
                task.setOptions(param);
                task.setUrl(url);
                task.setTag(bookId);
                task.start();
                break;
            case 5:
                ChapterPaymentLoader payment = new ChapterPaymentLoader();
                if (param == null) {
                    param = new BatchDownloadTask.BatchOptionParams();
                }
                payment.setOptions(param);
                payment.setTag(bookId);
                payment.start();
                break;
        }
    }

    /**
     * Show waiting dialog of buying page.
     */
    public final void showWaiting() {
        // With no current activity the dialog request is dropped.
        BaseActivity activity = ActivityMatcher.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new ShowWaitingTask(this, activity));
        }
    }

    /**
     * Hide waiting dialog of buying page.
     */
    public final void hideWaiting() {
        BaseActivity activity = ActivityMatcher.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new HideWaitingTask(this, activity));
        }
    }

    /**
     * Whether loading.
     *
     * @param bookId target book ID
     * @return whether downloading
     */
    public final boolean isChapterLoading(String bookId) {
        return isDownloading(bookId);
    }

    /**
     * Load book catalog.
     *
     * @param bookId target book ID
     */
    public final void loadBookCatalog(String bookId) {
        // Empty ids return before the listener is touched.
        if (TextUtils.isEmpty(bookId)) {
            return;
        }

        ChapterBuyListener buyListener = null;
        BaseActivity activity = ActivityMatcher.getInstance().getCurrentActivity();
        // The current activity is preferred as listener; otherwise the player connection supplies
        // one.
        if (activity instanceof ChapterBuyListener) {
            buyListener = (ChapterBuyListener) activity;
        }
        if (buyListener == null) {
            buyListener = PlayerInjector.createConnection(ActivityLauncher.getAppContext()).getChapterHolder();
        }
        if (buyListener != null) {
            getInstance().setListener(buyListener);
        }

        // The catalog loads on an io.reactivex scheduler and is consumed on the main thread.
        BookCatalogRepository.getInstance().loadCatalog(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CatalogLoadConsumer(this, bookId));
    }

    /**
     * Put into tasks.
     *
     * @param bookId target book ID
     * @param task   BatchDownloadTask
     */
    public final void putTask(String bookId, BatchDownloadTask task) {
        // A second task for the same book replaces the first in the map.
        tasks.put(bookId, task);
    }

    /**
     * Whether downloading.
     *
     * @param bookId target book ID
     * @return whether downloading
     */
    public final boolean isDownloading(String bookId) {
        // A task that finished stays in the map with running false.
        BatchDownloadTask task = tasks.get(bookId);
        return task != null && task.running;
    }

    /**
     * Open voice chapter.
     *
     * @param isDownload flag passed to the listener
     * @param chapter    ROBookChapter target chapter
     * @param bookId     target book ID
     */
    public final void openVoiceChapter(boolean isDownload, ROBookChapter chapter, String bookId) {
        hideWaiting();

        // Only the latest disposable is kept; each call overwrites the previous one.
        loadDisposable = Observable
                .create(new VoiceChapterOpener(this, chapter, bookId, isDownload))
                .observeOn(Schedulers.io())
                .subscribe();
        // The listener gets the disposable so it can cancel when it goes away; it is read once, as
        // clearListener may run on another thread.
        ChapterBuyListener current = listener;
        if (listenerAttached && current != null) {
            current.addDisposable(loadDisposable);
        }
    }

    /**
     * Notify chapter progress.
     *
     * @param chapter ROBookChapter target chapter
     * @param status  status
     * @param result  progress
     * @param length  length
     */
    public final void notifyChapterProgress(ROBookChapter chapter, int status, int result, long length) {
        // Read once: progress comes from worker threads while clearListener may run on the UI.
        ChapterBuyListener current = listener;
        if (listenerAttached && current != null) {
            // Live-data holders receive progress directly on the calling thread; other listeners
            // are reached through a main-thread hop.
            if (current instanceof ChapterLiveDataHolder) {
                current.notifyChapterProgress(chapter, status, result, length);
            } else {
                playDisposable = Observable
                        .create(new EmptyChapterSource(this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ChapterPlayedSubscriber(this, chapter, status, result, length));
                // Checked again because the listener may have been cleared while subscribing.
                current = listener;
                if (listenerAttached && current != null) {
                    current.addDisposable(playDisposable);
                }
            }
        }
    }

    /**
     * Notify chapter list.
     *
     * @param chapters chapter list
     */
    public final void notifyChapterList(List<ROBookChapter> chapters) {
        if (listenerAttached && listener instanceof BatchDownloadListener) {
            ((BatchDownloadListener) listener).notifyChapterList(chapters);
        }
    }

    /**
     * Cancel all downloading tasks.
     */
    public final void cancelAll() {
        // The null check guards the map before it is iterated.
        if (tasks == null || tasks.size() <= 0) {
            return;
        }
        // Tasks are stopped but stay in the map.
        for (String bookId : tasks.keySet()) {
            BatchDownloadTask task = tasks.get(bookId);
            if (task != null) {
                task.stop();
            }
        }
    }
}
