package com.galdetia.doraemon.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galdetia.doraemon.calendar.DialogCallback;
import com.galdetia.doraemon.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A message dialog on an activity: a title, a content text and one text button per given button
 * text. The member can only leave it through a button. Every button closes the dialog and then
 * reports itself to the DialogCallback, if one was given; callers may replace a button's click
 * listener after showing.
 * <p>
 * button1 and button2 always exist once the dialog is shown; a button without a text is hidden.
 */
public class CustomDialog {

	public TextView button1;
	public TextView button2;
	public TextView contentText;

	private AlertDialog dialog;
	private List<TextView> buttons = new ArrayList<>();

	public void show(Activity activity, String title, String content, List<String> buttonTexts) {
		showWithCallback(activity, null, title, content, buttonTexts);
	}

	public void showWithCallback(Activity activity, final DialogCallback callback, String title, String content,
			List<String> buttonTexts) {
		float density = activity.getResources().getDisplayMetrics().density;
		// 24dp in pixels. For example, at density 2 this is 48px, with 16px bottom padding.
		int padding = Math.round(24 * density);

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding / 3);

		TextView titleText = new TextView(activity);
		titleText.setText(title);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		titleText.setTextColor(Color.BLACK);
		titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		root.addView(titleText);

		contentText = new TextView(activity);
		contentText.setText(content);
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		contentText.setGravity(Gravity.CENTER_HORIZONTAL);
		contentText.setPadding(0, padding / 2, 0, padding / 2);
		contentText.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
		root.addView(contentText);

		// Two buttons sit side by side; more are stacked.
		LinearLayout buttonRow = new LinearLayout(activity);
		// With three or more texts the buttons are stacked vertically.
		buttonRow.setOrientation(buttonTexts.size() > 2 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		buttonRow.setGravity(Gravity.END);
		root.addView(buttonRow);

		// A new list on each show, so button1, button2 and getButton refer to the latest dialog's
		// views.
		buttons = new ArrayList<>();
		// At least two buttons are made, so button1 and button2 exist even with one text or none.
		// The extra buttons get no text and are GONE.
		for (int i = 0; i < Math.max(2, buttonTexts.size()); i++) {
			TextView button = new TextView(activity);
			button.setText(i < buttonTexts.size() ? buttonTexts.get(i) : null);
			button.setVisibility(i < buttonTexts.size() ? View.VISIBLE : View.GONE);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// parseColor throws IllegalArgumentException when themeColor is not a valid colour
			// string.
			button.setTextColor(Color.parseColor(AppConfig.themeColor));
			button.setGravity(Gravity.CENTER);
			button.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The dialog closes before the callback runs, so a callback that shows another
					// dialog does not stack on this one.
					dismiss();
					if (callback != null) {
						callback.onButtonClick(CustomDialog.this, view);
					}
				}
			});
			buttonRow.addView(button);
			buttons.add(button);
		}
		button1 = buttons.get(0);
		button2 = buttons.get(1);

		dialog = new AlertDialog.Builder(activity)
				.setView(root)
				.setCancelable(false)
				.create();
		if (callback != null) {
			// onDismiss is reported only when a callback was given.
			dialog.setOnDismissListener(dialogInterface -> callback.onDismiss());
		}
		dialog.show();
	}

	/**
	 * The button views in the order of the texts given to show; button1 and button2 are the first
	 * two.
	 */
	public TextView getButton(int index) {
		// Indexes 0 and 1 always exist after show; a higher index exists only with that many
		// texts.
		return buttons.get(index);
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
