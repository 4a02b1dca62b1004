package accessory.config;

import android.text.TextUtils;

import java.util.List;

/**
 * Joins device names into one label for a rule summary.
 */
public class ListJoiner {

    static final String SEPARATOR = ", ";

    public ListJoiner() {
    }

    /**
     * Empty names are skipped. An empty or null list gives an empty string.
     */
    public String join(List<String> names) {
        StringBuilder builder = new StringBuilder();
        if (names == null) {
            return "";
        }
        for (String name : names) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(SEPARATOR);
            }
            builder.append(name);
        }
        return builder.toString();
    }
}
