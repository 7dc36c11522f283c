/*
 * Narrows VoiceBatchTask. Both allow flags start false. Each setter runs the superclass logic
 * first, then clears its flag when the text is empty or lacks "qt", so a setter call leaves its
 * flag set only for text containing "qt".
 */
package com.qd.smreader.newreader.model.chapterbuy;

import android.text.TextUtils;

public final class FlagBatchTask extends VoiceBatchTask {

    public FlagBatchTask() {
        allowTitle = false;
        allowDescription = false;
    }

    /**
     * 设置标题
     */
    @Override
    public final void setTitle(String title) {
        super.setTitle(title);

        if (TextUtils.isEmpty(title) || !title.contains("qt")) {
            allowTitle = false;
        }
    }

    /**
     * 设置描述
     */
    @Override
    public final void setDescription(String description) {
        super.setDescription(description);

        if (TextUtils.isEmpty(description) || !description.contains("qt")) {
            allowDescription = false;
        }
    }

}
