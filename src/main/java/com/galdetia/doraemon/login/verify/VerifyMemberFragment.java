/*
 * Runs a three-page member verification flow: page 0 takes a phone number, page 1 a verification
 * code and page 2 a password. onPrimaryAction sends the phone through verifyPhone, which advances
 * to page 1. onSecondAction checks phone and code through checkVerifyCode, which advances to page
 * 2. onFirstAction submits phone, encoded password and code through verifyPassword, which
 * dismisses the fragment and reports onVerified. Each request needs a connection and shows a
 * loading indicator that its callbacks hide, with error responses routed through ApiErrorHandler.
 * Closing asks for confirmation first, and every step, button and close choice logs an analytics
 * event.
 */
package com.galdetia.doraemon.login.verify;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.request.VerifyCheckRequest;
import com.galdetia.doraemon.data.request.VerifyPasswordRequest;
import com.galdetia.doraemon.data.request.VerifyPhoneRequest;
import com.galdetia.doraemon.data.response.verify.VerifyCheckResponse;
import com.galdetia.doraemon.data.response.verify.VerifyPasswordResponse;
import com.galdetia.doraemon.data.response.verify.VerifyPhoneResponse;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.permission.PermissionManager;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.api.error.ApiErrorHandler;
import com.galdetia.doraemon.dialog2.DialogButton;
import com.galdetia.doraemon.dialog2.WarnDialogFragment;
import com.galdetia.doraemon.ui.step.StepFragment;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.PasswordEncoder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyMemberFragment extends StepFragment {

    /**
     * Optional listener; each call to it is null-checked, so with none set the notifications are
     * skipped.
     */
    private VerifyMemberListener callback;

    @Override
    protected String getTitle() {
        return getString(R.string.step_verify_member_title);
    }

    /**
     * The step's analytics event is logged inside this getter, so it fires each time the base
     * class asks for a title. Only step 0 has its own title; steps 1, 2 and any other value use
     * the base class's.
     */
    @Override
    protected String getTitleForStep(int step) {
        String rv;
        switch (step) {
            case 0:
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.LoginVerifyStep1);
                rv = getString(R.string.step_verify_member_phone_title);
                break;
            case 2:
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.LoginVerifyStep3);
                rv = super.getTitleForStep(step);
                break;
            case 1:
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.LoginVerifyStep2);
                rv = super.getTitleForStep(step);
                break;
            default:
                rv = super.getTitleForStep(step);
        }
        return rv;
    }

    /**
     * Only step 0 gets its own hint; every other step uses the base class's subtitle.
     */
    @Override
    protected String getSubtitleForStep(int step) {
        String rv;
        switch (step) {
            case 0:
                rv = getString(R.string.step_verify_member_phone_hint);
                break;
            default:
                rv = super.getSubtitleForStep(step);
        }
        return rv;
    }

    public void setCallback(VerifyMemberListener callback) {
        this.callback = callback;
    }

    /**
     * Logs which page was open when closing was requested, then shows the confirmation dialog
     * instead of closing directly.
     */
    @Override
    public void onClose() {
        switch (getCurrentPage()) {
            case 2:
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.LoginVerifyStep3_Close);
                break;
            case 1:
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.LoginVerifyStep2_Close);
                break;
            case 0:
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.LoginVerifyStep1_Close);
                break;
        }
        showCancelConfirmDialog();
    }

    /**
     * isResend separates the first send from page 0 from a resend on page 1, which only changes
     * the event logged. Both call verifyPhone. The code argument is not used; the phone is read
     * through getPrimaryValue.
     */
    @Override
    public void onPrimaryAction(String code, boolean isResend){
        if(!isResend){
            AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.LoginVerifyStep1_NextBtn);
        }else{
            AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.LoginVerifyStep2_ResendBtn);
        }
        verifyPhone();
    }

    /**
     * The password argument is not used; verifyPassword reads the phone, password and code through
     * the step getters.
     */
    @Override
    public void onFirstAction(String password) {
        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.LoginVerifyStep3_OKBtn_Profile);
        verifyPassword();
    }

    @Override
    public void onSecondAction(String code) {
        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.LoginVerifyStep2_NextBtn);
        checkVerifyCode();
    }

    /**
     * Returns before showing the loading indicator when NetworkUtils.checkConnection fails. A
     * successful response with no error body advances to page 1, and its result and message are
     * only logged. A successful response that carries an error body is logged and leaves the page
     * unchanged.
     */
    private void verifyPhone() {

        if (!NetworkUtils.checkConnection(getContext(), 1))
            return;
        showLoading();

        ApiClient.init();
        API_command apiService = ApiClient.retrofit.create(API_command.class);

        Call<VerifyPhoneResponse> call = apiService.VerifyPhone(AppConfig.apiKey, new VerifyPhoneRequest(getPrimaryValue()));
        call.enqueue(new Callback<VerifyPhoneResponse>() {
            @Override
            public void onResponse(Call<VerifyPhoneResponse> call, Response<VerifyPhoneResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {

                        Logger.log("VerifyMemberDialogFragment", response.body().toString());

                    } else if (response.errorBody() == null) {

                        Logger.log("VerifyMemberDialogFragment", "onResponse " + response.isSuccessful());

                        Logger.log("VerifyMemberDialogFragment", response.body().getResult());
                        Logger.log("VerifyMemberDialogFragment", response.body().getMessage());

                        // The only effect of success is moving to page 1, so a resend from page 1
                        // stays on page 1.
                        setCurrentPage(1);
                    }
                } else {
                    if (!response.isSuccessful()) {

                        // Server errors can carry an action. CALL dials using AppConfig.storePhone,
                        // and GOTO closes this fragment. A GOTO with target BACK_REGISTER also
                        // tells the listener first, before the close.
                        ApiErrorHandler handler = new ApiErrorHandler(VerifyMemberFragment.this.getContext(), VerifyMemberFragment.this.getFragmentManager()) {
                            @Override
                            public void onDialogAction(String type, String target) {
                                if (type.equals("CALL")) {
                                    PermissionManager.getInstance().requestCallPermission(VerifyMemberFragment.this.getFragmentManager(), AppConfig.storePhone);
                                } else if (type.equals("GOTO")) {
                                    if (target.equals("BACK_REGISTER") && VerifyMemberFragment.this.callback != null) {
                                        VerifyMemberFragment.this.callback.onBackToRegister();
                                    }
                                    VerifyMemberFragment.this.dismiss();
                                }
                            }
                        };
                        handler.handleResponse(response);
                    }
                }

                hideLoading();
            }

            @Override
            public void onFailure(Call<VerifyPhoneResponse> call, Throwable t) {
                Logger.log("VerifyMemberDialogFragment", "onFailure " + t.getMessage());
                // Transport failures get a handler whose dialog actions do nothing; it receives
                // the request's HTTP method and the throwable.
                ApiErrorHandler handler = new ApiErrorHandler(VerifyMemberFragment.this.getContext(), VerifyMemberFragment.this.getFragmentManager()) {
                    @Override
                    public void onDialogAction(String type, String target) {

                    }
                };
                handler.onFailure(call.request().method(), t);
                hideLoading();
            }
        });
    }

    /**
     * Sends the phone, the PasswordEncoder-encoded first value and the secondary value in one
     * request. Unlike verifyPhone, a successful response that carries an error body is also passed
     * to ApiErrorHandler. On a clean success the fragment is dismissed before the toast and the
     * callback run, and onVerified receives the first value as typed, not the encoded form.
     */
    private void verifyPassword() {

        if (!NetworkUtils.checkConnection(getContext(), 1))
            return;
        showLoading();

        ApiClient.init();
        API_command apiService = ApiClient.retrofit.create(API_command.class);

        VerifyPasswordRequest dto = new VerifyPasswordRequest(
                getPrimaryValue(),
                PasswordEncoder.encode(getFirstValue()),
                getSecondaryValue()
        );

        Call<VerifyPasswordResponse> call =
                apiService.VerifyPasswd(AppConfig.apiKey, dto);

        call.enqueue(new Callback<VerifyPasswordResponse>() {
            @Override
            public void onResponse(Call<VerifyPasswordResponse> call, Response<VerifyPasswordResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {

                        Logger.log("VerifyMemberDialogFragment", response.body().toString());

                        ApiErrorHandler handler = new ApiErrorHandler(VerifyMemberFragment.this.getContext(), VerifyMemberFragment.this.getFragmentManager()) {
                            @Override
                            public void onDialogAction(String type, String target) {
                            }
                        };
                        handler.handleResponse(response);
                    } else if (response.errorBody() == null) {
                        VerifyMemberFragment.this.dismiss();
                        Toast.makeText(
                                VerifyMemberFragment.this.getContext(),
                                VerifyMemberFragment.this.getString(R.string.step_verify_member_success),
                                Toast.LENGTH_SHORT
                        ).show();
                        // The listener gets the phone and password only after the fragment is
                        // dismissed.
                        if (callback != null) {
                            callback.onVerified(
                                    getPrimaryValue(),
                                    getFirstValue()
                            );
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {

                        ApiErrorHandler handler = new ApiErrorHandler(VerifyMemberFragment.this.getContext(), VerifyMemberFragment.this.getFragmentManager()) {
                            @Override
                            public void onDialogAction(String type, String target) {

                            }
                        };
                        handler.handleResponse(response);
                    }
                }

                hideLoading();
            }

            @Override
            public void onFailure(Call<VerifyPasswordResponse> call, Throwable t) {
                Logger.log("VerifyMemberDialogFragment", "onFailure " + t.getMessage());
                ApiErrorHandler handler = new ApiErrorHandler(VerifyMemberFragment.this.getContext(), VerifyMemberFragment.this.getFragmentManager()) {
                    @Override
                    public void onDialogAction(String type, String target) {
                    }
                };
                handler.onFailure(call.request().method(), t);
                hideLoading();
            }
        });
    }

    /**
     * Checks the phone and code together. A clean success shows a toast and moves to page 2, where
     * onFirstAction later submits the password. A successful response with an error body is only
     * logged, and the page stays as it was.
     */
    private void checkVerifyCode() {

        if (!NetworkUtils.checkConnection(getContext(), 1))
            return;
        showLoading();

        ApiClient.init();
        API_command apiService = ApiClient.retrofit.create(API_command.class);

        Call<VerifyCheckResponse> call =
                apiService.VerifyCheck(AppConfig.apiKey, new VerifyCheckRequest(
                        getPrimaryValue(),
                        getSecondaryValue()
                ));

        call.enqueue(new Callback<VerifyCheckResponse>() {
            @Override
            public void onResponse(Call<VerifyCheckResponse> call, Response<VerifyCheckResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {

                        Logger.log("VerifyMemberDialogFragment", response.body().toString());
                    } else if (response.errorBody() == null) {

                        Toast.makeText(
                                VerifyMemberFragment.this.getContext(),
                                VerifyMemberFragment.this.getString(R.string.step_verify_success),
                                Toast.LENGTH_SHORT
                        ).show();
                        setCurrentPage(2);

                    }
                } else {
                    if (!response.isSuccessful()) {
                        ApiErrorHandler handler = new ApiErrorHandler(VerifyMemberFragment.this.getContext(), VerifyMemberFragment.this.getFragmentManager()) {
                            @Override
                            public void onDialogAction(String type, String target) {

                            }
                        };
                        handler.handleResponse(response);
                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<VerifyCheckResponse> call, Throwable t) {
                Logger.log("VerifyMemberDialogFragment", "onFailure " + t.getMessage());
                ApiErrorHandler handler = new ApiErrorHandler(VerifyMemberFragment.this.getContext(), VerifyMemberFragment.this.getFragmentManager()) {
                    @Override
                    public void onDialogAction(String type, String target) {

                    }
                };
                handler.onFailure(call.request().method(), t);
                hideLoading();
            }
        });
    }

    /**
     * Builds a two-button warning dialog, both buttons tinted with the theme color. "CANCEL"
     * closes only the dialog and logs the open page. "CONFIRM" closes the dialog, logs the open
     * page, tells the listener onCancel and then dismisses this whole fragment. The dialog is
     * shown in the child fragment manager.
     */
    private void showCancelConfirmDialog() {
        WarnDialogFragment dialog = new WarnDialogFragment();
        dialog.setContent(getString(R.string.step_verify_member_dialog_subtitle));
        DialogButton cancelBtn = new DialogButton(getContext().getString(R.string.step_verify_member_dialog_cancel), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // getCurrentPage is read when the button is tapped, so the event matches the page
                // visible at that moment; pages outside 0 to 2 log nothing.
                switch (getCurrentPage()) {
                    case 2:
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.LoginVerifyStep3_CloseNo);
                        break;
                    case 1:
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.LoginVerifyStep2_CloseNo);
                        break;
                    case 0:
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.LoginVerifyStep1_CloseNo);
                        break;

                }
            }
        });
        cancelBtn.setTextColor(Color.parseColor(AppConfig.themeColor));
        dialog.putButton("CANCEL", cancelBtn);
        DialogButton confirmBtn = new DialogButton(getContext().getString(R.string.step_verify_member_dialog_confirm), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (getCurrentPage()) {
                    case 2:
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.LoginVerifyStep3_CloseYes);
                        break;
                    case 1:
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.LoginVerifyStep2_CloseYes);
                        break;
                    case 0:
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.LoginVerifyStep1_CloseYes);
                        break;
                }
                // The listener is told about the cancel before the fragment dismisses itself.
                if (callback != null) {
                    callback.onCancel();
                }
                VerifyMemberFragment.this.dismiss();
            }
        });
        confirmBtn.setTextColor(Color.parseColor(AppConfig.themeColor));
        dialog.putButton("CONFIRM", confirmBtn);

        dialog.show(getChildFragmentManager(), "VerifyMemberDialogFragment");
    }

}
