package com.qd.smreader.newreader.model.purchase;

import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.zone.novelzone.ROBookChapter;

/**
 * Builds the payment entity of a chapter.
 */
public final class PaymentFactory {

    private PaymentFactory() {
    }

    /**
     * chapterType is 0 for a free chapter and 1 for a paid one; position is the page of the
     * purchased-chapter list to look the chapter up in.
     */
    public static PaymentEntity create(ROBookChapter chapter, String filePath, int position, boolean purchased) {
        // Argument order follows the entity: book, chapter and item ids, file path, page,
        // purchased flag, chapter type, price.
        return new PaymentEntity(chapter.getBookId(), chapter.getChapterId(), chapter.getItemId(), filePath,
                position, purchased, chapter.isFree() ? 0 : 1, chapter.getPrice());
    }
}
