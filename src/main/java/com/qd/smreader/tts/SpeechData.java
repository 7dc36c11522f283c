package com.qd.smreader.tts;

/** The text being read and the map from its offsets back to the offsets of the page it came from. */
public final class SpeechData {

    public final StringBuilder text = new StringBuilder();

    /** Offset in the chapter text of text's first character, -1 when nothing is loaded. */
    public int pageOffset = -1;

    private int currentPosition = -1;

    /**
     * Clears all three together, so an old pageOffset never maps into new text.
     */
    public void reset() {
        text.setLength(0);
        pageOffset = -1;
        currentPosition = -1;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    /** The chapter offset of a speech offset, or -1 when it falls outside the text. */
    public int mapPosition(int speechOffset) {
        // A speechOffset equal to text.length() is allowed and maps just past the end, e.g.
        // pageOffset 120 with speechOffset 5 gives 125.
        if (pageOffset < 0 || speechOffset < 0 || speechOffset > text.length()) {
            return -1;
        }
        return pageOffset + speechOffset;
    }
}
