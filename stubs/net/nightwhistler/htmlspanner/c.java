// Stand-in for the night-mode switch of a vendored HtmlSpanner (net.nightwhistler.htmlspanner),
// under its obfuscated short name: a singleton holding the night-mode flag for spanned text.
package net.nightwhistler.htmlspanner;

public final class c {

    private static final c INSTANCE = new c();

    private volatile boolean nightMode;

    private c() {
    }

    public static c a() {
        return INSTANCE;
    }

    /** Sets night mode for spanned text. */
    public void a(boolean nightMode) {
        this.nightMode = nightMode;
    }
}
