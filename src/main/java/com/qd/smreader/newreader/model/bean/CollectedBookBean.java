/*
 * greenDAO entity for one bookshelf entry, which can also be passed between Android components as
 * a Parcelable. The full-field constructor is the one path that sets every field. The Parcel
 * constructor feeds it values read in exactly the order writeToParcel writes them, and CREATOR
 * exposes that constructor to the platform. Everything else is plain getters and setters.
 */
package com.qd.smreader.newreader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 书架上的一本书；key 唯一标识书架条目（在线书为书籍 id，本地书为路径）
 */
@Entity
public class CollectedBookBean implements Parcelable {
    @Id(autoincrement = true)
    private Long id;
    @Unique
    private String key;
    private String bookId;
    private String bookName;
    private String bookUrl;
    private String chapterId;
    private String chapterName;
    private int chapterIndex;
    private int pageNum;
    private int sortIndex;
    private boolean isLocalBook;
    private boolean deleted;
    private boolean pinTop;
    private boolean flagged;

    public CollectedBookBean() {
    }

    /**
     * The parameter order here is the order in which the Parcel constructor passes its reads. A
     * new field has to be added to this signature, to the Parcel constructor and to writeToParcel,
     * all at the same position.
     */
    public CollectedBookBean(Long id, String key, String bookId, String bookName, String bookUrl, String chapterId,
                             String chapterName, int chapterIndex, int pageNum, int sortIndex, boolean isLocalBook,
                             boolean deleted, boolean pinTop, boolean flagged) {
        this.id = id;
        this.key = key;
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookUrl = bookUrl;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapterIndex = chapterIndex;
        this.pageNum = pageNum;
        this.sortIndex = sortIndex;
        this.isLocalBook = isLocalBook;
        this.deleted = deleted;
        this.pinTop = pinTop;
        this.flagged = flagged;
    }

    /**
     * The reads must mirror writeToParcel one for one. A Parcel has no field names, so swapping
     * two readString calls would silently put, for example, the book name into bookId. The id is
     * read with readValue because it may be null, and the four flags come back from single bytes,
     * where any nonzero byte means true.
     */
    protected CollectedBookBean(Parcel in) {
        this((Long) in.readValue(Long.class.getClassLoader()), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt(), in.readInt(),
                in.readByte() != 0, in.readByte() != 0, in.readByte() != 0, in.readByte() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value's type and can also write null, which writeLong cannot, so an
        // entry not yet saved, with a null id, survives the round trip.
        dest.writeValue(id);
        dest.writeString(key);
        dest.writeString(bookId);
        dest.writeString(bookName);
        dest.writeString(bookUrl);
        dest.writeString(chapterId);
        dest.writeString(chapterName);
        dest.writeInt(chapterIndex);
        dest.writeInt(pageNum);
        dest.writeInt(sortIndex);
        // Each boolean travels as one byte, 1 for true and 0 for false, which matches the != 0
        // checks on read.
        dest.writeByte((byte) (isLocalBook ? 1 : 0));
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeByte((byte) (pinTop ? 1 : 0));
        dest.writeByte((byte) (flagged ? 1 : 0));
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses CREATOR to rebuild entries from a Parcel, and newArray to make typed
     * arrays for lists of them.
     */
    public static final Creator<CollectedBookBean> CREATOR = new Creator<CollectedBookBean>() {
        @Override
        public CollectedBookBean createFromParcel(Parcel in) {
            return new CollectedBookBean(in);
        }

        @Override
        public CollectedBookBean[] newArray(int size) {
            return new CollectedBookBean[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public boolean getIsLocalBook() {
        return isLocalBook;
    }

    public void setIsLocalBook(boolean isLocalBook) {
        this.isLocalBook = isLocalBook;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean getPinTop() {
        return pinTop;
    }

    public void setPinTop(boolean pinTop) {
        this.pinTop = pinTop;
    }

    public boolean getFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
}
