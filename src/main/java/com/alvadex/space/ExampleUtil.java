package com.alvadex.space;

/**
 * Helpers kept from the JPush demo.
 */
public final class ExampleUtil {

    private ExampleUtil() {
    }

    /**
     * True for null, empty or blank text.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
