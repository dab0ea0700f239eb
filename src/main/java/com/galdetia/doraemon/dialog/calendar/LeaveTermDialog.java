/*
 * Presents a bottom-gravity dialog at a 0.6 width ratio, built from dialog_fragment_leave_term
 * with an optional title, optional content and confirm and cancel buttons. Setters store the
 * title, content and listeners in fields. onViewCreated applies them to the inflated views and
 * tints both buttons with AppConfig.themeColor, and afterwards the text setters also update the
 * views directly. Each button gets the caller's listener when one was set before onViewCreated,
 * otherwise defaultListener, which only dismisses.
 */
package com.galdetia.doraemon.dialog.calendar;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.dialog.BaseDialogFragment;

/**
 * 带确认和取消按钮的对话框
 */
public class LeaveTermDialog extends BaseDialogFragment {

    /**
     * 内容标题
     */
    private CharSequence titleText;
    /**
     * Stays null until onViewCreated, which is how setTitleText tells whether the view exists yet.
     */
    private TextView titleView;

    /**
     * 内容文字
     */
    private CharSequence contentText;

    private TextView contentView;

    /**
     * 取消按钮文字
     */
    private CharSequence cancelText;

    /**
     * 取消按钮点击事件
     */
    private OnClickListener cancelListener;

    /**
     * 确认按钮文字
     */
    private CharSequence confirmText;

    /**
     * 确认按钮点击事件
     */
    private OnClickListener confirmListener;

    private Button confirmButton;
    private Button cancelButton;

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public double getWidthRatio() {
        // Narrower than the 0.8 ratio the other dialogs here return.
        return 0.6d;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.divide_title);
        titleView = view.findViewById(R.id.txt_title);
        titleView.setText(titleText);
        // A null or empty title is hidden with GONE, so it takes no space in the layout.
        titleView.setVisibility(!TextUtils.isEmpty(titleText) ? VISIBLE : GONE);
        contentView = view.findViewById(R.id.txt_content);
        contentView.setText(contentText);
        contentView.setVisibility(TextUtils.isEmpty(contentText) ? GONE : VISIBLE);
        confirmButton = view.findViewById(R.id.btn_confirm);
        // Uses the default_text_confirm string whenever confirmText is null or empty.
        confirmButton.setText(!TextUtils.isEmpty(confirmText) ? confirmText : getString(R.string.default_text_confirm));
        // Text colors are the color_button_disable resource first, then the theme color four
        // times; AppConfig.themeColor must be a string Color.parseColor accepts, or this throws
        // IllegalArgumentException.
        confirmButton.setTextColor(DrawableUtils.createTextColorStateList(getContext().getResources().getColor(R.color.color_button_disable),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor)));
        // A caller-supplied listener replaces defaultListener entirely, so dismiss is not called for
        // this button unless that listener calls it.
        confirmButton.setOnClickListener(this.confirmListener == null ? this.defaultListener : this.confirmListener);
        cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setText(!TextUtils.isEmpty(confirmText) ? cancelText : getString(R.string.default_text_cancel));
        cancelButton.setTextColor(DrawableUtils.createTextColorStateList(getContext().getResources().getColor(R.color.color_button_disable),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor)));
        cancelButton.setOnClickListener(this.cancelListener == null ? this.defaultListener : this.cancelListener);
    }

    /**
     * 设置取消的监听器
     */
    public void setCancelListener(OnClickListener l) {
        // Read only in onViewCreated, so it has to be set before the dialog's view is created to
        // reach the button.
        this.cancelListener = l;
    }

    /**
     * 设置确定的监听器
     */
    public void setConfirmListener(OnClickListener l) {
        this.confirmListener = l;
    }

    /**
     * 设置内容文本
     */
    public void setContentText(CharSequence text) {
        // Ignores null or empty text and keeps whatever was stored before, so the content cannot
        // be cleared this way.
        if (!TextUtils.isEmpty(text)) {
            this.contentText = text;
        }
        // When the view already exists the new text is shown at once; its visibility is left as
        // onViewCreated set it.
        if (contentView != null) {
            contentView.setText(contentText);
        }
    }

    /**
     * Used for any button whose listener is null; it dismisses on either button id and does
     * nothing for other views.
     */
    private OnClickListener defaultListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                case R.id.btn_confirm:
                    dismiss();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = R.layout.dialog_fragment_leave_term;
        return inflater.inflate(layoutId, container, false);
    }

    /**
     * 设置标题文本
     */
    public void setTitleText(CharSequence text) {
        // Same rule as setContentText: null or empty input keeps the old title, and the view is
        // updated only once it exists.
        if (!TextUtils.isEmpty(text)) {
            this.titleText = text;
        }
        if (titleView != null) {
            titleView.setText(titleText);
        }
    }
}
