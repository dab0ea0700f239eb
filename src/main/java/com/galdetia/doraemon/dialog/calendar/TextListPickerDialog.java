/*
 * Shows a RecyclerView list of items through SelectableListAdapter and tracks what the user picks:
 * selectedIds collects each item's subtitle and selectedNames its title. In SINGLE mode a click
 * replaces both lists, and in CHECK mode, the default, it toggles the entry. After each click the
 * confirm button is enabled only while selectedNames is non-empty. Callers set items, then
 * optional preselected names, text and listeners, before the view is created, and can read
 * getSelectedNames until onDestroyView drops the items and selections.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter2.SelectableListAdapter;
import com.galdetia.doraemon.adapter2.SelectableListAdapter.ListItem;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.dialog.BaseDialogFragment;

import java.util.ArrayList;

/**
 * 文本列表选择弹框
 */
public class TextListPickerDialog<O extends ListItem> extends BaseDialogFragment {

    /**
     * 内容标题
     */
    private CharSequence titleText;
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
    private Button cancelButton;

    /**
     * 取消按钮点击事件
     */
    private OnClickListener cancelListener;

    /**
     * 确认按钮文字
     */
    private CharSequence confirmText;
    private Button confirmButton;

    private View dividerView;

    /**
     * 确认按钮点击事件
     */
    private OnClickListener confirmListener;

    /**
     * Handed to the adapter as the same list object; setItems swaps in a new list, and null
     * becomes an empty one.
     */
    private ArrayList<O> items = new ArrayList<>();
    /**
     * Defaults to CHECK; it is passed to the adapter and switched on in onItemClick.
     */
    private SelectableListAdapter.SelectionMode selectionMode = SelectableListAdapter.SelectionMode.CHECK;
    private ArrayList<String> selectedIds = new ArrayList<>();
    private ArrayList<String> selectedNames = new ArrayList<>();

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public double getWidthRatio() {
        return 0.8d;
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
     * Returns the live list, which later clicks keep changing, until onDestroyView replaces it
     * with a new one.
     */
    public ArrayList<String> getSelectedNames() {
        return selectedNames;
    }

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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        dividerView = view.findViewById(R.id.divide_title);
        // The divider is hidden when exactly one name was preselected.
        if (this.selectedNames.size() == 1) {
            this.dividerView.setVisibility(View.GONE);
        }
        titleView = view.findViewById(R.id.txt_title);
        titleView.setText(titleText);
        titleView.setVisibility(!TextUtils.isEmpty(titleText) ? VISIBLE : GONE);
        contentView = view.findViewById(R.id.txt_content);
        contentView.setText(contentText);
        contentView.setVisibility(!TextUtils.isEmpty(contentText) ? VISIBLE : GONE);
        // The anonymous adapter subclass is where selections are recorded; it uses confirmButton,
        // which is assigned a few lines later, before any click can arrive.
        SelectableListAdapter<O> adapter = new SelectableListAdapter<O>(selectionMode, items) {
            @Override
            public void onItemClick(ListItem data) {
                switch (selectionMode) {
                    // Example: clicking an item titled "A" when selectedNames is ["B"] leaves
                    // ["A"] in selectedNames and only that item's subtitle in selectedIds.
                    case SINGLE:
                        selectedIds.clear();
                        selectedIds.add(data.getSubtitle());
                        selectedNames.clear();
                        selectedNames.add(data.getTitle());
                        break;
                    case CHECK:
                        // Toggles by value: with selectedNames ["A"], clicking "A" empties the
                        // list, and the line below then disables confirm.
                        if (selectedIds.contains(data.getSubtitle())) {
                            selectedIds.remove(data.getSubtitle());
                        } else {
                            selectedIds.add(data.getSubtitle());
                        }
                        if (selectedNames.contains(data.getTitle())) {
                            selectedNames.remove(data.getTitle());
                        } else {
                            selectedNames.add(data.getTitle());
                        }
                        break;
                }
                // Only selectedNames decides this; selectedIds is not checked.
                confirmButton.setEnabled(!selectedNames.isEmpty());
            }
        };
        // This local shadows the contentView field, which keeps pointing at txt_content; the list
        // is hidden when items is empty.
        RecyclerView contentView = view.findViewById(R.id.recycler_text_list);
        contentView.setAdapter(adapter);
        contentView.setVisibility(!items.isEmpty() ? View.VISIBLE : View.GONE);
        confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setText(!TextUtils.isEmpty(confirmText) ? confirmText : getString(R.string.default_text_confirm));
        confirmButton.setTextColor(DrawableUtils.createTextColorStateList(getContext().getResources().getColor(R.color.color_button_disable),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor)));
        // A caller-supplied listener replaces defaultListener, so dismiss runs only if that listener
        // calls it.
        confirmButton.setOnClickListener(this.confirmListener == null ? this.defaultListener : this.confirmListener);
        // The initial state comes from any preselected names; after setItems with no
        // setSelectedNames call, confirm starts disabled.
        confirmButton.setEnabled(!selectedNames.isEmpty());
        cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setText(!TextUtils.isEmpty(confirmText) ? cancelText : getString(R.string.default_text_cancel));
        cancelButton.setTextColor(DrawableUtils.createTextColorStateList(getContext().getResources().getColor(R.color.color_button_disable),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor)));
        cancelButton.setOnClickListener(this.cancelListener == null ? this.defaultListener : this.cancelListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = R.layout.dialog_fragment_picker_text_list;
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Replaces the lists rather than clearing them in place, so any list a caller passed in
        // keeps its contents.
        items = new ArrayList<>();
        selectedIds.clear();
        selectedNames = new ArrayList<>();
    }

    /**
     * Clears both selection lists in place, so call setSelectedNames after setItems; in the other
     * order it would empty the list the caller just passed.
     */
    public void setItems(ArrayList<O> items) {
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.selectedIds.clear();
        this.selectedNames.clear();

    }

    /**
     * Keeps the caller's list itself, so later clicks add to and remove from it; selectedIds is
     * not filled from these names and starts empty.
     */
    public void setSelectedNames(ArrayList<String> selectedNames) {
        this.selectedNames = selectedNames;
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


    /**
     * 设置取消的监听器
     */
    public void setCancelListener(OnClickListener l) {
        // Read only in onViewCreated; a null listener falls back to defaultListener, which
        // dismisses.
        this.cancelListener = l;
    }

    /**
     * 设置确定的监听器
     */
    public void setConfirmListener(OnClickListener l) {
        this.confirmListener = l;
    }
}
