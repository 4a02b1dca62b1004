/*
 * Replaces each %s in a template, in order, with the string form of the matching argument, without
 * failing because of any argument. A null becomes "null". An argument whose toString throws is
 * logged as a warning and shown as "<class@hexhash threw exception-class>". Arguments left over
 * are appended in brackets, and placeholders left over stay as literal text.
 */
package app.location.fused;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LenientFormatter {
    public static String lenientFormat(String str, Object... args) {
        int i = 0;
        while (i < args.length) {
            Object obj = args[i];
            if (obj == null) {
                obj = "null";
            } else {
                try {
                    obj = obj.toString();
                } catch (Exception e) {
                    String className = obj.getClass().getName();
                    String hexString = Integer.toHexString(System.identityHashCode(obj));
                    String objectName = new StringBuilder(((className.length() + 1) + String.valueOf(hexString).length())).append(className).append("@").append(hexString).toString();
                    Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", new StringBuilder(("Exception during lenientFormat for ".length() + objectName.length())).append("Exception during lenientFormat for ").append(objectName).toString(), e);
                    String exceptionName = e.getClass().getName();
                    obj = new StringBuilder((((objectName.length() + 8) + exceptionName.length()) + 1)).append("<").append(objectName).append(" threw ").append(exceptionName).append(">").toString();
                }
            }
            // The args array is overwritten with the resulting strings, so a caller passing its
            // own array sees it changed.
            args[i] = obj;
            i++;
        }
        // The capacity is an estimate of 16 characters per argument; the builder grows if needed.
        StringBuilder stringBuilder = new StringBuilder((str.length() + (args.length * 16)));
        int i2 = 0;
        int length;
        for (length = 0; length < args.length; length++) {
            // Each search starts after the previous placeholder, so "a=%s b=%s" with arguments 1
            // and 2 yields "a=1 b=2".
            int indexOf = str.indexOf("%s", i2);
            if (indexOf == -1) {
                break;
            }
            stringBuilder.append(str, i2, indexOf);
            stringBuilder.append(args[length]);
            i2 = indexOf + 2;
        }
        stringBuilder.append(str, i2, str.length());
        // Arguments without a placeholder are appended in brackets.
        if (length < args.length) {
            // For example, "%s" with arguments 1, 2 and 3 gives "1 [2, 3]".
            stringBuilder.append(" [");
            stringBuilder.append(args[length]);
            i2 = length + 1;
            while (i2 < args.length) {
                stringBuilder.append(", ");
                stringBuilder.append(args[i2]);
                i2++;
            }
            stringBuilder.append(']');
        }
        return stringBuilder.toString();
    }
}
