/*
 * Runs a batch download of the current read book's chapters. Subclasses set the policy through
 * isBatchAllowed, isAutoPay, shouldPrompt, isDownloadable and resolveUrl. The book, chapter list,
 * ids and base URL are read from ReaderManager when the task is built, so a task stays tied to the
 * book that was open then. startDownload either reports that this book is already downloading, or
 * runs ChapterSubscribeSource, ChapterListFilter and ChapterCacheMapper on the io scheduler, with
 * ChapterLoadObserver on the main thread. Progress is kept in running, finishedCount, totalCount
 * and downloadedBytes, and voice chapters go one at a time through notifyChapters.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import android.text.TextUtils;
import android.view.View;

import com.app.handyreader.R;
import com.qd.http.okhttp.OkHttpHelper;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.base.util.FileHelper;
import com.qd.smreader.base.util.Logger;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.browser.compressfile.ZipExtractor;
import com.qd.smreader.cache.util.DirectoryCleaner;
import com.qd.smreader.common.ActivityMatcher;
import com.qd.smreader.common.ProgressBar;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.UrlBuilder;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.CustomDialog;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.purchase.PaymentFactory;
import com.qd.smreader.newreader.model.purchase.PurchaseManager;
import com.qd.smreader.newreader.model.repository.DownloadPathManager;
import com.qd.smreader.newreader.model.repository.ReaderManager;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.payment.PaymentHelper;
import com.qd.smreader.util.ActivityLauncher;
import com.qd.smreader.util.ListUtils;
import com.qd.smreader.util.NumberUtils;
import com.qd.smreader.voicebook.common.TrackDownloadHelper;
import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreader.zone.dialog.ZoneDialogHelper;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.UrlUtils;
import com.qd.smreaderlib.util.file.FileUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public abstract class BatchDownloadTask {
    /**
     * Set by checkChapter when the start chapter will not be downloaded, so onChapterDone opens
     * the start chapter after the next finished chapter instead of waiting for it; it is cleared
     * once used.
     */
    protected boolean pendingRefresh;
    /**
     * startDownload fills this with code 20 when this book already has a batch running.
     */
    protected ResultMessage resultMessage;
    /**
     * Set through setTag and handed to openVoiceChapter each time the start chapter is opened.
     */
    protected String tag;
    /**
     * 是否下载中
     */
    protected boolean running;
    protected String startToast;
    /**
     * The voice chain, not the stream, downloads the chapters and ends the batch.
     */
    protected boolean voiceChain;
    /**
     * 已完成的数量
     */
    protected int finishedCount = 0;
    /**
     * 需要下载的总数量
     */
    protected int totalCount = 0;
    /**
     * 当前已下载文件总大小
     */
    protected long downloadedBytes = 0;
    /**
     * Defaults to position 0 with hasPosition false. Field initializers run before the constructor
     * body, so the constructor sees this default.
     */
    protected BatchOptionParams options = new BatchOptionParams();
    protected CollectedBookBean book = ReaderManager.getInstance().getCollectedBook();
    /**
     * 章节列表
     */
    protected List<ROBookChapter> chapters = ReaderManager.getInstance().getReadBook().chapters;
    /**
     * 书籍id
     */
    protected String bookId = ReaderManager.getInstance().getReadBook().getBookId();
    /**
     * 书籍名称
     */
    protected String bookName = ReaderManager.getInstance().getReadBook().getBookName();
    /**
     * Prefix for free chapter downloads: downloadChapter appends the encoded chapter title to it.
     */
    protected String baseUrl = ReaderManager.getInstance().getBaseUrl();

    /**
     * Used as the referer of payment requests for paid and voice chapters.
     */
    protected String bookCategory;

    /**
     * 开始下载的第一章
     */
    protected ROBookChapter startChapter;

    /**
     * Needs a non-empty chapter list, because it takes the chapter at the default position 0 as
     * startChapter; setOptions may move it later.
     */
    public BatchDownloadTask() {
        bookCategory = ReaderManager.getInstance().getReadBook().getBookCategory();
        startChapter = chapters.get(options.startPosition);
    }

    /**
     * 设置参数
     */
    public final void setOptions(BatchOptionParams params) {
        // A null argument leaves everything as it is. Otherwise the options are always replaced,
        // but startChapter only moves for an index in 0..chapterCount-1. With 3 chapters,
        // startPosition 5 is logged and startChapter keeps its earlier value.
        if (params != null) {
            options = params;
            if (options.startPosition >= 0 && options.startPosition < ReaderManager.getInstance().getChapterCount()) {
                startChapter = ReaderManager.getInstance().getReadBook().chapters.get(options.startPosition);
            } else {
                Logger.log("BatchOptionParams.startPosition = "
                        + options.startPosition + " is invalidated");
            }
        }
    }

    /**
     * 开始下载
     */
    public final void start() {
        // The prompt flag handed to startDownload is the subclass's isBatchAllowed answer;
        // SimpleBatchTask always gives true.
        startDownload(isBatchAllowed() ? true : false);
    }

    /**
     * 子类实现参数设置
     */
    protected abstract boolean isBatchAllowed();

    public final void startDownload(boolean prompt) {
        // Only one batch per book id. If ChapterDownloadManager already has one for this book,
        // code 20 goes straight to handleResult, which offers a retry dialog, and nothing is
        // downloaded.
        if (ChapterDownloadManager.getInstance().isDownloading(bookId)) {
            resultMessage = new ResultMessage(20);
            resultMessage.setBookId(bookId);
            handleResult(this, resultMessage);
        } else {
            // prompt goes to the source. flatMapIterable turns each value from the source into the
            // separate items of the Iterable the filter returns, and each item then passes through
            // the cache mapper.
            Observable source = Observable.create(new ChapterSubscribeSource(this, prompt));
            ChapterListFilter filter = new ChapterListFilter(this);
            source.flatMapIterable(filter)
                    .map(new ChapterCacheMapper(this))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ChapterLoadObserver(this));
        }
    }

    /**
     * 是否自动购买
     */
    protected abstract boolean isAutoPay();

    /**
     * 是否需要提示
     */
    protected abstract boolean shouldPrompt(boolean autoCheck);

    /**
     * 下载章节
     */
    protected boolean downloadChapter(ROBookChapter chapter) {
        // Only chapters that are not local are handled; a local chapter returns false. A free text
        // chapter is fetched from baseUrl by its title. An unbought paid chapter is fetched from
        // resolveUrl(altId). Any other chapter, either bought and paid or a voice chapter, goes
        // through up to two payment requests.
        if (!chapter.isLocal()) {
            if (!chapter.isPaid() && !chapter.isVoice()) {
                if (chapter != null) {
                    String key = chapter.getChapterKey();
                    String filePath = DownloadPathManager.getInstance().buildChapterPath(chapter);
                    if (!TextUtils.isEmpty(filePath)) {
                        String localFile = FileUtils.resolve(filePath);
                        // Any + in the encoded title becomes %20, so a space encoded as + reaches
                        // the server as %20 in the URL path.
                        String fileName = UrlUtils.encode(chapter.getTitle()).replace("+", "%20");
                        String url = baseUrl + fileName;
                        // For a .zip target, nothing is fetched when a sibling .gif exists, or
                        // when a sibling .txt exists and is not empty. For x/5.zip it checks
                        // x/5.gif, then x/5.txt and its length. Such a skip, like an existing
                        // non-zip file, ends at the final return false.
                        if (filePath.endsWith(".zip")) {
                            if (!FileUtils.exists(filePath.replace(".zip", ".gif"))) {
                                if (!FileUtils.exists(filePath.replace(".zip", ".txt"))
                                        || new File(localFile.replace(".zip", ".txt")).length() <= 0) {
                                    return downloadFile(url, filePath, key, true);
                                }
                            }
                        } else if (!FileUtils.exists(filePath)) {
                            return downloadFile(url, filePath, key, false);
                        }
                    }
                }
            } else if (!PurchaseManager.getInstance().isChapterPurchased(chapter) && chapter.isPaid()) {
                // SimpleBatchTask resolves every altId to null, so for that task this call gets no
                // URL and returns false.
                return downloadAndUnpack(chapter.getChapterKey(), resolveUrl(chapter.getAltId()), chapter);
            } else {
                if (chapter != null) {
                    String downloadFile = FileUtils.resolve(DownloadPathManager.getInstance().buildChapterPath(chapter));
                    // A file that is already downloaded counts as success, and no payment request
                    // is made.
                    if (FileHelper.exists(downloadFile)) {
                        return true;
                    } else {
                        PaymentEntity entity;
                        // at most two payment attempts
                        for (int k = 2; k > 0; k--) {
                            entity = PaymentFactory.create(chapter, downloadFile, 0, true);
                            if (chapter.isPaid() || chapter.isVoice()) {
                                entity.setReferer(bookCategory);
                            } else {
                                entity.setReferer(baseUrl);
                            }
                            String url = null;
                            if (chapter.isVoice()) {
                                url = UrlBuilder.buildPaymentUrl(entity);
                            } else {
                                url = entity.getPayUrl();
                            }
                            // A status other than 1 replaces whichever URL was chosen above with
                            // the built payment URL.
                            if (entity.getStatus() != 1) {
                                url = UrlBuilder.buildPaymentUrl(entity);
                            }
                            ResultMessage resultMessage = PaymentHelper.request(url, true, chapter.getVersion());
                            // Code 5 means the reply carries a download URL. Any other reply, or
                            // null, uses up one of the two attempts, and after both the method
                            // returns false.
                            if (resultMessage != null && resultMessage.getCode() == 5) {
                                return downloadAndUnpack(chapter.getChapterKey(), resultMessage.getUrl(), chapter);
                            }
                        }
                    }
                }
                return false;
            }
        }
        return false;
    }

    public final void stop() {
        // With running cleared, downloadNextVoiceChapter takes no further chapter, so a voice
        // chain stops after the chapter already in progress.
        running = false;
    }

    protected final void onChapterDone(ROBookChapter chapter) {
        // Counting comes first, so progress and the running flag are updated before the start
        // chapter may be opened.
        countChapter(chapter);

        // The start chapter is opened once. If checkChapter found it not downloadable, that
        // happens right after the next finished chapter; otherwise it happens when the start
        // chapter itself finishes.
        if (pendingRefresh) {
            notifyChapter(options != null ? options.hasPosition : false, startChapter);
            pendingRefresh = false;
        } else if (chapter.getIndex() == startChapter.getIndex()) {
            notifyChapter(options != null ? options.hasPosition : false, startChapter);
        }
    }

    protected final boolean checkChapter(ROBookChapter chapter) {
        boolean downloadable = isDownloadable(chapter);
        // Compares the raw index in options.startPosition. Only a start chapter that will not be
        // downloaded raises pendingRefresh, and the subclass answer is returned unchanged.
        if (chapter.getIndex() == options.startPosition && !downloadable) {
            pendingRefresh = true;
        }

        return downloadable;
    }

    protected abstract boolean isDownloadable(ROBookChapter chapter);

    /**
     * 统计进度通知
     */
    protected final synchronized void countChapter(ROBookChapter chapter) {
        // Synchronized with addFileSize on this task, so the count and byte total sent to
        // notifyChapterProgress agree. With totalCount 3, the third call reports 3 of 3 and clears
        // running.
        finishedCount++;
        ChapterDownloadManager.getInstance()
                .notifyChapterProgress(chapter, finishedCount, totalCount, downloadedBytes);
        if (finishedCount == totalCount) {// 判断批量下载完毕
            running = false;
        }
    }

    /**
     * 打开书籍
     */
    private void notifyChapter(boolean hasPosition, ROBookChapter chapter) {
        // hasPosition is false for the default options and true for the two-argument
        // BatchOptionParams.
        ChapterDownloadManager.getInstance().openVoiceChapter(hasPosition, chapter, tag);

        // Only voice batch tasks, which include ChapterBatchTask and FlagBatchTask, also refresh
        // the book's bookshelf status.
        if (BatchDownloadTask.this instanceof VoiceBatchTask) {
            BookshelfDataManager.getInstance().refreshBookStatus(bookName, bookId, true, null);
        }
    }

    /**
     * Package-level entry to the private handleResult, for other classes in this package.
     */
    static void showHandleResult(BatchDownloadTask batchDownloadTask, ResultMessage resultMessage) {
        handleResult(batchDownloadTask, resultMessage);
    }

    /**
     * Goes on with the next voice chapter while any is left; the chain ends the batch.
     */
    static void notifyChapters(BatchDownloadTask task, List list) {
        // Unbought paid chapters are passed over: only what is paid for is downloaded.
        while (!list.isEmpty() && ((ROBookChapter) list.get(0)).isPaid()
                && !PurchaseManager.getInstance().isChapterPurchased((ROBookChapter) list.get(0))) {
            // Removes items from the list it was given, so the skipped chapters are gone from that
            // list for later calls as well.
            list.remove(0);
        }
        if (list.isEmpty()) {
            task.running = false;
        } else {
            downloadNextVoiceChapter(task, list);
        }
    }

    /**
     * 正在下载时取出下一个语音章节继续下载
     */
    static void downloadNextVoiceChapter(BatchDownloadTask task, List list) {
        // The list must be non-empty; notifyChapters checks this before calling. The head is
        // removed, and PaymentResultCallback gets the task, that chapter and the rest of the list.
        if (task.running) {
            ROBookChapter chapter = (ROBookChapter) list.remove(0);
            TrackDownloadHelper.downloadChapter(chapter, new PaymentResultCallback(task, chapter, list));
        }
    }

    /**
     * 公用下载解压
     */
    private boolean downloadAndUnpack(String chapterKey, String url, ROBookChapter chapter) {

        boolean success = false;
        // An empty URL returns false without any request.
        if (!TextUtils.isEmpty(url)) {
            int errCode = -1;
            String suffix = chapter.getSuffix();
            // The temp name is the current time in milliseconds plus the chapter suffix: suffix
            // .zip at time 123456 gives temp/123456.zip under the resolved root.
            String filePath = FileUtils.resolve("temp/")
                    + System.currentTimeMillis()
                    + suffix;
            OkHttpHelper.init();
            File tempFile = OkHttpHelper
                    .download(url, filePath);
            if (tempFile.exists()) {
                // Bytes are counted as soon as the file arrives and before any unpacking, so a
                // failed unpack still adds to downloadedBytes.
                addFileSize(tempFile);
                String unpackDir = DownloadPathManager.getInstance().buildChapterDir(chapter);
                if (chapter.isVoice()) {
                    // The chapter directory is emptied before the new voice file is copied in. A
                    // copy under 1024 bytes is deleted and counts as failure.
                    DirectoryCleaner.clean(FileUtils.resolve(unpackDir));
                    String voiceFile = FileUtils.resolve(DownloadPathManager.getInstance().buildChapterPath(chapter));
                    ActivityLauncher.copyFile(filePath, voiceFile);
                    File voice = new File(voiceFile);
                    if (voice.length() < 1024) {
                        voice.delete();
                    } else {
                        success = true;
                    }
                } else {
                    // Text chapters are unpacked into the chapter directory with the chapter key;
                    // only extractor code 0 counts as success.
                    errCode = ZipExtractor.extract(filePath, unpackDir, chapterKey)
                            .getCode();
                    if (errCode == 0) {
                        success = true;
                    }
                }
                // The temp file has been copied or unpacked, or has failed: either way it goes.
                tempFile.delete();
            }
        }
        return success;
    }

    /**
     * 章节文件下载
     */
    private boolean downloadFile(String url, String targetPath, String chapterKey, boolean isZip) {
        boolean success = true;
        // 20971520 is 20 × 1024 × 1024. FileUtils.limitPath receives it together with the target
        // path, and the download is written to the path it returns.
        String filePath = FileUtils.limitPath(targetPath, 20971520L);
        OkHttpHelper.init();
        File tempFile = OkHttpHelper.download(url, filePath);
        // A file that arrived is added to downloadedBytes. For a zip target, its entry is then
        // extracted with the chapter key.
        if (tempFile.exists()) {
            addFileSize(tempFile);
            if (isZip) {
                if (!TextUtils.isEmpty(DownloadPathManager.getInstance().extractZipEntry(targetPath, chapterKey))) {
                    success = true;
                }
            }
        } else {
            success = false;
        }
        return success;
    }

    protected abstract String resolveUrl(String altId);

    /**
     * 设置标示
     */
    public final void setTag(String tag) {
        this.tag = tag;
    }

    private synchronized void addFileSize(File tempFile) {
        // Shares the task lock with countChapter; a missing file adds nothing.
        if (tempFile.exists()) {
            downloadedBytes += tempFile.length();
        }
    }

    private static void handleResult(BatchDownloadTask task, ResultMessage resultMessage) {
        ChapterDownloadManager manager = ChapterDownloadManager.getInstance();
        BaseActivity baseActivity = ActivityMatcher.getInstance().getCurrentActivity();
        // The waiting indicator is hidden before the null check, so even a null result clears it.
        manager.hideWaiting();
        if (resultMessage == null) {
            return;
        }

        CustomDialog dialog;
        switch (resultMessage.getCode()) {
            // 20: a batch for this book is already running. Confirm hands the message to
            // RetryDialogListener, and cancel goes to DismissDialogListener.
            case 20:
                dialog = new CustomDialog.Builder(baseActivity)
                        .setTitle(R.string.hite_humoral)
                        .setMessage(R.string.label_book_related_batch_task_running)
                        .setPositiveButton(R.string.common_btn_confirm, new RetryDialogListener(manager, resultMessage))
                        .setNegativeButton(R.string.cancel, new DismissDialogListener(manager))
                        .build();
                dialog.show();
                break;
            // 5: a payment confirmation shows the message text with the auto-pay checkbox already
            // selected. SelectToggleListener handles clicks on the checkbox, and
            // ConfirmDialogListener receives the checkbox view and this task.
            case 5:
                View paymentView = View.inflate(baseActivity, R.layout.dialog_hit_download, null);

                if (paymentView != null) {
                    ((TextView) paymentView.findViewById(R.id.txt_batch_download))
                            .setText(resultMessage.getMessage());
                    View autoPayChk = paymentView.findViewById(R.id.chk_batch_payment);
                    autoPayChk.setSelected(true);
                    autoPayChk.setOnClickListener(new SelectToggleListener(manager));

                    new CustomDialog
                            .Builder(baseActivity)
                            .setTitle(R.string.hite_humoral)
                            .setContentView(paymentView)
                            .setPositiveButton(R.string.common_btn_confirm, new ConfirmDialogListener(manager, autoPayChk, task))
                            .setNegativeButton(R.string.cancel, new CloseDialogListener(manager))
                            .show();
                }
                break;
            case -12:
                // -12: the sub code picks the follow-up. 4 opens login, 9 shows the details as a
                // toast, and 10 shows a zone dialog. A sub code that is not numeric, or any other
                // value, does nothing.
                String code = resultMessage.getSubCode();
                if (NumberUtils.isNumeric(code)) {
                    switch (Integer.parseInt(code)) {
                        case 4:
                            LoginChecker.getInstance().showLogin(baseActivity, null);
                            break;
                        case 9:
                            if (!ListUtils.isEmpty(resultMessage.getDetails())) {
                                StringBuilder sb;
                                // Details are joined with no separator after an optional message
                                // and colon. Message "Failed" with details "a" and "b" shows
                                // "Failed:ab"; with no message it shows "ab".
                                if (TextUtils.isEmpty(resultMessage.getMessage())) {
                                    sb = new StringBuilder();
                                } else {
                                    sb = new StringBuilder(resultMessage.getMessage() + ":");
                                }
                                for (String st : resultMessage.getDetails()) {
                                    sb.append(st);
                                }
                                if (sb.length() > 0) {
                                    ProgressBar.show(sb.toString());
                                }
                            }
                            break;
                        case 10:
                            CancelDialogListener cancelListener = new CancelDialogListener(manager);
                            ZoneDialogHelper.getInstance()
                                    .showDialog(baseActivity, resultMessage, cancelListener, true, null);
                            break;
                        default:
                            break;
                    }
                }
                break;
            // 21: no chapter is left to download. 6 is shown through ResultMessage.show. Any other
            // code is ignored.
            case 21:
                ProgressBar.show(R.string.label_no_chapter_need_download);
                break;
            case 6:
                ResultMessage.show(baseActivity, resultMessage);
                break;
            default:
                break;
        }
    }


    /**
     * Start position and name for a batch. hasPosition records which constructor built the object
     * and is passed on when the start chapter is opened.
     */
    public static final class BatchOptionParams {

        public int startPosition;
        public String name;
        public boolean hasPosition;

        public BatchOptionParams() {
            startPosition = 0;
            name = "";
            hasPosition = false;
        }

        public int getPosition() {
            return startPosition;
        }

        /**
         * Naming a position sets hasPosition true; the no-argument form starts at chapter 0 with
         * hasPosition false.
         */
        public BatchOptionParams(int startPosition, String name) {
            this.startPosition = startPosition;
            this.name = name;
            hasPosition = true;
        }
    }
}
