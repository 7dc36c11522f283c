/*
 * Emits the given charge info when subscribed. If the items list is non-empty, it first sets the
 * status to 6. Otherwise the info passes through unchanged.
 */
package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.lib.netreader.NovelChargeInfo;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.List;

final class ChargeInfoEmitter implements SingleOnSubscribe<NovelChargeInfo> {
    final ChargeRepository owner;
    final List items;
    final NovelChargeInfo chargeInfo;
    ChargeInfoEmitter(ChargeRepository owner, List items, NovelChargeInfo chargeInfo) {
        this.owner = owner;
        this.items = items;
        this.chargeInfo = chargeInfo;
    }

    @Override
    public final void subscribe(SingleEmitter<NovelChargeInfo> emitter) {
        // The same object is changed and then emitted, so anyone holding chargeInfo sees the new
        // status. A null items list throws here.
        if(items.size() > 0) {
            chargeInfo.setStatus(6);
            emitter.onSuccess(chargeInfo);
        } else {
            emitter.onSuccess(chargeInfo);
        }
    }

}
