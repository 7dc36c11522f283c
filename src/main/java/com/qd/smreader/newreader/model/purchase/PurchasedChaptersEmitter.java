/*
 * Supplies a book's purchased chapter ids to an RxJava Single for PurchaseManager. An empty book
 * id gives an empty set, and a book already cached gives its cached set. Otherwise it downloads an
 * XML list and emits the chapterID of each data/item when resultState/code is "0", storing that
 * set in the manager's map first. Other outcomes emit an empty set without caching, so a later
 * request tries the server again.
 */
package com.qd.smreader.newreader.model.purchase;

import android.text.TextUtils;

import com.qd.http.okhttp.OkHttpHelper;
import com.qd.smreader.base.util.Logger;
import com.qd.smreader.common.UrlBuilder;
import com.qd.smreaderlib.util.XmlUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class PurchasedChaptersEmitter implements SingleOnSubscribe<Set<String>> {
    final String bookId;
    final int pageNum;
    final PurchaseManager manager;

    PurchasedChaptersEmitter(PurchaseManager manager, String bookId, int pageNum) {
        this.manager = manager;
        this.bookId = bookId;
        this.pageNum = pageNum;
    }

    @Override
    public final void subscribe(SingleEmitter<Set<String>> emitter) {
        if (TextUtils.isEmpty(this.bookId)) {
            emitter.onSuccess(new HashSet<>());
        } else if (this.manager.hasBook(this.bookId)) {
            emitter.onSuccess(this.manager.getPurchasedChapters(this.bookId));
        } else {
            String url = UrlBuilder.buildChaptersUrl(this.bookId, this.pageNum);
            Logger.log(null, PurchaseManager.tag, url, "PurchaseManager");
            OkHttpHelper.init();
            Document document = OkHttpHelper.getDocument(url);
            if (document != null) {
                Element root = document.getDocumentElement();
                // Success needs a root with children and result code "0"; any other reply falls
                // through to the empty set below.
                if (root != null && root.hasChildNodes() && "0".equals(XmlUtils.getNodeText(root, "resultState/code"))) {
                    Set<String> chapterIds = new HashSet<>();
                    for (Element item : XmlUtils.getNodeList(root, "data/item")) {
                        chapterIds.add(XmlUtils.getNodeText(item, "chapterID"));
                    }

                    // Cached before emitting, so a caller that subscribed synchronously finds the
                    // set in the map right after subscribe returns.
                    this.manager.chapterSets.put(this.bookId, chapterIds);
                    emitter.onSuccess(chapterIds);
                    return;
                }
            }

            emitter.onSuccess(new HashSet<>());
        }
    }
}
