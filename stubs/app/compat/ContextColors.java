package app.compat;

import androidx.core.content.ContextCompat;

/** androidx.core.content.ContextCompat under a renamed name (its static members are inherited). */
public class ContextColors extends ContextCompat {
    private ContextColors() {
    }
}
