/*
 * Computes the charge state of one chapter for an RxJava Single. It sets the price to zero when
 * the purchase service reports the chapter as bought, and otherwise to the chapter's own price. It
 * then either fills in a pay token built locally or delegates to ChapterRepository.buildChargeInfo
 * with the user token combined into the chapter URL. The NovelChargeInfo passed in is changed in
 * place and emitted on the local path.
 */
package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.newreader.model.purchase.PurchaseManager;
import com.qd.smreader.payment.PaymentHelper;
import com.qd.smreader.zone.ZoneUrlUtils;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

final class ChargeInfoSource implements SingleOnSubscribe<NovelChargeInfo> {
    final ChapterRepository model;
    final ROBookChapter chapter;
    final String chapterId;
    final NovelChargeInfo info;
    final boolean autoBuy;
    final String payParam;

    ChargeInfoSource(ChapterRepository model, ROBookChapter chapter, String chapterId, NovelChargeInfo info, boolean autoBuy, String payParam) {
        this.model = model;
        this.chapter = chapter;
        this.chapterId = chapterId;
        this.info = info;
        this.autoBuy = autoBuy;
        this.payParam = payParam;
    }

    @Override
    public final void subscribe(SingleEmitter<NovelChargeInfo> emitter) {
        if (PurchaseManager.getInstance().isChapterPurchasedRemote(this.chapter, ZoneUrlUtils.parseId(this.chapterId))) {
            this.info.setPrice("0");
        } else {
            this.info.setPrice(this.chapter.getPrice());
        }
        String token;
        NovelChargeInfo result;
        // Unpurchased paid chapter with auto-buy: build the pay token locally and emit at once
        if (!this.chapter.isFree() && !UserManager.getInstance().isLogin() && this.autoBuy && !PurchaseManager.getInstance().isChapterPurchasedRemote(this.chapter, ZoneUrlUtils.parseId(this.chapterId))) {
            // All whitespace is stripped from the created token, so a token with embedded spaces
            // or line breaks is stored as one unbroken string.
            token = PaymentHelper.createPayToken(UserManager.getInstance().getUser().getUserId(), this.chapter.getChargeId()).replaceAll("\\s*", "");
            this.info.setPayToken(token);
            // Pay state 1 and the localPay flag mark that the token was made here rather than by
            // buildChargeInfo.
            this.info.setPayState(1);
            this.info.localPay = true;
            emitter.onSuccess(this.info);
        } else {
            token = UrlUtils.combine(UserManager.getInstance().getUser().getToken(), this.chapter.getUrl());
            // A null result becomes an ERROR_CHARGE_INFO error, so the Single always ends with
            // exactly one success or one error.
            result = ChapterRepository.buildChargeInfo(this.info, token, this.chapter, this.payParam, this.autoBuy);
            if (result != null) {
                emitter.onSuccess(result);
            } else {
                emitter.onError(new Throwable("ERROR_CHARGE_INFO"));
            }
        }
    }
}
