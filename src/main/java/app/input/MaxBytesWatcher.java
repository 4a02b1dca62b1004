/*
 * Caps an EditText at 128 encoded bytes. Each change is trimmed from the end and, if anything was
 * cut, written back with the cursor at the end. Writing it back fires onTextChanged again, but the
 * text then fits, so that pass changes nothing.
 */
package app.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaxBytesWatcher implements TextWatcher {
    private EditText editText;
    private ByteTrimmer trimmer = new ByteTrimmer();

    public MaxBytesWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String trimmedText = trimmer.trimToLimit(s);

        if(!trimmedText.equals(s.toString())) {
            editText.setText(trimmedText);
            // The cursor goes to the end because only the tail was removed.
            editText.setSelection(trimmedText.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Drops trailing characters, keeping surrogate pairs together,
     * until the encoded text fits into 128 bytes.
     */
    private class ByteTrimmer {
        String trimToLimit(CharSequence s) {
            if(exceedsLimit(byteLength(s))) {
                StringBuilder builder = new StringBuilder(s);
                do {
                    // A trailing surrogate pair loses both halves in one pass, so no lone high
                    // surrogate is left. For example, an emoji of two chars and 4 UTF-8 bytes is
                    // removed whole.
                    if (Character.isSurrogatePair(builder.charAt(builder.length() - 2), builder.charAt(builder.length() - 1))) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    builder.deleteCharAt(builder.length() - 1);

                } while(exceedsLimit(builderByteLength(builder)));

                return builder.toString();
            } else {
                return s.toString();
            }
        }

        private int byteLength(CharSequence s) {
            return byteLengthOf(s.toString());
        }

        private int byteLengthOf(String s) {
            // getBytes uses the platform default charset, which is UTF-8 on Android, so non-ASCII
            // text reaches the limit with fewer chars.
            return s.getBytes().length;
        }

        private int builderByteLength(StringBuilder s) {
            return s.toString().getBytes().length;
        }

        private boolean exceedsLimit(int byteLength) {
            return byteLength > 128;
        }
    }
}
