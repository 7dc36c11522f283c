/*
 * A lazily created singleton whose loadChargeInfo wraps ChargeInfoEmitter in a Single. The work on
 * the item list and the charge info therefore runs only when the Single is subscribed, on the
 * subscriber's scheduler.
 */
package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.lib.netreader.NovelChargeInfo;

import io.reactivex.Single;

import java.util.List;

public class ChargeRepository {
    private static volatile ChargeRepository INSTANCE;

    private ChargeRepository() {
    }

    public static ChargeRepository getInstance() {
        if (INSTANCE == null) {
            synchronized (ChargeRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ChargeRepository();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 有可购买条目时把计费信息标为状态 6
     */
    public final Single<NovelChargeInfo> loadChargeInfo(List items, NovelChargeInfo chargeInfo) {
        return Single.create(new ChargeInfoEmitter(this, items, chargeInfo));
    }
}
