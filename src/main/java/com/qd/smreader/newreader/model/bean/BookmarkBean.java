/*
 * greenDAO entity for one bookmark row. It holds the book and chapter the bookmark belongs to, the
 * text range, the captured text, and display data such as the chapter name, path, percent and
 * creation time. Its only behaviour is plain getters and setters, which greenDAO's generated DAO
 * uses to read and fill rows.
 */
package com.qd.smreader.newreader.model.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 书签：某本书某章内 [position, endPosition) 的一段文字
 */
@Entity
public class BookmarkBean {
    /**
     * Leave this null on a new bookmark; on insert the database assigns the next id, and greenDAO
     * writes it back into the bean.
     */
    @Id(autoincrement = true)
    private Long id;
    private String bookId;
    private int chapter;
    private int position;
    /**
     * Exclusive end of the range. A bookmark with position 120 and endPosition 180 covers 60
     * characters, 120 through 179.
     */
    private int endPosition;
    private String chapterName;
    private String content;
    private String path;
    private String percent;
    private long createTime;

    public BookmarkBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
