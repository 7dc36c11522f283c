/*
 * Builds a book catalog from a DOM reply using XmlUtils path lookups. parse checks the result
 * code, copies the book-level fields from data, then turns each data/item child into an
 * ROBookChapter that inherits the catalog's bookId and bookName. The chapter list is public and
 * filled in document order; the other fields are read through getters. A reply whose code is 0 but
 * that has no data element still yields a non-null catalog, with no chapters and null ids.
 */
package com.qd.smreader.zone.novelzone;

import android.text.TextUtils;

import com.qd.smreaderlib.util.XmlUtils;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's catalog as the server's catalog reply gives it.
 */
public class ROChapterCatalog {
    /**
     * Never null; parse appends to it in item order.
     */
    public List<ROBookChapter> chapters = new ArrayList<>();
    String bookId;
    String bookName;
    String bookCategory;
    boolean buyAvailable;
    boolean bought;
    ActivityInfoModel activityInfo;

    /**
     * Reads a catalog reply: root/data holds bookid, bookname, category, buyavailable, bought, an
     * optional activity/actionurl and one item per chapter. Null for no root or a failed reply
     * (resultState/code not "0").
     */
    public static ROChapterCatalog parse(Element root) {
        // The code must be exactly the text "0". A missing code makes getNodeText return null,
        // which fails this check.
        if (root == null || !"0".equals(XmlUtils.getNodeText(root, "resultState/code"))) {
            return null;
        }
        ROChapterCatalog catalog = new ROChapterCatalog();
        Element data = XmlUtils.getChildElement(root, "data");
        if (data == null) {
            // With code 0 but no data, the result is an empty catalog rather than null.
            return catalog;
        }
        catalog.bookId = XmlUtils.getNodeText(data, "bookid");
        catalog.bookName = XmlUtils.getNodeText(data, "bookname");
        catalog.bookCategory = XmlUtils.getNodeText(data, "category");
        // Only the exact text "true" sets a flag; "1", "TRUE" or a missing node all give false.
        catalog.buyAvailable = "true".equals(XmlUtils.getNodeText(data, "buyavailable"));
        catalog.bought = "true".equals(XmlUtils.getNodeText(data, "bought"));
        String action = XmlUtils.getNodeText(data, "activity/actionurl");
        // activityInfo stays null when actionurl is missing or empty.
        if (!TextUtils.isEmpty(action)) {
            catalog.activityInfo = new ActivityInfoModel();
            catalog.activityInfo.actionUrl = action;
        }
        for (Element item : XmlUtils.getNodeList(data, "item")) {
            ROBookChapter chapter = new ROBookChapter();
            // The book ids are copied into each chapter so that equals and hashCode work on the
            // chapter alone.
            chapter.bookId = catalog.bookId;
            chapter.bookName = catalog.bookName;
            chapter.chapterId = XmlUtils.getNodeText(item, "chapterid");
            chapter.itemId = XmlUtils.getNodeText(item, "itemid");
            chapter.altId = XmlUtils.getNodeText(item, "altid");
            chapter.chapterName = XmlUtils.getNodeText(item, "chaptername");
            chapter.price = XmlUtils.getNodeText(item, "price");
            chapter.chargeId = XmlUtils.getNodeText(item, "chargeid");
            chapter.url = XmlUtils.getNodeText(item, "url");
            chapter.fileName = XmlUtils.getNodeText(item, "filename");
            chapter.suffix = XmlUtils.getNodeText(item, "suffix");
            chapter.chapterKey = XmlUtils.getNodeText(item, "chapterkey");
            chapter.version = XmlUtils.getNodeText(item, "version");
            chapter.payInfo = XmlUtils.getNodeText(item, "payinfo");
            // The list size before adding is the chapter's zero-based position. An item without a
            // numeric index therefore falls back to its position, so the fourth item gets 3.
            chapter.index = toInt(XmlUtils.getNodeText(item, "index"), catalog.chapters.size());
            chapter.chapterType = toInt(XmlUtils.getNodeText(item, "type"), 0);
            chapter.vip = "true".equals(XmlUtils.getNodeText(item, "vip"));
            chapter.audio = "true".equals(XmlUtils.getNodeText(item, "audio"));
            String duration = XmlUtils.getNodeText(item, "duration");
            if (!TextUtils.isEmpty(duration)) {
                chapter.streams = new ArrayList<>();
                // A non-numeric duration still creates a stream, with duration 0.
                chapter.streams.add(new AudioStreamInfo(toInt(duration, 0)));
            }
            catalog.chapters.add(chapter);
        }
        return catalog;
    }

    private static int toInt(String text, int fallback) {
        try {
            // A null text throws NullPointerException from trim, and a bad number throws
            // NumberFormatException; both are RuntimeExceptions, so either case yields the
            // fallback. For example, " 12 " gives 12 and "12a" gives the fallback.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookCategory() {
        return bookCategory;
    }

    /** Whether the whole book can be bought at once. */
    public boolean isBuyAvailable() {
        return buyAvailable;
    }

    public boolean isBought() {
        return bought;
    }

    public ActivityInfoModel getActivityInfo() {
        return activityInfo;
    }
}
