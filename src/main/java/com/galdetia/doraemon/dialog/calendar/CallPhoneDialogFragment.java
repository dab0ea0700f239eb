/*
 * Shows a dialog at the bottom of the screen that asks whether to call a phone number; confirm
 * starts a direct call and cancel closes the dialog. The number travels in the fragment arguments:
 * the one-argument constructor stores it, onAttach reads it back along with the context, and
 * onViewCreated puts it into the message text. The same step labels the two buttons and attaches
 * their listeners, falling back to default labels and to a dismiss-only listener where the fields
 * are empty.
 */
package com.galdetia.doraemon.dialog.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.dialog.BaseDialogFragment;
import com.galdetia.doraemon.calendar.DrawableUtils;

public class CallPhoneDialogFragment extends BaseDialogFragment {
    private TextView messageView;

    private Button cancelButton, confirmButton;

    private CharSequence cancelText, confirmText;

    private View.OnClickListener cancelListener;

    private String phoneNumber;
    private Context context;

    /**
     * Fallback listener for a button that has no listener of its own; it only dismisses the
     * dialog.
     */
    private View.OnClickListener defaultClickListener = new View.OnClickListener() {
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

    /**
     * Dismisses, then starts ACTION_CALL with a tel: URI built from the number read in onAttach,
     * using the context saved there.
     */
    private View.OnClickListener callClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(intent);
        }
    };

    /**
     * The number is kept in the arguments and read back in onAttach, so it also comes back when
     * the system recreates the fragment through the constructor without one.
     */
    public CallPhoneDialogFragment(String phone) {
        Bundle arguments = new Bundle();
        arguments.putString("phoneNumber", phone);
        setArguments(arguments);
    }

    public CallPhoneDialogFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_picker_none_no_title, container, false);
    }

    @Override
    public double getWidthRatio() {
        return 0.8;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Requires that arguments were set, as the one-argument constructor does; a fragment built
        // without them has nothing to read here.
        phoneNumber = getArguments().getString("phoneNumber");
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        v.findViewById(R.id.divide_title);

        messageView = v.findViewById(R.id.txt_content);
        // The number is inserted into the dialog_call_phone_message format string.
        messageView.setText(getString(R.string.dialog_call_phone_message, phoneNumber));

        confirmButton = v.findViewById(R.id.btn_confirm);
        // A non-empty confirmText replaces the default confirm label.
        confirmButton.setText(!TextUtils.isEmpty(confirmText) ? confirmText : getString(R.string.default_text_confirm));
        confirmButton.setTextColor(DrawableUtils.createColorStateList(getContext().getResources().getColor(R.color.color_button_disable), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)));
        confirmButton.setOnClickListener(callClickListener != null ? callClickListener : defaultClickListener);
        cancelButton = v.findViewById(R.id.btn_cancel);
        cancelButton.setText(!TextUtils.isEmpty(confirmText) ? cancelText : getString(R.string.default_text_cancel));
        cancelButton.setTextColor(DrawableUtils.createColorStateList(getContext().getResources().getColor(R.color.color_button_disable), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)));
        // Without a cancelListener, the cancel button only dismisses the dialog through
        // defaultClickListener.
        cancelButton.setOnClickListener(cancelListener != null ? cancelListener : defaultClickListener);
    }
}
