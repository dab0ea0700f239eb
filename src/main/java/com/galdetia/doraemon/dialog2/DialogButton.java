package com.galdetia.doraemon.dialog2;

import android.view.View;

/**
 * What a dialog button should look like and do: its text, its text colour (0 leaves the dialog's
 * theme colour), its visibility and its click listener (null leaves the dialog's own handling).
 * HintDialogFragment, WarnDialogFragment and CallStoreDialogFragment apply it to their buttons.
 */
public class DialogButton {
    private String text;
    private int textColor;
    /**
     * Starts visible and has no setter, so a button built here is always View.VISIBLE.
     */
    private int visibility = View.VISIBLE;
    private View.OnClickListener clickListener;

    /**
     * Text only: colour 0 and no listener, so the dialog's theme colour and own click handling
     * apply.
     */
    public DialogButton(String text) {
        this.text = text;
    }

    public DialogButton(String text, int textColor, View.OnClickListener clickListener) {
        this.text = text;
        this.textColor = textColor;
        this.clickListener = clickListener;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getVisibility() {
        return visibility;
    }

    /**
     * Both getter and setter pairs share one field; setting through either replaces what the other
     * set.
     */
    public View.OnClickListener getOnClickListener() {
        return clickListener;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
