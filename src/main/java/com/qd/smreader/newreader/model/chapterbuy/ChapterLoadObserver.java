/*
 * Observer of a batch task's download stream: subscribing registers the task with the manager,
 * items are ignored, and both error and completion report the task's result message.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import com.qd.smreader.base.log.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

final class ChapterLoadObserver implements Observer {

    final BatchDownloadTask owner;

    ChapterLoadObserver(BatchDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // Tasks are keyed by book ID, so this replaces any earlier task stored for the same book.
        ChapterDownloadManager.getInstance().putTask(owner.bookId, owner);
    }

    @Override
    public final void onNext(Object t) {
    }

    @Override
    public final void onError(Throwable throwable) {
        owner.running = false;
        Logger.error(throwable);
        // The page stops waiting and hears the result, as on completion.
        BatchDownloadTask.showHandleResult(owner, owner.resultMessage);
    }

    @Override
    public final void onComplete() {
        Logger.debug("onComplete");
        // After a hand-off to the voice chain, completion leaves the task marked running, so
        // isDownloading stays true.
        if (!owner.voiceChain) {
            owner.running = false;
        }
        BatchDownloadTask.showHandleResult(owner, owner.resultMessage);
    }
}
