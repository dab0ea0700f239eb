/*
 * Shows a full-screen login form and runs LoginCommand from it, alongside dialogs for a forgotten
 * password, member verification and account creation. onViewCreated binds the views and applies
 * the theme colour, and onResume refills the fields from the preferences that LoginCommand saved.
 * A text watcher enables the start button only once both fields are long enough. The verify and
 * register dialogs write credentials back into the fields and press the start button in code, so
 * those logins also go through the btn_start_use path. Outcomes are reported to an optional
 * LoginListener.
 */
package com.galdetia.doraemon.login;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;

import com.bookfast.fitness.theyogashala.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.request.RegisterRequest;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.dialog.password.ForgetPasswordDialog;
import com.galdetia.doraemon.register.account.RegisterAccountDialogFragment;
import com.galdetia.doraemon.register.account.RegisterAccountListener;
import com.galdetia.doraemon.login.verify.VerifyMemberFragment;
import com.galdetia.doraemon.login.verify.VerifyMemberListener;
import com.galdetia.doraemon.dialog.BaseDialogFragment;
import com.galdetia.doraemon.member.edit.MemberCommand;

public class LoginDialogFragment extends BaseDialogFragment {
    private FloatingActionButton imgCancel;

    private EditText edittextAccount;
    private EditText edittextPassword;
    private CheckBox chkRememberPwd;
    private TextView txtForgotPassword;
    private TextView btnCertificationMember;
    private Button btnStartUse;
    private Button btnCreateAccount;

    /**
     * May stay null; every use checks for null first, so without it results are simply not
     * reported.
     */
    private LoginListener loginListener;

    //region Listener
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        // Both fields are checked whichever one changed: an 8-character account with a 7-character
        // password leaves the button disabled, while 8 and 8 enable it.
        @Override
        public void afterTextChanged(Editable editable) {
            if (edittextAccount.getText().length() >= 8 &&
                    edittextPassword.getText().length() >= 8) {
                btnStartUse.setEnabled(true);
            } else {
                btnStartUse.setEnabled(false);
            }
        }
    };

    /**
     * A single listener routes all clicks by view id, and the three child dialogs are created once
     * and reused on every tap.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Set by the registration dialog and read after the next successful login to save member
        // info; each MemberCommand callback clears it.
        private RegisterRequest registerRequest;
        final ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog();
        final VerifyMemberFragment verifyMemberFragment = new VerifyMemberFragment();
        final RegisterAccountDialogFragment registerAccountFragment = new RegisterAccountDialogFragment();

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_cancel:
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.Login_Close);
                    // The dialog is dismissed before the listener is told about the cancel.
                    dismiss();
                    if (loginListener != null) {
                        loginListener.onLoginCancel();
                    }
                    break;

                case R.id.txt_forgot_password:
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.Login_ForgotPassword);
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.ForgotPasswordStep1);
                    forgetPasswordDialog.show(getChildFragmentManager(), "VerifyMemberDialogFragment");
                    break;

                case R.id.btn_certification_member:
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.Login_Member);
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.LoginVerifyStep1);
                    // The callback is replaced on every tap; onVerified fills both fields and then
                    // runs the btn_start_use case below through performClick.
                    verifyMemberFragment.setCallback(new VerifyMemberListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onBackToRegister() {
                            // Returning from verification to registration is done by pressing the
                            // create-account button in code, which reattaches its listener.
                            btnCreateAccount.performClick();
                        }

                        @Override
                        public void onVerified(String account, String password) {
                            edittextAccount.setText(account);
                            edittextPassword.setText(password);
                            btnStartUse.performClick();
                        }
                    });
                    verifyMemberFragment.show(getChildFragmentManager(), "VerifyMemberDialogFragment");
                    break;


                case R.id.btn_start_use:
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.Login_StartNow);
                    // Disables every input while the request runs; onLoginError, or the delayed
                    // success runnable, turns them back on.
                    setViewsEnabled(true);
                    LoginCommand loginCommand = new LoginCommand(getContext()) {
                        @Override
                        public void onLoginStart() {

                        }

                        @Override
                        public void onLoginSuccess() {
                            // A registration captured earlier is saved only after the login
                            // succeeds, so MemberCommand works with the new session.
                            if (registerRequest != null) {
                                MemberCommand memberCommand = new MemberCommand(getContext()) {
                                    @Override
                                    public void onRequestFailed() {
                                        registerRequest = null;
                                    }

                                    @Override
                                    public void onDataReceived(Object object) {
                                        registerRequest = null;
                                    }

                                    @Override
                                    public void showLoading() {
                                        registerRequest = null;
                                    }
                                };
                                memberCommand.saveMemberInfo(registerRequest);
                            }
                            // After 200 ms the inputs are re-enabled, the listener is told true,
                            // and the dialog is dismissed, in that order.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setViewsEnabled(false);
                                    if (loginListener != null) {
                                        loginListener.onLoginResult(true);
                                    }
                                    dismiss();
                                }
                            }, 200);
                        }

                        @Override
                        public void onLoginError() {
                            // On error the dialog stays open with its inputs re-enabled, so the
                            // user can edit the fields and try again.
                            setViewsEnabled(false);
                            if (loginListener != null) {
                                loginListener.onLoginResult(false);
                            }
                        }
                    };
                    // The checkbox state at the moment of the tap decides whether LoginCommand
                    // stores the password.
                    loginCommand.login(edittextAccount.getText().toString(), edittextPassword.getText().toString(),
                            chkRememberPwd.isChecked());
                    break;

                case R.id.btn_create_account:
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.Login_SignUp);
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SignUpStep1);
                    // onRequestReceived keeps the registration data so that onLoginSuccess above
                    // can save it after the automatic login.
                    registerAccountFragment.setListener(new RegisterAccountListener() {
                        @Override
                        public void onCancelConfirmed() {
                        }

                        @Override
                        public void onRequestReceived(RegisterRequest loginRequest) {
                            registerRequest = loginRequest;
                        }

                        @Override
                        public void onBackToVerify() {
                            btnCertificationMember.performClick();
                        }

                        @Override
                        public void onRegistered(String account, String password) {
                            // The inputs are disabled before the fields are filled and the start
                            // button is pressed in code.
                            setViewsEnabled(true);
                            edittextAccount.setText(account);
                            edittextPassword.setText(password);
                            btnStartUse.performClick();
                        }
                    });
                    registerAccountFragment.show(getChildFragmentManager(), "RegisterAccountDialogFragment");
                    break;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only an analytics event is logged here; the checked state itself is read at login
            // time and in onResume.
            AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.Login_RememberMe);
        }
    };

    //endregion

    // Passing true disables all inputs, e.g. while a request is running.
    private void setViewsEnabled(boolean fasle) {
        imgCancel.setEnabled(!fasle);
        txtForgotPassword.setEnabled(!fasle);
        btnCertificationMember.setEnabled(!fasle);
        chkRememberPwd.setEnabled(!fasle);
        edittextAccount.setEnabled(!fasle);
        edittextPassword.setEnabled(!fasle);
        // Re-enabling sets the start button to enabled whatever the field lengths are, until the
        // text watcher runs again on the next edit.
        btnStartUse.setEnabled(!fasle);
        btnCreateAccount.setEnabled(!fasle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume. Boolean.parseBoolean yields false for null or for anything other
        // than "true", and in that case both fields are cleared.
        chkRememberPwd.setChecked(Boolean.parseBoolean
                (PrefsUtil.getValue(getContext(), "remember_pwd", "boolean")));
        // setText fires the text watcher, so the start button's state follows the prefilled
        // values.
        edittextAccount.setText(chkRememberPwd.isChecked() ? PrefsUtil.getValue(
                getContext(), "member_account", "string") : "");
        edittextPassword.setText(chkRememberPwd.isChecked() ? PrefsUtil.getValue(
                getContext(), "member_password", "string") : "");

        // The create-account entry is shown only when AppConfig.cacheEnabled is true, and this is
        // checked again on every resume.
        btnCreateAccount.setVisibility(AppConfig.cacheEnabled ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Parsed once here and applied to the cancel button, the checkbox tint, the
        // forgot-password text and all three buttons; Color.parseColor throws
        // IllegalArgumentException for an unparseable string.
        int targetThemeColor = Color.parseColor(AppConfig.themeColor);

        imgCancel = view.findViewById(R.id.img_cancel);
        imgCancel.setOnClickListener(clickListener);
        ViewUtils.setFabColor(imgCancel, targetThemeColor);

        edittextAccount = view.findViewById(R.id.edittext_account);
        edittextAccount.addTextChangedListener(textWatcher);

        edittextPassword = view.findViewById(R.id.edittext_password);
        edittextPassword.addTextChangedListener(textWatcher);

        chkRememberPwd = view.findViewById(R.id.chk_remember_pwd);
        chkRememberPwd.setOnCheckedChangeListener(checkedChangeListener);
        // The checked state and the catch-all empty state list the same colour, so the box keeps
        // the theme tint whether or not it is checked.
        CompoundButtonCompat.setButtonTintList(
                chkRememberPwd,
                new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_checked},
                                new int[0]
                        },
                        new int[]{
                                targetThemeColor,
                                targetThemeColor
                        }
                )
        );

        txtForgotPassword = view.findViewById(R.id.txt_forgot_password);
        txtForgotPassword.setOnClickListener(clickListener);
        txtForgotPassword.setTextColor(targetThemeColor);

        btnStartUse = view.findViewById(R.id.btn_start_use);
        btnStartUse.setOnClickListener(clickListener);
        btnStartUse.setTextColor(DrawableUtils.createTextColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)
        ));
        // The start button gets a filled theme-colour background, while the create-account and
        // verify buttons below get outlined ones; each passes the color_disable_background
        // resource, and the first colour of each text list comes from color_button_disable.
        ViewUtils.setBackground(
                btnStartUse, DrawableUtils.createFilledBackground(
                        10,
                        targetThemeColor,
                        getContext().getResources().getColor(R.color.color_disable_background)
                )
        );

        btnCreateAccount = view.findViewById(R.id.btn_create_account);
        btnCreateAccount.setOnClickListener(clickListener);
        btnCreateAccount.setTextColor(DrawableUtils.createTextColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable),
                targetThemeColor,
                targetThemeColor,
                targetThemeColor,
                targetThemeColor
        ));
        ViewUtils.setBackground(
                btnCreateAccount, DrawableUtils.createOutlinedBackground(
                        10,
                        2,
                        targetThemeColor,
                        getContext().getResources().getColor(R.color.color_disable_background)
                )
        );

        btnCertificationMember = view.findViewById(R.id.btn_certification_member);
        btnCertificationMember.setOnClickListener(clickListener);
        btnCertificationMember.setTextColor(DrawableUtils.createTextColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable),
                targetThemeColor,
                targetThemeColor,
                targetThemeColor,
                targetThemeColor
        ));
        ViewUtils.setBackground(
                btnCertificationMember, DrawableUtils.createOutlinedBackground(
                        10,
                        2,
                        targetThemeColor,
                        getContext().getResources().getColor(R.color.color_disable_background)
                )
        );
    }

    /**
     * Set this before a login can finish; results that arrive while it is unset are dropped.
     */
    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Login analytics event is logged every time the view is inflated, not only the first
        // time the dialog is shown.
        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.Login);
        return inflater.inflate(R.layout.dialog_fragment_login, container, false);
    }

    @Override
    public boolean isTouchOutsideCancelable() {
        return true;
    }

    @Override
    public double getWidthRatio() {
        return 1.0;
    }

    @Override
    public double getHeightRatio() {
        return 1.0;
    }
}
