/*
 * Builds a warning dialog at the bottom of the screen from an optional title, optional content
 * text and an ordered set of keyed buttons. Callers register buttons with putButton, which records
 * the key order and a DialogButton config. onViewCreated shows the title and content, maps the
 * CANCEL key onto the layout's fixed cancel button and inflates one row for each other key.
 * Buttons without their own listener dismiss the dialog. dismiss wipes all keys, views and
 * configs, so buttons must be put again before the dialog is shown anew.
 */
package com.galdetia.doraemon.dialog2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.dialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通用提示对话框<br><br>
 */
public class WarnDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Keys in insertion order, which is the order the buttons are built in; addButtonKey keeps
     * each key only once.
     */
    private ArrayList<String> buttonKeys = new ArrayList<>();                 // 按钮键值
    /**
     * Views built for each key in onViewCreated; putButton uses them to update a button already on
     * screen.
     */
    private HashMap<String, Button> buttons = new HashMap<>();                // 按钮
    private HashMap<String, DialogButton> buttonConfigs = new HashMap<>();    // 按钮配置
    private TextView titleView;                                       // 标题
    private TextView contentView;                                     // 正文

    private CharSequence title;                                       // 标题文本
    private CharSequence content;                                     // 正文文本

    /**
     * 添加按钮键值
     *
     * @param key 键值
     */
    private void addButtonKey(String key) {
        if (!buttonKeys.contains(key)) {
            buttonKeys.add(key);
        }
    }

    /**
     * 正常关闭方法
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // After the base dismiss, all button state is cleared, so a reused instance starts with no
        // buttons.
        buttonKeys.clear();
        buttons.clear();
        buttonConfigs.clear();
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        titleView = v.findViewById(R.id.txt_hint_title);
        titleView.setText(title);
        // The title and content views are hidden when their text is null or empty.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentView = v.findViewById(R.id.txt_hint_content);
        contentView.setText(content);
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        LinearLayout btnLayout = v.findViewById(R.id.btnLayout);
        Button cancelButton = v.findViewById(R.id.btn_cancel);
        // Keys are handled in the order they were put. CANCEL reuses the fixed cancel button from
        // the layout, while every other key gets a new row appended to btnLayout.
        for (String key : buttonKeys) {
            switch (key) {
                case "CANCEL":
                    cancelButton.setVisibility(buttonConfigs.get(key).getVisibility());
                    cancelButton.setText(buttonConfigs.get(key).getText());
                    // A color value of 0 is skipped, leaving the color set by the layout.
                    if (buttonConfigs.get(key).getTextColor() != 0) {
                        cancelButton.setTextColor(buttonConfigs.get(key).getTextColor());
                    }
                    // this::onClick routes to this fragment's onClick, which dismisses the dialog.
                    cancelButton.setOnClickListener(buttonConfigs.get(key).getClickListener() != null ? buttonConfigs.get(key).getClickListener() : this::onClick);
                    buttons.put(key, cancelButton);
                    break;
                default:
                    addButton(btnLayout, key);
                    break;
            }
        }
    }

    void addButton(LinearLayout layout, String key) {
        View dialogBtn = getLayoutInflater().inflate(R.layout.dialog_fragment_warn_button, null);
        // Weight 1 on every row lets the rows share the layout's free space evenly.
        dialogBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        View topDividerLine = dialogBtn.findViewById(R.id.top_divider_line);
        Button btn = dialogBtn.findViewById(R.id.btn_action);
        btn.setTag(key);
        if (buttonConfigs.get(key).getTextColor() != 0) {
            btn.setTextColor(buttonConfigs.get(key).getTextColor());
        }
        if (buttonConfigs.containsKey(key)) {
            btn.setText(buttonConfigs.get(key).getText());
        } else {
            btn.setText(null);
        }

        if (buttonConfigs.containsKey(key)) {
            // The divider above a row is hidden only for the first row in a dialog with neither
            // title nor content; otherwise it follows the button's visibility. For example, with
            // no title, no content and two buttons, the first row has no divider and the second
            // has one.
            topDividerLine.setVisibility((titleView.getVisibility() == View.GONE && contentView.getVisibility() == View.GONE && layout.getChildCount() == 0)
                    ? View.GONE : buttonConfigs.get(key).getVisibility());
            btn.setVisibility(buttonConfigs.get(key).getVisibility());
        } else {
            topDividerLine.setVisibility(View.GONE);
            btn.setVisibility(View.GONE);
        }
        if (buttonConfigs.containsKey(key)) {
            // The click listener goes on the inflated row, not on the inner button.
            dialogBtn.setOnClickListener(buttonConfigs.get(key).getClickListener() != null ? buttonConfigs.get(key).getClickListener() : this::onClick);
        } else {
            dialogBtn.setOnClickListener(this);
        }
        buttons.put(key, btn);
        layout.addView(dialogBtn);
    }

    public void putButton(String key, DialogButton btn) {
        addButtonKey(key);
        buttonConfigs.put(key, btn);
        // If a view for this key already exists, the new config is applied to it at once; before
        // onViewCreated, only the config is stored and used when the view is built.
        if (buttons.containsKey(key)) {
            if (buttons.get(key) == null) {
                return;
            }
            buttons.get(key).setText(btn.getText());
            if (btn.getTextColor() != 0) {
                buttons.get(key).setTextColor(btn.getTextColor());
            }
            buttons.get(key).setVisibility(btn.getVisibility());
            buttons.get(key).setOnClickListener(btn.getClickListener());
        }
    }

    /**
     * 设置正文文字
     *
     * @param content 文字内容
     */
    public void setContent(CharSequence content) {
        // Null or empty text is ignored and the earlier content is kept; if the view exists, it is
        // refreshed and hidden when the kept text is empty.
        if (!TextUtils.isEmpty(content)) {
            this.content = content;
        }
        if (contentView != null) {
            contentView.setText(this.content);
            contentView.setVisibility(TextUtils.isEmpty(this.content) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(CharSequence title) {
        // Same rule as setContent: empty input keeps the earlier title.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        if (titleView != null) {
            titleView.setText(this.title);
            titleView.setVisibility(TextUtils.isEmpty(this.title) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 点击事件
     *
     * @param v 控件
     */
    @Override
    public void onClick(View v) {
        // Default action for any button without its own listener.
        dismiss();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_warn, container, false);
    }

    @Override
    public double getWidthRatio() {
        return 1;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }
}
