package compat;

import androidx.core.content.ContextCompat;

/** androidx.core.content.ContextCompat under a renamed name (its static members are inherited). */
public class ColorResolver extends ContextCompat {
    private ColorResolver() {
    }
}
