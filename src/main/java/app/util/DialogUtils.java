/*
 * Builds AppCompat alert dialogs with one shared style. Builders set the title, message,
 * cancelability and upper-cased button labels. createStyledDialog then attaches a show listener
 * that recolors and pads the buttons. The many show... helpers only choose arguments for this
 * pipeline and return the dialog without showing it. The caller must call show itself, or use
 * showDialogIfAllowed or showDialogSafely, which gate showing on an UpdatePermissions object.
 * Texts arrive either as strings or as resource ids that are resolved first.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import app.camera.removal.FirmwareUpdateView;

import com.garnelix.circle.R;

import compat.ColorCompat;
import logging.Logger2;

public class DialogUtils {

    /**
     * Separate listener types keep the positive and negative slots apart in the long builder
     * signatures, while each remains a plain DialogInterface click listener.
     */
    public interface PositiveButtonListener extends DialogInterface.OnClickListener {}

    public interface NegativeButtonListener extends DialogInterface.OnClickListener {}

    /**
     * One object of this type fits both the positive and negative slots, and it is the type the
     * neutral button takes in showDialogWithNeutralButton.
     */
    public interface  CombinedButtonListener extends PositiveButtonListener, NegativeButtonListener {}

    private static void showDialog(Dialog dialog) {
        // Every dialog shown through this class passes through here and is logged under the
        // AlertUtils tag.
        Logger2.tag("AlertUtils").i("ShowDialog");

        dialog.show();
    }

    public static void showDialogIfAllowed(AlertDialog dialog, FirmwareUpdateView.UpdatePermissions permission) {
        // When canShowPrompt() is false, nothing happens and no error is raised.
        if (permission.canShowPrompt()) showDialog(dialog);
    }

    public static AlertDialog createStyledDialog(AlertDialog.Builder builder, Context context) {
        AlertDialog dialog = builder.create();

        // Styling runs from the show listener, once the dialog's button views exist, rather than
        // at creation time.
        dialog.setOnShowListener(createShowListener(context, dialog));

        return dialog;
    }

    @NonNull
    public static DialogInterface.OnShowListener createShowListener(Context context, AlertDialog dialog) {
        // The lambda receives its own DialogInterface argument, but only the captured dialog is
        // styled.
        return d -> applyButtonStyles(dialog, context, d);
    }

    private static void applyButtonStyles(AlertDialog dialog, Context context, DialogInterface d) {
        styleDialogButtons(dialog, context);
    }

    public static void styleDialogButtons(AlertDialog dialog, Context context) {
        // The dimension arrives as a float pixel value and is truncated by the cast, so 12.75 px
        // becomes 12. It is applied only as left and right padding, with zero top and bottom.
        int buttonPaddingPx = (int)(context.getResources().getDimension(R.dimen.alert_dialog_btn_padding));

        // The positive, negative and neutral buttons all get the same color and horizontal
        // padding.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ColorCompat.getColor(context, R.color.khole));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding(buttonPaddingPx, 0, buttonPaddingPx, 0);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ColorCompat.getColor(context, R.color.khole));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding(buttonPaddingPx, 0, buttonPaddingPx, 0);

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ColorCompat.getColor(context, R.color.khole));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding(buttonPaddingPx, 0, buttonPaddingPx, 0);
    }

    /**
     * Uses the same padding as the dialog buttons for any Button. The color is a color resource
     * id, resolved through ColorCompat with the context.
     */
    public static void styleButton(Button button, Context context, int color){
        int buttonPaddingPx = (int)(context.getResources().getDimension(R.dimen.alert_dialog_btn_padding));

        button.setTextColor(ColorCompat.getColor(context, color));
        button.setPadding(buttonPaddingPx, 0, buttonPaddingPx, 0);
    }

    public static AlertDialog.Builder newResDialogBuilder(Context context, @StringRes int positiveButtonText, PositiveButtonListener positivetListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        // A minimal builder: cancelable and styled, with only an upper-cased positive button; the
        // title, message and any other buttons are left for the caller to add.
        builder.setCancelable(true);

        builder.setPositiveButton(context.getString(positiveButtonText).toUpperCase(), positivetListener);

        return builder;
    }

    public static AlertDialog.Builder newDialogBuilder(Context context,
                                                       boolean isCancelable,
                                                       String title,
                                                       String message,
                                                       String okButtonText,
                                                       String cancelButtonText,
                                                       PositiveButtonListener positiveButtonListener,
                                                       NegativeButtonListener negativeButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        // Sets cancelability, message and title first, then the buttons. Labels are upper-cased
        // using the default locale.
        builder.setCancelable(isCancelable);

        builder.setMessage(message);
        builder.setTitle(title);


        // A null okButtonText falls back to the platform yes string, so a positive button is
        // always added. For example, showInfoDialog passes null and gets a single upper-cased yes
        // button.
        if (okButtonText == null) okButtonText = context.getString(android.R.string.yes);
        builder.setPositiveButton(okButtonText.toUpperCase(), positiveButtonListener);
        //Show the negative button only if the text is set
        if(cancelButtonText == null) return builder;

        // This line is reached only when cancelButtonText is non-null, so the negative button
        // exists only when the caller supplies its label.
        builder.setNegativeButton(cancelButtonText.toUpperCase(), negativeButtonListener);
        return builder;
    }

    public static AlertDialog.Builder newSpannedDialogBuilder(Context context,
                                                              boolean isCancelable,
                                                              String title,
                                                              SpannableString message,
                                                              String okButtonText,
                                                              String cancelButtonText,
                                                              PositiveButtonListener positiveButtonListener,
                                                              NegativeButtonListener negativeButtonListener) {
        // Repeats the steps of newDialogBuilder but takes a SpannableString message, so the
        // message keeps its spans.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setCancelable(isCancelable);

        builder.setMessage(message);
        builder.setTitle(title);


        // Uses the same yes fallback and null-cancel rule as newDialogBuilder.
        if (okButtonText == null) okButtonText = context.getString(android.R.string.yes);
        builder.setPositiveButton(okButtonText.toUpperCase(), positiveButtonListener);
        //Show the negative button only if the text is set
        if(cancelButtonText == null) return builder;

        builder.setNegativeButton(cancelButtonText.toUpperCase(), negativeButtonListener);
        return builder;
    }

    public static AlertDialog createDialog(Context context,
                                           boolean isCancelable,
                                           String title,
                                           String message,
                                           String okButtonText,
                                           String cancelButtonText,
                                           PositiveButtonListener positiveButtonListener,
                                           NegativeButtonListener negativeButtonListener) {
        // Builds through newDialogBuilder, then createStyledDialog attaches the button styling.
        // The returned dialog is not yet shown.
        AlertDialog.Builder builder = newDialogBuilder(
                context, isCancelable, title, message, okButtonText, cancelButtonText, positiveButtonListener, negativeButtonListener);

        return createStyledDialog(builder, context);
    }

    private static AlertDialog createDialogFromResIds(Context context,
                                                     boolean isCancelable,
                                                     @StringRes Integer titleResId,
                                                     @StringRes Integer messageResId,
                                                     @StringRes Integer okButtonTextResId,
                                                     @StringRes Integer cancelButtonTextResId,
                                                     PositiveButtonListener positiveButtonListener,
                                                     NegativeButtonListener negativeButtonListener) {
        // Each non-null id is resolved to its string and each null id stays null. A null title id
        // gives an untitled dialog, and a null cancel id gives no negative button.
        final String title = (titleResId != null) ? context.getString(titleResId) : null;
        final String message = (messageResId != null) ? context.getString(messageResId) : null;
        // Button labels are upper-cased here and again in newDialogBuilder; the second pass leaves
        // them unchanged.
        final String okButtonText = (okButtonTextResId != null) ? context.getString(okButtonTextResId).toUpperCase() : null;
        final String cancelButtonText = (cancelButtonTextResId != null) ? context.getString(cancelButtonTextResId).toUpperCase() : null;

        return createDialog(
                context, isCancelable, title, message, okButtonText, cancelButtonText, positiveButtonListener, negativeButtonListener);
    }


    public static AlertDialog showDialogRes(Context context,
                                            @StringRes int titleResId,
                                            @StringRes int messageResId,
                                            @StringRes int okButtonTextResId) {
        // Creates a non-cancelable dialog with one button and no listener, so tapping that button
        // only dismisses it.
        return createDialogFromResIds(
                context, false, titleResId, messageResId, okButtonTextResId, null, null, null);
    }

    public static AlertDialog showDialogResWithListeners(Context context,
                                            @StringRes int titleResId,
                                            @StringRes int messageResId,
                                            @StringRes int okButtonTextResId,
                                            @StringRes int cancelButtontTextResId,
                                            PositiveButtonListener positiveListener,
                                            NegativeButtonListener negativeButtonListener) {
        // The int ids are boxed to non-null Integers, so every string is resolved and both buttons
        // always appear.
        return createDialogFromResIds(
                context, false, titleResId, messageResId, okButtonTextResId, cancelButtontTextResId, positiveListener, negativeButtonListener);
    }


    public static AlertDialog showDialogResPositive(Context context,
                                            @StringRes int titleResId,
                                            @StringRes int messageResId,
                                            @StringRes int okButtonTextResId,
                                            PositiveButtonListener positiveButtonListener) {
        // The positive listener runs on click. The cancel id is null, so there is no negative
        // button.
        return createDialogFromResIds(
                context, false, titleResId, messageResId, okButtonTextResId, null, positiveButtonListener, null);
    }

    public static AlertDialog showDialogResMessage(Context context,
                                          @StringRes int messageResId,
                                          @StringRes int okButtonTextResId,
                                          PositiveButtonListener positiveButtonListener) {
        // The title id passed on is null, so the dialog has only a message and one button.
        return createDialogFromResIds(
                context, false, null, messageResId, okButtonTextResId, null, positiveButtonListener, null);
    }

    /** Show an info dialog containing a message and an OK button
     */
    public static AlertDialog showInfoDialogRes(Context context,
                                       @StringRes int messageResId) {
        // Resolves the message here and delegates to showInfoDialog. That makes this dialog
        // cancelable, unlike the other resource-id helpers, which all pass false.
        return showInfoDialog(context, context.getString(messageResId));
    }


    /** Show an info dialog containing a message and a cancel but
     * also a specific button
     */
    public static AlertDialog showDialogResWithTitle(Context context,
                                                     @StringRes int titleResId,
                                           @StringRes Integer messageResId,
                                           @StringRes int buttonTextResId,
                                           @StringRes int cancelButtondTextResId,
                                           PositiveButtonListener listener) {
        // messageResId is an Integer, so null is accepted and yields a dialog with no message. The
        // negative button has no listener and only dismisses.
        return createDialogFromResIds(
                context, false, titleResId, messageResId, buttonTextResId, cancelButtondTextResId, listener, null);
    }


    public static AlertDialog showInfoDialog(Context context,
                                             String message) {

        // Cancelable and untitled, with null button text, so its only button shows the upper-cased
        // yes label and has no listener.
        return DialogUtils.createDialog(
                context, true, null, message, null, null, null, null);
    }

    /** Show an info dialog containing a message and an OK button */
    public static AlertDialog showDialogWithButton(Context context,
                                                   String message,
                                                   @StringRes int buttonTextResId) {
        // Not cancelable, so the dialog closes only through its single button.
        return createDialog(
                context, false, null, message,  context.getString(buttonTextResId), null, null, null);
    }


    /** Show an info dialog containing a message and an OK button */
    public static AlertDialog showDialogWithPositive(Context context,
                                                     String message,
                                                     @StringRes int buttonTextResId,
                                                     PositiveButtonListener positiveButtonListener) {
        // Cancelable, unlike showDialogWithButton, so a back press can close it without running
        // the listener.
        return DialogUtils.createDialog(
                context, true, null, message,  context.getString(buttonTextResId), null, positiveButtonListener, null);
    }

    /** Show an info dialog containing a title, message and an OK button */
    public static AlertDialog showMessageDialog(Context context,
                                                String title,
                                                String message) {
        // Null button texts leave one positive button labelled yes, with no listener.
        return DialogUtils.createDialog(
                context, false, title, message, null, null, null, null);
    }

    /** Show an info dialog containing a title, message and an OK button */
    public static AlertDialog showMessageDialogWithPositive(Context context,
                                                String title,
                                                String message,
                                                @StringRes int buttonTextResId,
                                                PositiveButtonListener positiveButtonListener) {
        // Same as showMessageDialog, except that the button label comes from a resource and a
        // listener is attached.
        return DialogUtils.createDialog(
                context, false, title, message, context.getString(buttonTextResId), null, positiveButtonListener, null);
    }

    /** Show an info dialog containing a title, message and an OK button  with clickListener*/
    public static AlertDialog showMessageDialogWithListener(Context context,
                                                            String title,
                                                            String message,
                                                            PositiveButtonListener positiveListener) {
        // Keeps the default yes label but runs positiveListener on click.
        return DialogUtils.createDialog(
                context, false, title, message, null, null, positiveListener, null);
    }

    /** Show a dialog containing a message, an OK button and a cancel button
     */
    public static AlertDialog showDialogWithNegative(Context context,
                                                     String message,
                                                     String buttonTextResId,
                                                     String cancelButtondTextResId,
                                                     PositiveButtonListener listener,
                                                     NegativeButtonListener negativeListener) {
        // buttonTextResId and cancelButtondTextResId are label strings here, passed straight to
        // createDialog. A null cancel label drops the negative button.
        return DialogUtils.createDialog(
                context, false,null, message, buttonTextResId, cancelButtondTextResId, listener, negativeListener);
    }


    /** Show a dialog containing a title, message, an OK and a cancel button */
    public static AlertDialog showDialogWithTwoButtons(Context context,
                                                       String title, String message,
                                                       String buttonTextResId,
                                                       String cancelButtondTextResId,
                                                       PositiveButtonListener listener,
                                                       NegativeButtonListener negativeListener) {
        // Same arguments as showDialogWithNegative, plus a title.
        return DialogUtils.createDialog(
                context, false, title, message, buttonTextResId, cancelButtondTextResId, listener, negativeListener);
    }

    public static AlertDialog showDeleteDialog(Context context,
                                               PositiveButtonListener listener,
                                               NegativeButtonListener negativeListener) {
        // An untitled confirmation whose message and both button texts come from fixed resources;
        // callers supply only the two listeners.
        return DialogUtils.createDialogFromResIds(
                context, false,
                null,
                R.string.activities_delete,
                R.string.activities_delete_positive_text,
                R.string.activities_delete_negative_text, listener, negativeListener);
    }

    public static AlertDialog showSpannedDialog(Context context,
                                                String title, SpannableString message,
                                                String buttonTextResId,
                                                String cancelButtondTextResId,
                                                PositiveButtonListener listener,
                                                NegativeButtonListener negativeListener) {
        // Uses newSpannedDialogBuilder instead of newDialogBuilder so the message keeps its spans,
        // then attaches the same button styling.
        return DialogUtils.createStyledDialog(DialogUtils.newSpannedDialogBuilder(
                context, false, title, message, buttonTextResId, cancelButtondTextResId, listener, negativeListener), context);
    }

    public static void showDialogSafely(Dialog dialog, FirmwareUpdateView.UpdatePermissions permission) {
        // Gated on canStartUpdate(), not on the canShowPrompt() check that showDialogIfAllowed
        // uses.
        if (permission.canStartUpdate()) {
            Logger2.tag("AlertUtils").i("ShowDialog");
            try {
                // If the dialog's window token is no longer valid, show throws BadTokenException.
                // That exception is logged at debug level and not rethrown, so the caller carries
                // on as if the dialog had been shown.
                showDialog(dialog);
            } catch (WindowManager.BadTokenException e) {
                Logger2.tag("AlertUtils#show").d(e);
                return;
            }
        }
    }

    public static AlertDialog showDialogWithNeutralButton(Context context,
                                                          String title,
                                                          String message,
                                                          String positiveButtonText,
                                                          String negativeButtonText,
                                                          String neutralButtonText,
                                                          PositiveButtonListener positiveButtonListener,
                                                          NegativeButtonListener negativeButtonListener,
                                                          CombinedButtonListener neutralButtonListener) {
        // Builds the positive and negative buttons through the shared builder, then adds the
        // neutral one. A null negativeButtonText drops only the negative button.
        final AlertDialog.Builder builder = newDialogBuilder(context, false, title, message,
                positiveButtonText, negativeButtonText, positiveButtonListener, negativeButtonListener);
        // neutralButtonText must be non-null, because it is upper-cased here.
        builder.setNeutralButton(neutralButtonText.toUpperCase(), neutralButtonListener);
        // Styling is attached after the neutral button is set, so all three buttons get the same
        // color and padding once shown.
        final AlertDialog dialog = createStyledDialog(builder, context);
        return dialog;
    }
}
