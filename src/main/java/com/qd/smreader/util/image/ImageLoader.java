package com.qd.smreader.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Loads an image URL into a plain ImageView through Fresco's pipeline. The resource shows until
 * the image arrives, and stays when the URL is empty or fails.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Sets the view directly, so it must be called on the UI thread.
     */
    public static void load(Context context, final ImageView view, String url, int resId) {
        // 0 means no placeholder: the view keeps what it already shows.
        if (resId != 0) {
            view.setImageResource(resId);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The tag marks the URL last requested for this view; results for older URLs are dropped
        // when they arrive.
        view.setTag(url);
        final String requested = url;
        DataSource<CloseableReference<CloseableImage>> source = Fresco.getImagePipeline()
                .fetchDecodedImage(ImageRequest.fromUri(Uri.parse(url)), context);
        // The immediate UI executor runs the callbacks on the UI thread, at once when already
        // there.
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The view may have been given another URL meanwhile.
                if (bitmap != null && requested.equals(view.getTag())) {
                    // The pipeline recycles its bitmap after this call, so a copy is kept.
                    Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
                    view.setImageBitmap(bitmap.copy(config, false));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
