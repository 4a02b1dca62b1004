package t;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Alias of androidx.core.content.ContextCompat under its renamed name: c is getColor, a checkSelfPermission. */
public class a_2 extends ContextCompat {
    protected a_2() {
    }

    public static int c(Context context, int id) {
        return getColor(context, id);
    }

    public static int a(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }
}
