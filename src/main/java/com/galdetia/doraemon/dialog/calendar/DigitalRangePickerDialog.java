/*
 * Lets the user pick a whole number from initialCount up to maxCount with minus and plus icons and
 * a select-all shortcut, then confirm or cancel. Callers set the counts, text and listeners first.
 * onViewCreated resets count to initialCount, hides the selector unless maxCount exceeds 1, wires
 * every control and tints it from AppConfig.themeColor. countListener then keeps count, its label
 * and the enabled state of minus and plus in step. getCount gives the result until onDestroyView
 * resets count, initialCount and maxCount to 1.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.dialog.BaseDialogFragment;

/**
 * 数字选择弹框
 */
public class DigitalRangePickerDialog extends BaseDialogFragment {

    /**
     * 当前数量
     */
    private int count = 1;
    /**
     * 初始化数量
     */
    private int initialCount = 1;
    /**
     * 最大数量
     */
    private int maxCount = 1;

    /**
     * 内容标题
     */
    private CharSequence titleText;
    private TextView titleView;
    private CharSequence contentText;
    private TextView contentView;
    /**
     * Holds the stepper; it is shown only when maxCount is above 1.
     */
    private ConstraintLayout selectorLayout;
    private ImageView minusView;
    private ImageView plusView;
    private TextView countView;
    private TextView maxView;
    private TextView selectAllView;

    /**
     * Shared click handler for the stepper, the select-all text and, when no listener was
     * supplied, both buttons. count only changes here while the dialog is shown.
     */
    private OnClickListener countListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 全选到最大值
                case R.id.textview_all_select:
                    // Example: with maxCount 5, a count of 2 becomes 5, which disables plus and
                    // leaves minus enabled unless initialCount is also 5.
                    count = maxCount;
                    updateCount(count);
                    break;
                // 减少
                case R.id.imageview_minus:
                    // There is no bound check here; the floor is kept by updateCount disabling
                    // minusView once count equals initialCount. For example, with initialCount 1 a
                    // count of 2 goes to 1 and minus turns off.
                    count--;
                    updateCount(count);
                    break;
                // 累加
                case R.id.imageview_plus:
                    // Likewise the ceiling comes from plusView being disabled at maxCount: with
                    // maxCount 3 a count of 2 goes to 3 and plus turns off.
                    count++;
                    updateCount(count);
                    break;
                // Reached only when no caller listener was set for that button; count keeps its
                // value after the dismiss until onDestroyView.
                case R.id.btn_cancel:
                case R.id.btn_confirm:
                    dismiss();
                    break;
                default:
                    break;
            }
        }

        // The enabled state uses equality, not a range test, so each icon turns off exactly at its
        // own bound. The parameter shadows the field, but every caller passes the field's value.
        private void updateCount(int count) {
            minusView.setEnabled(count != initialCount);
            plusView.setEnabled(count != maxCount);
            countView.setText(String.valueOf(count));
        }
    };
    /**
     * Button listeners are read only in onViewCreated, so set them before the view is created.
     */
    private OnClickListener confirmListener;
    private OnClickListener cancelListener;

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public double getWidthRatio() {
        return 0.8d;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.txt_title);
        titleView.setText(titleText);
        titleView.setVisibility(!TextUtils.isEmpty(titleText) ? VISIBLE : GONE);
        contentView = view.findViewById(R.id.txt_content);
        contentView.setText(contentText);
        contentView.setVisibility(!TextUtils.isEmpty(contentText) ? VISIBLE : GONE);
        selectorLayout = view.findViewById(R.id.layout_selector);
        selectorLayout.setVisibility(maxCount > 1 ? VISIBLE : GONE);
        minusView = view.findViewById(R.id.imageview_minus);
        minusView.setOnClickListener(countListener);
        // Reset on every view creation so a reopened dialog starts from initialCount again, which
        // also makes the next line always disable minusView.
        count = initialCount;
        minusView.setEnabled(count != initialCount);

        ViewUtils.setImageTint(minusView, DrawableUtils.createTextColorStateList(
                getContext().getResources().getColor(R.color.color_icon_disable_tint),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor)));

        plusView = view.findViewById(R.id.imageview_plus);
        plusView.setOnClickListener(countListener);
        // Plus starts disabled when initialCount equals maxCount, for example when both are 3.
        plusView.setEnabled(count != maxCount);

        ViewUtils.setImageTint(plusView, DrawableUtils.createTextColorStateList(
                getContext().getResources().getColor(R.color.color_icon_disable_tint),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor)));

        // The textview_pay_now view shows the current count, starting at initialCount.
        countView = view.findViewById(R.id.textview_pay_now);
        countView.setText(String.valueOf(initialCount));
        maxView = view.findViewById(R.id.textview_can_pay_max);
        maxView.setText(String.valueOf(maxCount));

        selectAllView = view.findViewById(R.id.textview_all_select);
        selectAllView.setOnClickListener(countListener);
        selectAllView.setTextColor(Color.parseColor(AppConfig.themeColor));
        ViewUtils.setBackground(selectAllView, DrawableUtils.createRoundedBackground(10, 2, Color.parseColor(AppConfig.themeColor),
                getContext().getResources().getColor(R.color.color_disable_background)));

        Button confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        // A caller listener replaces countListener on this button, so the dialog stays open unless
        // that listener dismisses it.
        confirmButton.setOnClickListener(this.confirmListener == null ? countListener : this.confirmListener);

        Button cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        cancelButton.setOnClickListener(this.cancelListener == null ? countListener : this.cancelListener);
    }

    /**
     * Returns 1 once onDestroyView has run, so read it while the view still exists.
     */
    public int getCount() {
        return count;
    }

    /**
     * 设置取消的监听器
     */
    public void setCancelListener(OnClickListener l) {
        this.cancelListener = l;
    }

    /**
     * 设置确定的监听器
     */
    public void setConfirmListener(OnClickListener l) {
        this.confirmListener = l;
    }

    /**
     * Not validated. onViewCreated reads it for the selector, the max label and the plus state,
     * and countListener reads it on each click, so set it before showing.
     */
    public void setMaxCount(int max) {
        this.maxCount = max;
    }

    /**
     * 设置内容文本
     */
    public void setContentText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            this.contentText = text;
        }
        if (contentView != null) {
            contentView.setText(contentText);
        }
    }

    /**
     * 设置初始化数量
     */
    public void setInitialCount(int initialCount) {
        // Also the floor for minus. It is reset to 1 in onDestroyView, so set it again before each
        // showing of the same instance.
        this.initialCount = initialCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = R.layout.dialog_fragment_picker_digital_range;
        return inflater.inflate(layoutId, container, false);
    }

    /**
     * 设置标题文本
     */
    public void setTitleText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            this.titleText = text;
        }
        if (titleView != null) {
            titleView.setText(titleText);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        count = 1;
        initialCount = 1;
        maxCount = 1;
    }
}
