package com.galdetia.doraemon.calendar;

/**
 * Hears what happens to a CustomDialog shown through CustomDialog.showWithCallback, which is
 * also how ResponseErrorHandler shows its dialogs.
 */
public interface DialogCallback {

    /**
     * A dialog button was tapped; the dialog is already dismissed. dialog is the CustomDialog,
     * button the tapped TextView, whose R.id.tag_first and R.id.tag_second tags carry the
     * button's action and target (null for buttons without them).
     */
    void onButtonClick(Object dialog, Object button);

    /**
     * The dialog was dismissed, by a button or otherwise.
     */
    void onDismiss();
}
