package com.qd.smreader.common.text;

/**
 * Cleans note text for editing: drops markup tags and control characters.
 */
public final class TextCleaner {

    private TextCleaner() {
    }

    /**
     * Never returns null.
     */
    public static String clean(String text) {
        if (text == null) {
            return "";
        }
        // Tags go first: anything from "<" to the next ">" is dropped, e.g. "a<b c>d" becomes
        // "ad". A "<" without a closing ">" stays.
        String noTags = text.replaceAll("<[^>]*>", "");
        StringBuilder sb = new StringBuilder(noTags.length());
        // "\r" is a control character, so "a\r\nb" becomes "a\nb".
        for (int i = 0; i < noTags.length(); i++) {
            char c = noTags.charAt(i);
            // Line breaks and tabs stay; other control characters and the BOM go.
            if (c == '\n' || c == '\t' || (!Character.isISOControl(c) && c != '\uFEFF')) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
