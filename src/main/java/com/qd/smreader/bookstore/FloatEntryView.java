/*
 * Lays a centered text label over the entry image from AbstractFloatEntryView and pins it to the
 * bottom right. startFloatAnimation moves innerImageView up 8 dp and back over 1.5 seconds,
 * repeating without end, and copies the image's offset to the label on each frame so the two move
 * together. clearFloatAnimation cancels the animator and puts both views back at rest.
 * startFloatAnimation calls it first, so at most one animator runs.
 */
package com.qd.smreader.bookstore;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.util.ActivityLauncher;

/**
 * The floating entry button, bobbing up and down while its host is in front, its word over its image.
 */
public final class FloatEntryView extends AbstractFloatEntryView {

    private ObjectAnimator animator;

    private final TextView word;

    public FloatEntryView(Context context, FloatEntryConfig.Entry entity) {
        super(context, entity);
        word = new TextView(context);
        word.setText(R.string.float_entry_text);
        word.setTextColor(getResources().getColor(R.color.common_black));
        word.setGravity(Gravity.CENTER);
        Drawable image = getResources().getDrawable(entity.imageRes);
        // The label takes the image's intrinsic width and height, so it covers the image when the
        // image is drawn at that size.
        addView(word, new LayoutParams(image.getIntrinsicWidth(), image.getIntrinsicHeight(), Gravity.BOTTOM | Gravity.RIGHT));
    }

    @Override
    public void startFloatAnimation() {
        clearFloatAnimation();
        // The keyframes go 0, minus 8 dp, 0, and a negative translationY moves the view up. At
        // density 2 the peak is minus 16 pixels.
        animator = ObjectAnimator.ofFloat(innerImageView, "translationY", 0f, -ActivityLauncher.dipToPx(8f), 0f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> word.setTranslationY(innerImageView.getTranslationY()));
        animator.start();
    }

    @Override
    public void clearFloatAnimation() {
        if (animator != null) {
            animator.cancel();
            // Setting the field to null makes a second clear harmless.
            animator = null;
        }
        // Cancelling leaves the views at their mid-bob offset, so both are reset explicitly.
        innerImageView.setTranslationY(0f);
        word.setTranslationY(0f);
    }
}
