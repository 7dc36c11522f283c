/*
 * The plain batch policy: batching, auto-pay and prompting are always on. resolveUrl returns null,
 * so an unbought paid chapter gets no download URL.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import android.text.TextUtils;

import com.qd.smreader.newreader.model.purchase.PurchaseManager;
import com.qd.smreader.newreader.model.repository.DownloadPathManager;
import com.qd.smreader.zone.novelzone.ROBookChapter;

public final class SimpleBatchTask extends BatchDownloadTask {

    @Override
    protected final boolean isAutoPay() {
        return true;
    }

    @Override
    protected final String resolveUrl(String altId) {
        return null;
    }

    @Override
    protected final boolean shouldPrompt(boolean autoCheck) {
        return true;
    }

    @Override
    protected final boolean isDownloadable(ROBookChapter chapter) {
        // A chapter qualifies when it is free or already bought and DownloadPathManager resolves
        // no local file for it, so chapters already on disk are left out.
        return (!chapter.isPaid()
                || PurchaseManager.getInstance()
                .isChapterPurchased(chapter))
                && TextUtils.isEmpty(DownloadPathManager.getInstance()
                .resolveChapterFile(chapter));
    }

    @Override
    protected final boolean isBatchAllowed() {
        return true;
    }

}
