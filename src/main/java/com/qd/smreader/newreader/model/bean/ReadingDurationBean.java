/*
 * greenDAO entity for one reading session of a book: when it started, how long it lasted and
 * whether it has been reported. It has only getters and setters, so all the logic lives in its
 * callers.
 */
package com.qd.smreader.newreader.model.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 阅读时长记录，上报后标记 uploaded
 */
@Entity
public class ReadingDurationBean {
    /**
     * Null until insert, when the database assigns the next id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String bookId;
    private long startTime;
    private long duration;
    /**
     * A new record starts with false, since Java defaults a boolean field to false.
     */
    private boolean uploaded;

    public ReadingDurationBean() {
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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
