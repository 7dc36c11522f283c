/*
 * Handles a failed chapter load for ChapterInfoLoader. It logs the throwable and posts its message
 * to errorMessage; a null throwable is only logged.
 */
package com.qd.smreader.voicebook.chapter;

import com.qd.smreaderlib.util.Logger2;
import io.reactivex.functions.Consumer;

final class ErrorConsumer implements Consumer<Throwable> {
    final ChapterInfoLoader loader;

    ErrorConsumer(ChapterInfoLoader chapterInfoLoader) {
        this.loader = chapterInfoLoader;
    }

    @Override
    public final void accept(Throwable th) {
        Logger2.e(th);
        if (th != null) {
            this.loader.errorMessage.postValue(th.getMessage());
        }
    }
}
