package app.base;

import dialogs.BaseDialogFragment;

/**
 * The dialog fragment base used by the settings, map and firmware dialogs.
 */
public abstract class BaseDialogFragment2 extends BaseDialogFragment {
}
