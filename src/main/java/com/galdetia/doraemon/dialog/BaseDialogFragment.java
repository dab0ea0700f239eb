/*
 * Base for dialog fragments shown at the bottom by default: it lays out the dialog window from
 * overridable gravity, size ratio and animation hooks, and ties the dialog to an optional anchor
 * view and dismiss listener. onCreate sets the base style, then onActivityCreated hands the
 * created dialog to applyWindowLayout, which reads isTouchOutsideCancelable, getGravity,
 * getWidthRatio, getHeightRatio and getWindowStyle, so subclasses reshape the window by overriding
 * those methods. setAnchorView disables and selects the anchor while the dialog shows, and
 * onDismiss undoes that and forwards to the dismiss listener.
 */
package com.galdetia.doraemon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bookfast.fitness.theyogashala.R;

public abstract class BaseDialogFragment extends DialogFragment {

    protected View anchorView;
    /**
     * Defaults to false, so the base dialog ignores outside touches and back presses unless a
     * subclass or caller changes it.
     */
    protected boolean touchOutsideCancelable = false;
    protected DialogInterface.OnDismissListener dismissListener;

    /**
     * Looks up the platform status_bar_height dimension by name and returns 0 when no resource id
     * is found, so the height math then subtracts nothing.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void dismiss() {
        // Only dismissals through this method hide the keyboard; onDismiss does not call
        // hideKeyboard.
        hideKeyboard();
        super.dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Returns early when this fragment is already in the manager's fragment list, so
            // showing a reused instance again is skipped.
            if (manager.getFragments() != null && (manager.getFragments() == null || manager.getFragments().contains(this))) {
                return;
            }
            // Commits a removal of this fragment in its own transaction before super.show adds it
            // again under the tag.
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(this);
            ft.commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void hideKeyboard() {
        // Needs an attached activity; returns without action when no view holds focus, since there
        // is then no window token to hide the keyboard from.
        if (getActivity().getCurrentFocus() == null) return;
        InputMethodManager im =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(this.getActivity().getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void applyWindowLayout(final Dialog dialog) {
        // The one flag drives both outside-touch and back-key cancelling.
        dialog.setCanceledOnTouchOutside(isTouchOutsideCancelable());
        dialog.setCancelable(isTouchOutsideCancelable());
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = getGravity();
        params.verticalMargin = 0.0f;
        params.horizontalMargin = 0.0f;
        int clientWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;
        int clientHeight = this.getContext().getResources().getDisplayMetrics().heightPixels;

        // With the default ratio WRAP_CONTENT (-2) the product is negative and the width wraps; a
        // ratio of 1 on a 1080-pixel-wide screen gives 1080.
        int dialogWidth = (int) (clientWidth * getWidthRatio());
        if (dialogWidth <= 0) {
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            params.width = dialogWidth;
        }

        // The status bar height comes off the scaled height: ratio 0.9 on a 2000-pixel screen with
        // a 60-pixel bar gives 1740, above 0.8 × 2000 = 1600, so the window pans; the default
        // ratio gives a negative value, which wraps and resizes.
        int dialogHeight = (int) (clientHeight * getHeightRatio()) - getStatusBarHeight();
        if (dialogHeight <= 0) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = dialogHeight;
        }
        // tall dialogs pan for the keyboard, the others resize
        if (clientHeight * 0.8 < dialogHeight) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        params.windowAnimations = getWindowStyle();

        window.setAttributes(params);
    }

    /***
     * 是否点击外部之后可以关闭弹出层
     */
    public boolean isTouchOutsideCancelable() {
        return touchOutsideCancelable;
    }

    public void setTouchOutsideCancelable(boolean touchOutsideCancelable) {
        this.touchOutsideCancelable = touchOutsideCancelable;
    }

    /**
     * anchorView must be non-null; it stays disabled and selected until onDismiss restores it.
     */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        // set disabled when showing
        this.anchorView.setEnabled(false);
        this.anchorView.setSelected(true);
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    protected int getWindowStyle() {
        return R.style.WindowPopBottomStyle;
    }

    public int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Returns WRAP_CONTENT (-2), which applyWindowLayout turns into a wrapped size because the
     * scaled value is then at most zero.
     */
    public double getWidthRatio() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public double getHeightRatio() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the dialog exists, so getDialog() returns the dialog whose window gets the layout.
        applyWindowLayout(getDialog());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the dialog style is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.BaseDialogFragmentStyle);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // resume state for anchor view
        if (anchorView != null) {
            anchorView.setEnabled(true);
            anchorView.setSelected(false);
        }
        if (dismissListener != null)
            dismissListener.onDismiss(dialog);

        super.onDismiss(dialog);
    }
}
