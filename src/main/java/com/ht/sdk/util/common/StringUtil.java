/*
 * String checks for values that come from the server's game config. isNotNull is true for a
 * string that is neither null nor empty, isNotBlank also needs a character other than white
 * space, and isInteger is true for a whole number written only with digits (an optional sign in
 * front), such as a QQ number, however long it is.
 */
package com.ht.sdk.util.common;

public class StringUtil {

    private StringUtil() {
    }

    public static boolean isNotNull(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * White space is what Character.isWhitespace says, so the ideographic (full-width) space
     * counts as blank too.
     */
    public static boolean isNotBlank(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInteger(String str) {
        return str != null && str.matches("[+-]?[0-9]+");
    }
}
