/*
 * Carries a book's display details, keyed by a non-null id: cover URL, name, host info and
 * description, each of which may be null.
 */
package com.qd.smreader.voicebook.model

data class BookDetailData(val id: String,
        /**
         * 书籍封面地址
         */
                          val bookCover: String?,
        /**
         * 书籍名称
         */
                          val bookName: String?,
        /**
         * 演播嘉宾信息
         */
                          val anchor: String?,
        /**
         * 书籍信息
         */
                          val desc: String?)
