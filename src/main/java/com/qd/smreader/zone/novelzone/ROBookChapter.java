/*
 * Holds one catalog chapter as package-private fields that ROChapterCatalog.parse fills from the
 * server reply; the class has no setters and only reads them back. Several getters are aliases of
 * one field (getTitle and getChapterName, getSuffix and getFileSuffix, getIndex and
 * getChapterIndex, isAudio and isVoice). isCharge, isPaid and needsPurchase all reduce to a
 * nonzero chapterType. Identity for equals and hashCode uses only bookId and chapterId, so equal
 * chapters may differ in every other field.
 */
package com.qd.smreader.zone.novelzone;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A chapter of a book's catalog. Voice chapters have a numeric chapterId (the track id) and an
 * itemId for their audio URL. Two chapters are equal when book and chapter ids are.
 */
public class ROBookChapter implements Serializable {
    private static final long serialVersionUID = 1L;

    String bookId;
    String bookName;
    String chapterId;
    String itemId;
    String altId;
    String chapterName;
    String price;
    String chargeId;
    String url;
    String fileName;
    String suffix;
    String chapterKey;
    String version;
    String payInfo;
    /**
     * The position in the catalog. When the reply has no parseable index, the parser uses the list
     * size instead, so the third item gets 2.
     */
    int index;
    /** 0 free, otherwise charged. */
    int chapterType;
    boolean vip;
    boolean audio;
    boolean local;
    /**
     * Null unless the reply gave a duration; in that case it holds one stream carrying that
     * duration.
     */
    ArrayList<AudioStreamInfo> streams;

    /** Whether a chapter of this type is free to read or listen. */
    public static boolean isFree(int chapterType) {
        // Any nonzero type counts as charged, negative values included.
        return chapterType == 0;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getAltId() {
        return altId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getTitle() {
        return chapterName;
    }

    public String getPrice() {
        return price;
    }

    public String getChargeId() {
        return chargeId;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSuffix() {
        return suffix;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getChapterKey() {
        return chapterKey;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Declared as Object, though the field holds the raw payinfo text.
     */
    public Object getPayInfo() {
        return payInfo;
    }

    public int getIndex() {
        return index;
    }

    public int getChapterIndex() {
        return index;
    }

    public ArrayList<AudioStreamInfo> getStreams() {
        return streams;
    }

    public boolean isFree() {
        return isFree(chapterType);
    }

    /** A charged chapter, to be bought unless already purchased. */
    public boolean isCharge() {
        return !isFree();
    }

    /**
     * Gives the same result as isCharge; no purchase record is consulted here.
     */
    public boolean isPaid() {
        return isCharge();
    }

    public boolean needsPurchase() {
        return isCharge();
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isAudio() {
        return audio;
    }

    public boolean isVoice() {
        return audio;
    }

    public boolean isLocal() {
        return local;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ROBookChapter)) {
            return false;
        }
        ROBookChapter other = (ROBookChapter) o;
        // Through eq, a null id matches only another null id.
        return eq(bookId, other.bookId) && eq(chapterId, other.chapterId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal chapters hash alike; a null id
        // counts as 0.
        return (bookId == null ? 0 : bookId.hashCode()) * 31 + (chapterId == null ? 0 : chapterId.hashCode());
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
