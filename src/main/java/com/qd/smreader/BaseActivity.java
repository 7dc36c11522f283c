/*
 * Base screen that registers itself with ActivityMatcher for its lifetime, owns a lazily built
 * modal waiting dialog, collects Rx subscriptions to dispose on destroy, and closes on a fast
 * rightward swipe. The waiting state is kept in mustShowWaiting and resumed, so a show requested
 * while the screen is not in front happens when onResume runs; hideWaiting clears both the flag
 * and any delayed show.
 */
package com.qd.smreader;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ProgressBar;

import com.qd.smreader.common.ActivityMatcher;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base screen: a modal waiting indicator, Rx subscriptions released in onDestroy, a right fling
 * that closes the screen (unless disabled) and a delayed runOnUiThread.
 */
public class BaseActivity extends FragmentActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * One shared delayed-show task; it checks finishing again because it can run long after
     * showWaiting queued it.
     */
    private final Runnable showWaitingTask = new Runnable() {
        @Override
        public void run() {
            if (waitingDialog != null && !isFinishing()) {
                waitingDialog.show();
            }
        }
    };
    private Dialog waitingDialog;
    private boolean mustShowWaiting;
    private boolean resumed;
    private boolean flingExitEnabled = true;
    private GestureDetector flingDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with remove in onDestroy; setCurrent in onResume marks which registered screen is
        // in front.
        ActivityMatcher.getInstance().add(this);
        flingDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = Math.abs(e2.getY() - e1.getY());
                // A fast, mostly horizontal left-to-right swipe closes the screen.
                if (dx > getResources().getDisplayMetrics().widthPixels / 3f && dx > 2 * dy && velocityX > 1000) {
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        ActivityMatcher.getInstance().setCurrent(this);
        // Shows, not cancelable, the indicator asked for through setMustShowWaiting while the
        // screen was not in front.
        if (mustShowWaiting && !isWaiting()) {
            showWaiting(false, 0);
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super, so a setMustShowWaiting call from now on only sets the flag and
        // waits for onResume.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog and drops any pending delayed show before the window goes away.
        hideWaiting();
        disposables.dispose();
        ActivityMatcher.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A fling the detector handles is consumed here, so child views never get that event;
        // disableFlingExit turns this off.
        if (flingExitEnabled && flingDetector != null && flingDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void disableFlingExit() {
        flingExitEnabled = false;
    }

    /**
     * Keeps the subscription until the screen is destroyed, then disposes it.
     */
    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Runs the task on the UI thread after delayMs milliseconds.
     */
    public void runOnUiThread(Runnable action, int delayMs) {
        handler.postDelayed(action, delayMs);
    }

    public void showWaiting(int delayMs) {
        showWaiting(true, delayMs);
    }

    /**
     * Shows the modal waiting indicator after delayMs milliseconds (0 shows it at once).
     */
    public void showWaiting(boolean cancelable, int delayMs) {
        if (isFinishing()) {
            return;
        }
        if (waitingDialog == null) {
            waitingDialog = new Dialog(this);
            waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            waitingDialog.setContentView(new ProgressBar(this));
            if (waitingDialog.getWindow() != null) {
                waitingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        waitingDialog.setCancelable(cancelable);
        waitingDialog.setCanceledOnTouchOutside(false);
        // Only the latest request counts: showWaiting(500) followed by showWaiting(true, 0)
        // cancels the pending show and displays the dialog at once.
        handler.removeCallbacks(showWaitingTask);
        if (delayMs > 0) {
            handler.postDelayed(showWaitingTask, delayMs);
        } else {
            // A zero or negative delay shows it synchronously on the calling thread.
            showWaitingTask.run();
        }
    }

    public void hideWaiting() {
        // Clearing the flag stops onResume from showing the dialog again.
        mustShowWaiting = false;
        handler.removeCallbacks(showWaitingTask);
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    public boolean isWaiting() {
        return waitingDialog != null && waitingDialog.isShowing();
    }

    /**
     * Keeps the waiting indicator up until hideWaiting, showing it again when the screen resumes
     * (for work started from onActivityResult, before the screen is back in front).
     */
    public void setMustShowWaiting(boolean must) {
        if (!must) {
            hideWaiting();
            return;
        }
        mustShowWaiting = true;
        // When not resumed only the flag is set, and onResume shows the dialog.
        if (resumed) {
            showWaiting(false, 0);
        }
    }
}
