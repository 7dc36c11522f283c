/*
 * Immutable value that pairs a chapter index with its book id; both fields are fixed at
 * construction.
 */
package com.qd.smreader.newreader.model.collect.chapter.request;

/**
 * 请求加载某本书某个位置的章节
 */
public class ChapterRequest {
    public final int index;
    public final String bookId;

    public ChapterRequest(int index, String bookId) {
        this.index = index;
        this.bookId = bookId;
    }
}
