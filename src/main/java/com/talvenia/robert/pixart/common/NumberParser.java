/*
 * Parses integers without throwing: a null string, or any exception from Integer.parseInt (bad
 * text, overflow, bad radix), yields the caller's default, and the base-10 helper simply delegates
 * to the radix version.
 */
package com.talvenia.robert.pixart.common;

public abstract class NumberParser {

    public static int parseIntOrDefault(String value, int defaultValue) {
        return parseIntWithRadix(value, 10, defaultValue);
    }

    public static int parseIntWithRadix(String value, int radix, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value, radix);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
