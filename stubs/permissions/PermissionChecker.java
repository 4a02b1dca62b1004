package permissions;

import androidx.core.content.ContextCompat;

/** androidx.core.content.ContextCompat under a renamed name (its static members are inherited). */
public class PermissionChecker extends ContextCompat {
    private PermissionChecker() {
    }
}
