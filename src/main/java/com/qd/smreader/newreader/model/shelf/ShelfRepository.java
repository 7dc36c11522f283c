/*
 * A lazily created singleton that forwards shelf queries to CollectedBookRepository.
 * queryCollectedBooks returns that repository's Observable unchanged, so that repository and the
 * subscriber decide when and on which thread the query runs.
 */
package com.qd.smreader.newreader.model.shelf;

import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.repository.CollectedBookRepository;

import io.reactivex.Observable;

import java.util.List;

/**
 * 书架的查询入口
 */
public class ShelfRepository {
    private static volatile ShelfRepository INSTANCE;

    private ShelfRepository() {
    }

    public static ShelfRepository getInstance() {
        if (INSTANCE == null) {
            synchronized (ShelfRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ShelfRepository();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 书架上未删除的书（同时刷新书架缓存）
     */
    public final Observable<List<CollectedBookBean>> queryCollectedBooks() {
        return CollectedBookRepository.getInstance().loadUndeletedBooks();
    }
}
