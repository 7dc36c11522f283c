package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.lib.netreader.NovelChargeInfo;

import java.util.List;

final class ChargeInfoEmitter implements io.reactivex.o<NovelChargeInfo> {
    final ChargeRepository owner;
    final List items;
    final NovelChargeInfo chargeInfo;
    ChargeInfoEmitter(ChargeRepository owner, List items, NovelChargeInfo chargeInfo) {
        this.owner = owner;
        this.items = items;
        this.chargeInfo = chargeInfo;
    }

    @Override
    public final void a(io.reactivex.m<NovelChargeInfo> emitter) {
        if(items.size() > 0) {
            chargeInfo.setStatus(6);
            emitter.a(chargeInfo);
        } else {
            emitter.a(chargeInfo);
        }
    }

}
