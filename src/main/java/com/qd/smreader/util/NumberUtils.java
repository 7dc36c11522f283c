package com.qd.smreader.util;

public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * True if the text is an integer: an optional minus sign and at least one digit.
     */
    public static boolean isNumeric(String text) {
        // Whole-string match with no range check: "+5", "1.0" and "" are false.
        return text != null && text.matches("-?\\d+");
    }
}
