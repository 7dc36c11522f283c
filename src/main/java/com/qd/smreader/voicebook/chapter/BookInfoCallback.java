/*
 * Reads the XML answer to a book-info request and publishes the book's name, author, cover URL and
 * introduction as a BookDetailData on the loader's bookDetail. Nothing is posted unless the result
 * code text is "0" and a data element is present. Request errors are only logged, so observers see
 * no change.
 */
package com.qd.smreader.voicebook.chapter;

import com.qd.http.okhttp.callback.DocumentCallback;
import com.qd.smreader.voicebook.model.BookDetailData;
import com.qd.smreaderlib.util.Logger2;
import com.qd.smreaderlib.util.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import okhttp3.Call;

final class BookInfoCallback extends DocumentCallback {
    final ChapterInfoLoader loader;
    final String bookId;

    BookInfoCallback(ChapterInfoLoader loader, String bookId) {
        this.loader = loader;
        this.bookId = bookId;
    }

    @Override
    public final void onResponse(Object response, int id) {
        Document document = (Document) response;
        // A null document posts nothing.
        if (document != null) {
            Element documentElement = document.getDocumentElement();
            // Putting the literal first keeps a null node text from throwing; it simply fails the
            // check.
            if ("0".equals(XmlUtils.getNodeText(documentElement, "resultState/code"))) {
                Element data = XmlUtils.getChildElement(documentElement, "data");
                if (data != null) {
                    String bookName = XmlUtils.getNodeText(data, "bookname");
                    String author = XmlUtils.getNodeText(data, "author");
                    String imgUrl = XmlUtils.getNodeText(data, "imgurl");
                    String introduction = XmlUtils.getNodeText(data, "introduction");
                    XmlUtils.getNodeText(data, "writestatus");
                    BookDetailData bookDetailData = new BookDetailData(this.bookId, imgUrl, bookName, author, introduction);
                    // postValue works from any thread, and observers receive the value on the main
                    // thread.
                    this.loader.bookDetail.postValue(bookDetailData);
                }
            }
        }
    }

    @Override
    public final void onError(Call call, Exception exception, int i) {
        Logger2.e(exception);
    }
}
