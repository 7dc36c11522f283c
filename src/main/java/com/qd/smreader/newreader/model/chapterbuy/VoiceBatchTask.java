package com.qd.smreader.newreader.model.chapterbuy;

import android.net.Uri;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.UrlBuilder;
import com.qd.smreader.newreader.model.purchase.PaymentFactory;
import com.qd.smreader.newreader.model.repository.DownloadPathManager;
import com.qd.smreader.newreader.model.repository.ReaderManager;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.payment.PaymentHelper;
import com.qd.smreader.util.ActivityLauncher;
import com.qd.smreader.zone.novelzone.ROBookChapter;

/**
 * Downloads the next N chapters from the start position, buying the paid ones. The url carries N
 * (typevalue, all chapters when absent), and may carry a title and a description. Unless auto-pay
 * is on, the user confirms first (dialog 5).
 */
public class VoiceBatchTask extends BatchDownloadTask {
    protected boolean allowTitle = true;
    protected boolean allowDescription = true;
    private String title;
    private String description;
    private int count;

    public void setUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String value = uri.getQueryParameter("typevalue");
        // Only 1 to 6 digits count, so the value cannot overflow an int. A missing, signed or
        // longer value gives 0, meaning all chapters.
        count = value != null && value.matches("\\d{1,6}") ? Integer.parseInt(value) : 0;
        setTitle(uri.getQueryParameter("title"));
        setDescription(uri.getQueryParameter("description"));
    }

    public void setTitle(String title) {
        this.title = title;
        // A null or empty title turns the title off instead of showing a blank.
        allowTitle = !TextUtils.isEmpty(title);
    }

    public void setDescription(String description) {
        this.description = description;
        allowDescription = !TextUtils.isEmpty(description);
    }

    @Override
    protected boolean isBatchAllowed() {
        // Batch download is allowed only while auto-pay is enabled.
        return ReaderManager.getInstance().isAutoPayEnabled();
    }

    @Override
    protected boolean isAutoPay() {
        return true;
    }

    /**
     * Before the user has confirmed, it readies the confirm dialog (state 5), which shows when the
     * empty run completes.
     */
    @Override
    protected boolean shouldPrompt(boolean autoLoad) {
        // Cleared first so an autoload run carries no dialog left from an earlier run.
        resultMessage = null;
        if (!autoLoad) {
            resultMessage = new ResultMessage(5);
            resultMessage.setBookId(bookId);
            resultMessage.setMessage(allowDescription ? description
                    : ActivityLauncher.getAppContext().getString(R.string.label_batch_download_confirm, count > 0 ? count : chapters.size() - options.startPosition));
            startToast = allowTitle ? title : null;
        }
        // Always true. autoLoad only decides whether a dialog is readied.
        return true;
    }

    @Override
    protected boolean isDownloadable(ROBookChapter chapter) {
        int index = chapter.getIndex();
        // The window is start to start + count, end exclusive. With start 10 and count 5 it takes
        // indexes 10 to 14; chapters that already have a local file are skipped.
        return index >= options.startPosition && (count <= 0 || index < options.startPosition + count)
                && TextUtils.isEmpty(DownloadPathManager.getInstance().resolveChapterFile(chapter));
    }

    /**
     * Buys the chapter and gives its download URL; null while the server answers unpaid.
     */
    @Override
    protected String resolveUrl(String altId) {
        for (ROBookChapter chapter : chapters) {
            // A null altId matches no chapter, so the result is null.
            if (altId != null && altId.equals(chapter.getAltId())) {
                // Only the first chapter with a matching altId is bought.
                PaymentEntity entity = PaymentFactory.create(chapter, DownloadPathManager.getInstance().buildChapterPath(chapter), 0, false);
                ResultMessage result = PaymentHelper.request(UrlBuilder.buildPaymentUrl(entity), true, chapter.getVersion());
                // Only code 5 carries the download URL; any other code, or no result at all, gives
                // null.
                return result != null && result.getCode() == 5 ? result.getUrl() : null;
            }
        }
        return null;
    }
}
