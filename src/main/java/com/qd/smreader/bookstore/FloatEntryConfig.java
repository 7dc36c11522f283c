package com.qd.smreader.bookstore;

import com.app.handyreader.R;

/**
 * What the book store's floating entry button shows and opens.
 */
public final class FloatEntryConfig {

    /**
     * The stat event logged when the entry is tapped.
     */
    public static final class StatEvent {

        public final int eventId;

        public final String eventLabel;

        /**
         * Both fields are final, so an event cannot change once built.
         */
        public StatEvent(int eventId, String eventLabel) {
            this.eventId = eventId;
            this.eventLabel = eventLabel;
        }
    }

    public static final class Entry {

        /**
         * Loads imageRes through the ImageLoader instead of setting it directly.
         */
        public boolean useImageLoader;

        public int imageRes;

        public StatEvent statEvent;

        /**
         * 0 account page, 1 money bar (coin mission), 2 VIP month page.
         */
        public int type;
    }

    /**
     * The store shows the money bar (coin mission) entry.
     */
    public static Entry getEntry() {
        // useImageLoader keeps its default false.
        Entry entry = new Entry();
        entry.imageRes = R.drawable.float_entry;
        entry.type = 1;
        // Event id and label are fixed, so every tap logs the same event.
        entry.statEvent = new StatEvent(20001, "书城_浮动入口_点击");
        return entry;
    }
}
