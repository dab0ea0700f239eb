/*
 * Builds a centred message popup with an optional title, optional content and a row or column of
 * buttons identified by string keys. The setters can be called before or after showing: each
 * records its value, and the button setters also register the key, then update the live view if
 * one exists. onViewCreated inflates one button view per key in insertion order, works out the
 * dividers so the first button has none on its edge, and wires clicks to the configured listener
 * or to this class's dismiss. dismiss clears all three collections, so an instance must be
 * configured again before it is shown again.
 */
package com.galdetia.doraemon.dialog2;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.dialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class HintDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private CharSequence title;
    private CharSequence content;
    private int contentGravity = Gravity.CENTER;
    private int orientation = LinearLayout.VERTICAL;

    /**
     * Button keys in the order first set; addButtonKey keeps them unique, and this order is the
     * order buttons appear in.
     */
    private ArrayList<String> buttonKeys = new ArrayList<>();
    /**
     * Live Button views by key, filled only in onViewCreated; empty before the view exists, so
     * setters then only change buttonConfigs.
     */
    private HashMap<String, Button> buttons = new HashMap<>();
    /**
     * Text, colour, visibility and listener for each key; onViewCreated reads from here.
     */
    private HashMap<String, DialogButton> buttonConfigs = new HashMap<>();

    /**
     * A linear contains check stops a key set twice from producing two buttons.
     */
    private void addButtonKey(String key) {
        if (!buttonKeys.contains(key))
            buttonKeys.add(key);
    }

    @Override
    public void dismiss() {
        // Clearing after super.dismiss discards every button and config, so showing the same
        // instance again yields no buttons unless they are set again.
        super.dismiss();
        buttonKeys.clear();
        buttons.clear();
        buttonConfigs.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_fragment_hint, container, false);
        return inflate;
    }

    @Override
    public void onViewCreated(View inflate, Bundle savedInstanceState) {
        titleView = (TextView) inflate.findViewById(R.id.txt_hint_title);
        titleView.setText(title);
        // An empty title hides the view so it takes no space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        contentView = (TextView) inflate.findViewById(R.id.txt_hint_content);
        contentView.setText(content);
        contentView.setGravity(contentGravity);
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        LinearLayout layout = (LinearLayout) inflate.findViewById(R.id.btnLayout);
        layout.setOrientation(orientation);

        for (String key : buttonKeys) {
            View buttonInflate = getLayoutInflater().inflate(R.layout.dialog_fragment_hint_button, null);
            // Weight 1 makes buttons in a horizontal row share the width equally.
            buttonInflate.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            View topDividerLine = buttonInflate.findViewById(R.id.top_divider_line);
            View leftDividerLine = buttonInflate.findViewById(R.id.left_divider_line);
            Button button = (Button) buttonInflate.findViewById(R.id.btn_action);
            button.setTag(key);
            // A colour of 0 means none was set, so the theme colour is used.
            if (buttonConfigs.get(key).getTextColor() != 0) {
                button.setTextColor(buttonConfigs.get(key).getTextColor());
            } else {
                button.setTextColor(Color.parseColor(AppConfig.themeColor));
            }
            if (buttonConfigs.containsKey(key)) {
                button.setText(buttonConfigs.get(key).getText());
            } else {
                button.setText(null);
            }
            if (buttonConfigs.containsKey(key)) {
                // The top divider is hidden only for the first button when neither title nor
                // content is shown; otherwise it follows the button's configured visibility, so
                // two buttons under a title both get one.
                topDividerLine.setVisibility(titleView.getVisibility() == View.GONE && contentView.getVisibility() == View.GONE && layout.getChildCount() == 0 ? View.GONE : buttonConfigs.get(key).getVisibility());
                switch (orientation) {
                    case LinearLayout.VERTICAL:
                        leftDividerLine.setVisibility(View.GONE);
                        break;
                    case LinearLayout.HORIZONTAL:
                        // getChildCount is 0 only for the first button, which therefore gets no
                        // left divider in a row.
                        leftDividerLine.setVisibility(layout.getChildCount() == 0 ? View.GONE : buttonConfigs.get(key).getVisibility());
                        break;
                }
                button.setVisibility(buttonConfigs.get(key).getVisibility());
            } else {
                topDividerLine.setVisibility(View.GONE);
                leftDividerLine.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
            }
            if (buttonConfigs.containsKey(key)) {
                // The listener goes on the inflated container and falls back to this, whose
                // onClick dismisses; setButton and setButtonListener later set listeners on the
                // Button view itself instead.
                buttonInflate.setOnClickListener(
                        buttonConfigs.get(key).getOnClickListener() != null ? buttonConfigs.get(key).getOnClickListener() : this
                );
            } else
                buttonInflate.setOnClickListener(this);
            // Runs after the earlier divider logic and overrides it: a column never shows left
            // dividers, and in a row the first button hides it.
            switch (orientation) {
                case LinearLayout.VERTICAL: {
                    leftDividerLine.setVisibility(View.GONE);
                    break;
                }
                case LinearLayout.HORIZONTAL: {
                    // the first button in a row has no left divider
                    if (buttons.isEmpty())
                        leftDividerLine.setVisibility(View.GONE);
                    break;
                }
            }
            // Added after the divider check, so buttons.isEmpty() above holds only for the first
            // button.
            buttons.put(key, button);
            layout.addView(buttonInflate);
        }
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public double getWidthRatio() {
        return 0.7;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * True once any setter has registered the key, even before the view exists.
     */
    public boolean hasButton(String key) {
        return buttonKeys.contains(key);
    }

    /**
     * Replaces the whole config for the key; on a live button a colour of 0 leaves the current
     * text colour as it is.
     */
    public void setButton(String key, DialogButton dialogButton) {
        addButtonKey(key);
        buttonConfigs.put(key, dialogButton);
        if (buttons.containsKey(key) && buttons.get(key) != null) {
            buttons.get(key).setText(dialogButton.getText());
            if (dialogButton.getTextColor() != 0)
                buttons.get(key).setTextColor(dialogButton.getTextColor());
            buttons.get(key).setVisibility(dialogButton.getVisibility());
            buttons.get(key).setOnClickListener(dialogButton.getOnClickListener());
        }
    }

    public void setButtonListener(String key, View.OnClickListener listener) {
        addButtonKey(key);
        if (buttonConfigs.containsKey(key)) {
            buttonConfigs.get(key).setOnClickListener(listener);
        } else {
            // A new config with no text and colour 0, so onViewCreated will fall back to the theme
            // colour.
            buttonConfigs.put(key, new DialogButton(null, 0, listener));
        }
        if (buttons.containsKey(key) && buttons.get(key) != null) {
            buttons.get(key).setOnClickListener(listener);
        }
    }

    public void setButtonText(String key, String buttonText) {
        addButtonKey(key);
        if (buttonConfigs.containsKey(key)) {
            buttonConfigs.get(key).setText(buttonText);
        } else {
            buttonConfigs.put(key, new DialogButton(buttonText));
        }
        if (buttons.containsKey(key) && buttons.get(key) != null) {
            buttons.get(key).setText(buttonText);
        }
    }

    /**
     * Read only in onViewCreated, so it must be set before the dialog is shown to have any effect.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Empty content is ignored, so these setters can replace earlier text but cannot clear it; the
     * view is refreshed only when it exists.
     */
    public void setContent(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            this.content = content;
        }
        if (contentView != null) {
            contentView.setText(this.content);
            contentView.setVisibility(TextUtils.isEmpty(this.content) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Stored for onViewCreated and applied at once when the view exists.
     */
    public void setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
        if (contentView != null) {
            contentView.setGravity(contentGravity);
        }
    }

    /**
     * Same rule as setContent: empty input keeps the previous title, and the view is hidden only
     * while no title has been set.
     */
    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        if (titleView != null) {
            titleView.setText(this.title);
            titleView.setVisibility(TextUtils.isEmpty(this.title) ? View.GONE : View.VISIBLE);
        }
    }
}
