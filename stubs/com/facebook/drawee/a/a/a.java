// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.Fresco under its obfuscated short
// name: a() is newDraweeControllerBuilder.
package com.facebook.drawee.a.a;

import com.facebook.drawee.backends.pipeline.Fresco;

public final class a {

    /** Fresco.newDraweeControllerBuilder(). */
    public static d a() {
        return new d(Fresco.newDraweeControllerBuilder());
    }
}
