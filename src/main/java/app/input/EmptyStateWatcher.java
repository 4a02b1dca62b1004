/*
 * Reports when edited text switches between empty and non-empty, and calls the listener only when
 * that state changes.
 */
package app.input;

import android.text.Editable;
import android.text.TextWatcher;

public class EmptyStateWatcher implements TextWatcher {
    private enum State {
        UNDEFINED, EMPTY, NOT_EMPTY
    }

    public interface Listener {
        void onNotEmpty();

        void onEmpty();
    }

    /**
     * UNDEFINED matches neither result, so the first edit always fires a callback.
     */
    private State state = State.UNDEFINED;
    private Listener listener;

    public EmptyStateWatcher(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (listener == null) {
            return;
        }

        // Whitespace counts as empty, so "  " gives EMPTY.
        State newState = s.toString().trim().isEmpty() ? State.EMPTY : State.NOT_EMPTY;

        // Further edits that keep the same state call nothing, such as typing a second letter.
        if (newState == state) {
            return;
        }

        state = newState;

        if (state == State.EMPTY) {
            listener.onEmpty();
        } else {
            listener.onNotEmpty();
        }
    }
}
