package com.qd.smreader.favorite.data;

import java.io.Serializable;

/**
 * A note the reader wrote at a place in a book: the book file, the chapter, the note text, when it
 * was written and how far into the book (percent).
 */
public final class BookNoteData implements Serializable {

    /**
     * Serializable so notes can travel in Intent extras. It uses the default serialVersionUID, so
     * changing fields breaks reading previously serialized notes.
     */
    private String bookPath;

    private String chapterName;

    /**
     * 0: the chapter name is a raw file name that is formatted for display.
     */
    private int nameType;

    private String content;

    private long time;

    private float percent;

    /**
     * The list's check state. It starts false, is not set by the constructor, and is serialized
     * with the note, so it goes back in the result.
     */
    private boolean selected;

    public BookNoteData(String bookPath, String chapterName, int nameType, String content, long time, float percent) {
        this.bookPath = bookPath;
        this.chapterName = chapterName;
        this.nameType = nameType;
        this.content = content;
        this.time = time;
        this.percent = percent;
    }

    public String getBookPath() {
        return bookPath;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getNameType() {
        return nameType;
    }

    public String getContent() {
        return content;
    }

    /**
     * content and selected are the only mutable fields, so a note's place in the book is fixed
     * once created.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public float getPercent() {
        return percent;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
