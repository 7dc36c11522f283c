/*
 * A Fresco postprocessor that box-blurs the decoded bitmap in place; its cache key names both blur
 * settings.
 */
package com.qd.smreader.voicebook.util

import android.graphics.Bitmap
import com.facebook.cache.common.CacheKey
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter
import com.facebook.imagepipeline.request.BasePostprocessor

/**
 * Blurs the decoded cover in place (Fresco's Java box blur), for the player's background.
 */
class BlurPostProcessor : BasePostprocessor() {

    companion object {
        private const val ITERATIONS = 3
        private const val RADIUS = 25
    }

    override fun process(bitmap: Bitmap) {
        IterativeBoxBlurFilter.boxBlurBitmapInPlace(bitmap, ITERATIONS, RADIUS)
    }

    override fun getName(): String = "BlurPostProcessor"

    /**
     * For example it yields "voice_blur_3_25". Changing either constant changes the key, so older
     * cached blurs are not reused.
     */
    override fun getPostprocessorCacheKey(): CacheKey = SimpleCacheKey("voice_blur_${ITERATIONS}_$RADIUS")
}
