/*
 * When subscribed, writes one collected book with insert-or-replace inside a transaction, then
 * emits the same bean back.
 */
package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

final class CollectedBookInsertEmitter implements SingleOnSubscribe<CollectedBookBean> {
    final CollectedBookRepository owner;
    final CollectedBookBean bean;
    CollectedBookInsertEmitter(CollectedBookRepository owner, CollectedBookBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public final void subscribe(SingleEmitter<CollectedBookBean> emitter) {
        // Insert-or-replace overwrites a row with the same key instead of adding a duplicate.
        owner.dao.insertOrReplaceInTx(new CollectedBookBean[]{bean});
        emitter.onSuccess(bean);
    }

}
