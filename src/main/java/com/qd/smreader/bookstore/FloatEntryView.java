package com.qd.smreader.bookstore;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;

import com.qd.smreader.util.ActivityLauncher;

/**
 * The floating entry button, bobbing up and down while its host is in front.
 */
public final class FloatEntryView extends AbstractFloatEntryView {

    private ObjectAnimator animator;

    public FloatEntryView(Context context, FloatEntryConfig.Entry entity) {
        super(context, entity);
    }

    @Override
    public void startFloatAnimation() {
        clearFloatAnimation();
        animator = ObjectAnimator.ofFloat(innerImageView, "translationY", 0f, -ActivityLauncher.dipToPx(8f), 0f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    @Override
    public void clearFloatAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        innerImageView.setTranslationY(0f);
    }
}
