package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Alias of androidx.appcompat.app.AlertDialog under its renamed name. The app holds real AlertDialogs,
 * so only the Builder (a_2) is used under this name: d setCancelable, t setTitle, h setMessage,
 * p setPositiveButton, j setNegativeButton.
 */
public class c_2 extends AlertDialog {
    protected c_2(Context context) {
        super(context);
    }

    public static class a_2 extends AlertDialog.Builder {
        public a_2(Context context, int themeResId) {
            super(context, themeResId);
        }

        public a_2 d(boolean cancelable) {
            setCancelable(cancelable);
            return this;
        }

        public a_2 t(int titleId) {
            setTitle(titleId);
            return this;
        }

        public a_2 h(int messageId) {
            setMessage(messageId);
            return this;
        }

        public a_2 p(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            return this;
        }

        public a_2 j(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(textId, listener);
            return this;
        }
    }
}
