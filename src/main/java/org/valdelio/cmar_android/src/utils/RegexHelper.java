package org.valdelio.cmar_android.src.utils;

/**
 * Makes user text safe to put inside a regular expression.
 */
public class RegexHelper {
    private static final String SPECIAL = "\\.[]{}()<>*+-=!?^$|";

    /**
     * Escapes every regex metacharacter, so the text matches literally.
     */
    public static String escapeRegex(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (SPECIAL.indexOf(c) >= 0) {
                out.append('\\');
            }
            out.append(c);
        }
        return out.toString();
    }
}
