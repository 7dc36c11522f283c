// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder under
// its obfuscated short name: wraps the real builder and hands each call to it.
package com.facebook.drawee.a.a;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;

public final class d {

    private final PipelineDraweeControllerBuilder builder;

    d(PipelineDraweeControllerBuilder builder) {
        this.builder = builder;
    }

    /** setUri. */
    public d a(Uri uri) {
        builder.setUri(uri);
        return this;
    }

    /** setAutoPlayAnimations(true). */
    public d e() {
        builder.setAutoPlayAnimations(true);
        return this;
    }

    /** build. */
    public AbstractDraweeController g() {
        return builder.build();
    }
}
