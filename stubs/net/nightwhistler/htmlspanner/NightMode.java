// Stand-in for the night-mode switch of a vendored HtmlSpanner (net.nightwhistler.htmlspanner): a
// singleton holding the night-mode flag for spanned text.
package net.nightwhistler.htmlspanner;

public final class NightMode {

    private static final NightMode INSTANCE = new NightMode();

    private volatile boolean nightMode;

    private NightMode() {
    }

    public static NightMode getInstance() {
        return INSTANCE;
    }

    /** Sets night mode for spanned text. */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }
}
