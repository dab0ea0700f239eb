/*
 * Runs a three-page forgot-password flow on StepFragment: page 0 requests a verification code for
 * a phone number, page 1 checks the code and page 2 sets the new password. Each overridden action
 * tracks an event and starts one asynchronous request that reads the entered values through
 * getPrimaryValue, getSecondaryValue and getFirstValue. A successful response moves on with
 * setCurrentPage, and the last one dismisses and hands the phone and new password to the
 * completion listener. Each request shows a loading state and hides it on every callback path,
 * with errors going to ApiErrorHandler; closing on any page goes through a confirmation dialog
 * whose answers are tracked per page.
 */
package com.galdetia.doraemon.dialog.password;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.api.error.ApiErrorHandler;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.PasswordEncoder;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.request.ForgetPasswordCheckRequest;
import com.galdetia.doraemon.data.request.ForgetPasswordPasswdRequest;
import com.galdetia.doraemon.data.request.ForgetPasswordPhoneRequest;
import com.galdetia.doraemon.data.response.password.ForgetPasswordCheckResponse;
import com.galdetia.doraemon.data.response.password.ForgetPasswordPasswdResponse;
import com.galdetia.doraemon.data.response.password.ForgetPasswordPhoneResponse;
import com.galdetia.doraemon.dialog2.DialogButton;
import com.galdetia.doraemon.dialog2.WarnDialogFragment;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.permission.PermissionManager;
import com.galdetia.doraemon.dialog.account.step.CompletionListener;
import com.galdetia.doraemon.ui.step.StepFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description：忘记密码
 *
 */

public class ForgetPasswordDialog extends StepFragment {

    /**
     * Optional and null-checked; told onCancel when closing is confirmed, or onComplete after the
     * password is reset.
     */
    private CompletionListener completionListener;

    @Override
    protected String getTitle() {
        return getString(R.string.step_forget_password_title);
    }

    /**
     * An event is tracked each time a title is requested for steps 0 to 2, not once per step. Only
     * step 0 gets its own title string; steps 1, 2 and any other step use the base title.
     */
    @Override
    protected String getTitleForStep(int step) {
        switch (step) {
            case 0:
                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep1);
                return getString(R.string.step_forget_password_phone_title);
            case 1:
                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep2);
                break;
            case 2:
                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep3);
                break;
        }
        return super.getTitleForStep(step);
    }

    @Override
    public void onClose() {
        // Pages outside 0 to 2 are tracked with no event, but every page still reaches the
        // confirmation dialog; nothing is dismissed until the user confirms.
        switch (getCurrentPage()) {
            case 0:
                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep1_Close);
                break;
            case 1:
                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep2_Close);
                break;
            case 2:
                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep3_Close);
                break;
        }
        showCancelDialog();
    }

    /**
     * 手机号码输入显示下一页
     *
     * @param phone  手机号
     * @param resent 再次发送
     */
    @Override
    public void onPrimaryAction(String phone, boolean resent) {
        // Both the first send and the resend from page 1 run the same request; only the tracked
        // event differs. sendPhoneCode reads the number again through getPrimaryValue().
        if (!resent) {
            AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep1_NextBtn);
        } else {
            AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep2_ResendBtn);
        }

        sendPhoneCode();
    }

    /**
     * 验证码输入显示下一页
     *
     * @param code 验证码
     */
    @Override
    public void onSecondAction(String code) {
        // checkVerification reads the code through getSecondaryValue() and the phone through
        // getPrimaryValue().
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep2_NextBtn);

        checkVerification();
    }

    /**
     * 密码输入完成
     *
     * @param password 密码
     */
    @Override
    public void onFirstAction(String password) {
        // resetPassword encodes the value read through getFirstValue() before sending it.
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep3_OkBtn);

        resetPassword();
    }

    /**
     * 发送手机验证码
     */
    private void sendPhoneCode() {

        // Returns before showLoading, so no loading state is left shown when the check fails.
        if (!NetworkUtils.checkConnection(getContext(), 1))
            return;

        showLoading();
        ApiClient.init();
        // The request carries only the phone number.
        ApiClient.retrofit.create(API_command.class).ForgetPasswordPhone(AppConfig.apiKey, new ForgetPasswordPhoneRequest(getPrimaryValue())).enqueue(new Callback<ForgetPasswordPhoneResponse>() {
            @Override
            public void onResponse(Call<ForgetPasswordPhoneResponse> call, Response<ForgetPasswordPhoneResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("ForgetPasswordDialogFragment", response.body().toString());
                    } else if (response.errorBody() == null) {
                        Logger.log("ForgetPasswordDialogFragment", "onResponse " + response.isSuccessful());
                        Logger.log("ForgetPasswordDialogFragment", response.body().getSessionId());
                        Logger.log("ForgetPasswordDialogFragment", response.body().getMessage());
                        // Only a successful response moves to the code page; on errors the user
                        // stays on page 0 and can send again.
                        setCurrentPage(1);
                    }
                } else if (!response.isSuccessful()) {
                    // Of the three requests, only this one reacts to a handler dialog button:
                    // "CALL" asks PermissionManager for the call permission with
                    // AppConfig.storePhone, and any other tag is ignored.
                    new ApiErrorHandler(getContext(), getFragmentManager()) {
                        @Override
                        public void onDialogAction(String buttonTag, String customTag) {
                            switch (buttonTag) {
                                case "CALL":
                                    PermissionManager.getInstance().requestCallPermission(ForgetPasswordDialog.this.getFragmentManager(), AppConfig.storePhone);
                                    break;
                            }
                        }
                    }.handleResponse(response);
                }
                // Runs after either branch so the loading state is cleared whatever the status.
                hideLoading();
            }

            @Override
            public void onFailure(Call<ForgetPasswordPhoneResponse> call, Throwable t) {
                Logger.log("ForgetPasswordDialogFragment", "onFailure " + t.getMessage());
                // Without an HTTP response the handler gets the request's HTTP method and the
                // throwable; its dialog buttons are ignored here.
                new ApiErrorHandler(getContext(), getFragmentManager()) {
                    @Override
                    public void onDialogAction(String buttonTag, String customTag) {
                    }
                }.onFailure(call.request().method(), t);
                hideLoading();
            }
        });
    }

    /**
     * 返回确认弹窗
     */
    private void showCancelDialog() {
        // Both buttons dismiss the warning and track the current page's answer; only the confirm
        // button notifies the listener and closes the flow, while the cancel button leaves the
        // user on the same page.
        WarnDialogFragment warnDialog = new WarnDialogFragment();
        warnDialog.setContent(getString(R.string.step_forget_password_dialog_subtitle));
        // start 修改字体颜色
        DialogButton cancelB = new DialogButton(getContext().getString(R.string.step_forget_password_dialog_cancel), 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warnDialog.dismiss();
                switch (getCurrentPage()) {
                    case 0:
                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep1_CloseNo);
                        break;
                    case 1:
                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep2_CloseNo);
                        break;
                    case 2:
                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep3_CloseNo);
                        break;
                }
            }
        });
        cancelB.setTextColor(Color.parseColor(AppConfig.themeColor));
        warnDialog.putButton("CANCEL", cancelB);

        DialogButton confirmB = new DialogButton(getContext().getString(R.string.default_text_determine), 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warnDialog.dismiss();

                switch (getCurrentPage()) {
                    case 0:
                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep1_CloseYes);
                        break;
                    case 1:
                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep2_CloseYes);
                        break;
                    case 2:
                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ForgotPasswordStep3_CloseYes);
                        break;
                }

                // Unlike the success path, the listener is told before the flow is dismissed.
                if (completionListener != null) {
                    completionListener.onCancel();
                }
                // Qualified so the outer flow, not the warning dialog, is dismissed.
                ForgetPasswordDialog.this.dismiss();
            }
        });
        confirmB.setTextColor(Color.parseColor(AppConfig.themeColor));
        warnDialog.putButton("CONFIRM", confirmB);
        // end
        warnDialog.show(getChildFragmentManager(), "ForgetPasswordDialogFragment");
    }

    /**
     * 验证码
     */
    private void checkVerification() {

        if (!NetworkUtils.checkConnection(getContext(), 1))
            return;

        showLoading();
        ApiClient.init();
        // Sends the phone number together with the entered code.
        ApiClient.retrofit.create(API_command.class).ForgetPasswordCheck(AppConfig.apiKey, new ForgetPasswordCheckRequest(getPrimaryValue(), getSecondaryValue())).enqueue(new Callback<ForgetPasswordCheckResponse>() {
            @Override
            public void onResponse(Call<ForgetPasswordCheckResponse> call, Response<ForgetPasswordCheckResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("ForgetPasswordDialogFragment", response.body().toString());
                    } else if (response.errorBody() == null) {
                        Toast.makeText(getContext(), getString(R.string.step_verify_success), Toast.LENGTH_SHORT).show();
                        // The success toast is shown and the flow moves to the password page; any
                        // other outcome keeps page 1.
                        setCurrentPage(2);
                    }
                } else if (!response.isSuccessful()) {
                    new ApiErrorHandler(getContext(), getFragmentManager()) {
                        @Override
                        public void onDialogAction(String buttonTag, String customTag) {
                        }
                    }.handleResponse(response);
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<ForgetPasswordCheckResponse> call, Throwable t) {
                Logger.log("ForgetPasswordDialogFragment", "onFailure " + t.getMessage());
                new ApiErrorHandler(getContext(), getFragmentManager()) {
                    @Override
                    public void onDialogAction(String buttonTag, String customTag) {
                    }
                }.onFailure(call.request().method(), t);
                hideLoading();
            }
        });
    }

    /**
     * 设置密码
     */
    private void resetPassword() {
        if (!NetworkUtils.checkConnection(getContext(), 1))
            return;

        showLoading();
        ApiClient.init();
        // Arguments are the phone, the encoded new password and the verification code from page 1,
        // so all three pages' values must still be held.
        ApiClient.retrofit.create(API_command.class).ForgetPasswordPasswd(AppConfig.apiKey, new ForgetPasswordPasswdRequest(getPrimaryValue(), PasswordEncoder.encode(getFirstValue()), getSecondaryValue())).enqueue(new Callback<ForgetPasswordPasswdResponse>() {
            @Override
            public void onResponse(Call<ForgetPasswordPasswdResponse> call, Response<ForgetPasswordPasswdResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("ForgetPasswordDialogFragment", response.body().toString());
                    } else if (response.errorBody() == null) {
                        // Dismissal comes before the toast and the listener call.
                        dismiss();
                        Toast.makeText(getContext(), getString(R.string.step_forget_password_success), Toast.LENGTH_SHORT).show();

                        if (completionListener != null) {
                            // The listener receives the unencoded password read from the input,
                            // while the server received the encoded one.
                            completionListener.onComplete(getPrimaryValue(), getFirstValue());
                        }
                    }
                } else if (!response.isSuccessful()) {
                    new ApiErrorHandler(getContext(), getFragmentManager()) {
                        @Override
                        public void onDialogAction(String buttonTag, String customTag) {
                        }
                    }.handleResponse(response);
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<ForgetPasswordPasswdResponse> call, Throwable t) {
                Logger.log("ForgetPasswordDialogFragment", "onFailure " + t.getMessage());
                // As in the other requests, network failures leave the current page unchanged and
                // hideLoading still runs.
                new ApiErrorHandler(getContext(), getFragmentManager()) {
                    @Override
                    public void onDialogAction(String buttonTag, String customTag) {
                    }
                }.onFailure(call.request().method(), t);
                hideLoading();
            }
        });
    }
}
