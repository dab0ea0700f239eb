/*
 * Shows a full-screen dialog where the user enters the current and a new password and saves them
 * to the server. A text watcher shared by both fields keeps the save control enabled only while
 * each field holds at least eight characters. Saving checks connectivity, encodes both values with
 * PasswordEncoder and sends one asynchronous request; success tracks an event, shows a toast,
 * dismisses and reports completion, while HTTP errors and failures go to ResponseErrorHandler with
 * errorCallback. Cancelling by the close image or the back key asks for confirmation when either
 * field has text, then clears the fields, dismisses and reports the cancel.
 */
package com.galdetia.doraemon.dialog.password;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.calendar.DialogCallback;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.PasswordEncoder;
import com.galdetia.doraemon.calendar.ResponseErrorHandler;
import com.galdetia.doraemon.calendar.TagBinder;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.data.request.ChangePasswordRequest;
import com.galdetia.doraemon.data.response.my.ChangePasswordResponse;
import com.galdetia.doraemon.dialog.BaseDialogFragment;
import com.galdetia.doraemon.dialog2.DialogButton;
import com.galdetia.doraemon.dialog2.WarnDialogFragment;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.dialog.account.step.CompletionListener;
import com.galdetia.doraemon.view.CustomDialog;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description：修改密码
 */
public class ChangePasswordDialog extends BaseDialogFragment {

    /**
     * Optional receiver of the outcome; every use is null-checked, so nothing is reported while it
     * is unset. It is read at call time, so setting it any time before the user finishes is
     * enough.
     */
    private CompletionListener completionListener;
    /**
     * Its enabled state is the input-length gate and also blocks a second submit while a request
     * is pending.
     */
    private TextView saveView;
    private ImageView cancelImage;

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;

    @Override
    public boolean isTouchOutsideCancelable() {
        return true;
    }

    /**
     * Both size ratios return 1.0, so the base class is asked for the whole available height and
     * width.
     */
    @Override
    public double getHeightRatio() {
        return 1.0;
    }

    @Override
    public double getWidthRatio() {
        return 1.0;
    }


    /**
     * One listener serves the close image and the save control, dispatching on view id; any other
     * id is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_cancel:
                    onCancelClicked(view);
                    break;
                case R.id.edit_passwd_save:
                    changePassword();
                    break;
            }
        }
    };

    /**
     * Set on both fields and on the root view, so the back key acts the same wherever focus is. It
     * acts only on key release and consumes that event; the press and all other keys return false
     * for default handling. It hides the keyboard, then reuses the close image's click path, so
     * the same confirmation rules apply.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    hideKeyboard();
                    cancelImage.performClick();
                    return true;
                }
            }
            return false;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Both lengths are rechecked on every edit, not just the edited field. Example: old
            // "12345678" (8) with new "abc" (3) keeps save disabled; when the new value reaches 8
            // characters it is enabled. Only length is checked, not content.
            if (oldPasswordEdit.getText().toString().length() >= 8 && newPasswordEdit.getText().toString().length() >= 8)
                saveView.setEnabled(true);
            else
                saveView.setEnabled(false);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void changePassword() {

        if (!NetworkUtils.checkConnection(getContext(), 1))
            return;
        // Disabled before the request so it cannot be submitted twice; both callbacks re-enable
        // it. When the connection check fails the method returns first and the state is untouched.
        saveView.setEnabled(false);
        // ApiClient.init() runs before each use of ApiClient.retrofit, which the next statement
        // reads.
        ApiClient.init();
        // Both passwords pass through PasswordEncoder before entering the request; the raw text
        // stays only in the edit fields.
        ApiClient.retrofit.create(API_command.class).ChangePassword(AppConfig.apiKey, new ChangePasswordRequest(PasswordEncoder.encode(oldPasswordEdit.getText().toString()), PasswordEncoder.encode(newPasswordEdit.getText().toString()))).enqueue(new Callback<ChangePasswordResponse>() {
            @Override
            public void onResponse(Call<ChangePasswordResponse> call, Response<ChangePasswordResponse> response) {
                // The tag under R.id.tag_click on the save view is cleared whatever the response
                // is.
                saveView.setTag(R.id.tag_click, null);
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("ChangePasswordDialogFragment", response.body().toString());
                    } else if (response.errorBody() == null) {
                        Logger.log("ChangePasswordDialogFragment", response.body().toString());
                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ChangePassword_Save);
                        Toast.makeText(getContext(), getString(R.string.fragment_my_edit_password_changed), Toast.LENGTH_SHORT).show();
                        // The dialog is dismissed before the listener is told; completion carries
                        // no values here.
                        dismiss();

                        if (completionListener != null) {
                            completionListener.onComplete(null, null);
                        }
                    }
                } else if (!response.isSuccessful()) {
                    // 400, 401 and 403 are handed over with the response's error body; any other
                    // status is handed over with a null body.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ResponseErrorHandler(getContext(), errorCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ResponseErrorHandler(getContext(), errorCallback, false, false, null, 1);
                    }
                }
                // Runs after every branch, including success after dismissal.
                saveView.setEnabled(true);
            }

            @Override
            public void onFailure(Call<ChangePasswordResponse> call, Throwable t) {
                Logger.log("ChangePasswordDialogFragment", "onFailure " + t.getMessage());
                // A socket timeout is reported with different handler arguments than any other
                // failure.
                if (t instanceof SocketTimeoutException) {
                    new ResponseErrorHandler(getContext(), errorCallback, false, false, null, 2);
                } else {
                    new ResponseErrorHandler(getContext(), errorCallback, false, false, null, 1);
                }
                saveView.setEnabled(true);
            }
        });
    }

    /**
     * Handles the close image. It disables the image first; when both fields are empty it is
     * re-enabled and the dialog closes at once with onCancel, otherwise the confirmation dialog
     * decides.
     */
    private void onCancelClicked(View cancelImageView) {
        // 禁用取消按钮
        cancelImageView.setEnabled(false);
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ChangePassword_Close);
        // 输入过的内容不为空时需要弹窗确认
        if (!TextUtils.isEmpty(oldPasswordEdit.getText().toString()) || !TextUtils.isEmpty(newPasswordEdit.getText().toString())) {
            WarnDialogFragment warnDialog = new WarnDialogFragment();
            // Anchored to the close image and shown through the child fragment manager, so it
            // belongs to this dialog.
            warnDialog.setAnchorView(cancelImageView);
            warnDialog.setContent(getString(R.string.fragment_my_dialog_context_03));
            // 询问用户是否确定不想继续编辑，
            // 确定的话则清空已输入的内容
            DialogButton cancelB = new DialogButton(getString(R.string.default_text_cancel));
            cancelB.setTextColor(Color.parseColor(AppConfig.themeColor));
            // The cancel button gets no click handler here; "CANCEL" and "CONFIRM" are the keys
            // the buttons are stored under.
            warnDialog.putButton("CANCEL", cancelB);

            DialogButton confirmB = new DialogButton(getString(R.string.default_text_determine), 0, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    warnDialog.dismiss();

                    // Fields are emptied before this dialog is dismissed and the listener receives
                    // onCancel.
                    oldPasswordEdit.setText("");
                    newPasswordEdit.setText("");
                    dismiss();
                    if (completionListener != null) {
                        completionListener.onCancel();
                    }
                }
            });
            confirmB.setTextColor(Color.parseColor(AppConfig.themeColor));
            warnDialog.putButton("CONFIRM", confirmB);
            warnDialog.show(getChildFragmentManager(), "ChangePasswordDialogFragment");
        } else {
            cancelImageView.setEnabled(true);
            dismiss();
            if (completionListener != null) {
                completionListener.onCancel();
            }
        }
    }

    /**
     * Given to every ResponseErrorHandler created here. On a button press it passes the
     * CustomDialog and the tags stored under tag_first and tag_second of the pressed TextView to
     * TagBinder; the casts require those exact types or throw ClassCastException. onDismiss does
     * nothing.
     */
    private DialogCallback errorCallback = new DialogCallback() {
        @Override
        public void onButtonClick(Object bindView, Object tagView) {
            new TagBinder(getContext(), (CustomDialog) bindView, ((TextView) tagView).getTag(R.id.tag_first), ((TextView) tagView).getTag(R.id.tag_second));
        }

        @Override
        public void onDismiss() {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Login);
        View view = inflater.inflate(R.layout.dialog_fragment_change_password, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Parsed once for all views; Color.parseColor throws IllegalArgumentException if
        // AppConfig.themeColor is not a valid color string.
        final int theme = Color.parseColor(AppConfig.themeColor);

        // 取消按钮
        cancelImage = view.findViewById(R.id.img_cancel);
        // Views are looked up here, and all three listeners dereference these fields, so they rely
        // on this method having run.
        cancelImage.setOnClickListener(clickListener);
        ViewUtils.applyColor(cancelImage, theme);

        saveView = view.findViewById(R.id.edit_passwd_save);
        saveView.setOnClickListener(clickListener);
        saveView.setTextColor(DrawableUtils.createStateColor(
                getContext().getResources().getColor(R.color.color_textView_disable),
                theme, theme, theme, theme));

        // 现在的密码
        oldPasswordEdit = view.findViewById(R.id.editText_old_password);
        oldPasswordEdit.addTextChangedListener(textWatcher);
        oldPasswordEdit.setOnKeyListener(keyListener);

        // 新的密码
        newPasswordEdit = view.findViewById(R.id.editText_new_password);
        newPasswordEdit.addTextChangedListener(textWatcher);
        newPasswordEdit.setOnKeyListener(keyListener);

        // The root view takes focus so it receives the back key when neither field has focus.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(keyListener);
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }
}
