package org.valdelio.cmar_android.src.utils;

import java.util.regex.Pattern;

/**
 * Makes user text safe to put inside a regular expression.
 */
public class RegexHelper {

    /**
     * Quotes the text, so it matches literally.
     */
    public static String escapeRegex(String text) {
        return Pattern.quote(text);
    }
}
