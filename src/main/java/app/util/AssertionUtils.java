/*
 * Logs the string form of obj as an error under the AssertionUtils tag.
 */
package app.util;

import logging.Logger2;

public class AssertionUtils {
    public static void logAssertion(String text, Object obj) {
        Logger2.tag("AssertionUtils").error(String.valueOf(obj));
    }
}
