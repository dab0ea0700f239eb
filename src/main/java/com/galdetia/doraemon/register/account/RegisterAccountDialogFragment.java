/*
 * Runs a three-page sign-up flow on top of StepFragment, where page 0 takes a phone number, page 1
 * a verification code and page 2 a password. Each page's action logs an analytics event and then
 * sends one Retrofit request with AppConfig.apiKey. On success the phone and code requests move to
 * the next page with setCurrentPage, while the password request dismisses the dialog and reports
 * the result. Later requests read earlier answers back through the base getters: phone from
 * getPrimaryValue(), code from getSecondaryValue() and password from getFirstValue(). An optional
 * listener hears about registration, cancellation and redirects, and closing always goes through a
 * confirmation dialog.
 */
package com.galdetia.doraemon.register.account;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.request.RegisterCheckRequest;
import com.galdetia.doraemon.data.request.RegisterPasswordRequest;
import com.galdetia.doraemon.data.request.RegisterPhoneRequest;
import com.galdetia.doraemon.data.request.RegisterRequest;
import com.galdetia.doraemon.data.response.register.CheckResponse;
import com.galdetia.doraemon.data.response.register.PasswordResponse;
import com.galdetia.doraemon.data.response.register.PhoneResponse;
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

/**
 * The listener is the only state kept here; the page index and the entered values live in
 * StepFragment and are read through its getters.
 */
public class RegisterAccountDialogFragment extends StepFragment {

    /**
     * Optional receiver for onRequestReceived, onCancelConfirmed, onBackToVerify and onRegistered;
     * every use checks for null, so with no listener set those events are simply dropped.
     */
    private RegisterAccountListener listener;

    @Override
    protected String getTitle() {
        return getString(R.string.step_register_account_title);
    }

    /**
     * Logs one analytics event for each call with index 0, 1 or 2, so the event count follows how
     * often this is called. Page 1 logs and then breaks out to the base title, and any other index
     * logs nothing and also uses the base title.
     */
    @Override
    protected String getTitleForStep(int index) {
        switch (index) {
            case 0:
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SignUpStep1);
                return getString(R.string.step_register_account_phone_title);
            case 1:
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SignUpStep2);
                break;
            case 2:
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SignUpStep3);
                return getString(R.string.step_register_account_password_title);
        }
        return super.getTitleForStep(index);
    }

    /**
     * Returns a new PasswordRegisterStepFragment on each call; this is the page whose value is
     * later read with getFirstValue().
     */
    @Override
    protected Fragment createThirdPage() {
        return new PasswordRegisterStepFragment();
    }

    /**
     * Logs a close event for the current page and then only asks for confirmation; the fragment is
     * not dismissed here, only by the CONFIRM button.
     */
    @Override
    public void onClose() {
        switch (getCurrentPage()) {
            case 0:
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SignUpStep1_Close);
                break;
            case 1:
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SignUpStep2_Close);
                break;
            case 2:
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SignUpStep3_Close);
                break;
        }
        showCancelDialog();
    }

    /**
     * The base startFirstAction runs first with the view and source, and only after that is the
     * request handed to the listener.
     */
    public void onResultReceived(View view, String from, RegisterRequest request) {
        super.startFirstAction(view, from);
        if (null != listener) {
            listener.onRequestReceived(request);
        }
    }

    /**
     * When isResend is false this is the Next button on page 0; when it is true it is the resend
     * button on page 1. Both send the same phone request, and submitPhone reads the number from
     * getPrimaryValue(); a successful resend sets page 1 again.
     */
    @Override
    public void onPrimaryAction(String text, boolean isResend) {
        if (!isResend) {
            AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SignUpStep1_NextBtn);
        } else {
            AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SignUpStep2_ResendBtn);
        }
        submitPhone();
    }

    /**
     * Logs the page-1 Next event; verifyCode then reads the code from getSecondaryValue().
     */
    @Override
    public void onSecondAction(String code) {
        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SignUpStep2_NextBtn);
        verifyCode();
    }

    /**
     * Logs the page-3 OK event and sends the password together with the phone and code collected
     * on the earlier pages.
     */
    @Override
    public void onFirstAction(String profile) {
        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SignUpStep3_OKBtn_Profile);
        submitPassword();
    }

    /**
     * Builds a WarnDialogFragment with two buttons keyed "CANCEL" and "CONFIRM" and shows it in
     * the child fragment manager. CANCEL only closes the warning, while CONFIRM also closes this
     * fragment.
     */
    private void showCancelDialog() {
        final WarnDialogFragment dialog = new WarnDialogFragment();
        dialog.setContent(getString(R.string.step_register_account_dialog_subtitle));
        // Both buttons call dialog.dismiss() before logging, and they log by the current page. Page
        // numbers other than 0 to 2 log nothing.
        final DialogButton cancel = new DialogButton(getContext().getString(R.string.step_register_account_dialog_cancel), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (getCurrentPage()) {
                    case 0:
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SignUpStep1_CloseNo);
                        break;
                    case 1:
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SignUpStep2_CloseNo);
                        break;
                    case 2:
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SignUpStep3_CloseNo);
                        break;
                }
            }
        });
        // Color.parseColor throws IllegalArgumentException if AppConfig.themeColor is not a colour
        // string it can parse, so the dialog would not be shown.
        cancel.setTextColor(Color.parseColor(AppConfig.themeColor));
        dialog.putButton("CANCEL", cancel);
        final DialogButton confirm = new DialogButton(getContext().getString(R.string.step_register_account_dialog_confirm), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (getCurrentPage()) {
                    case 0:
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SignUpStep1_CloseYes);
                        break;
                    case 1:
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SignUpStep2_CloseYes);
                        break;
                    case 2:
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SignUpStep3_CloseYes);
                        break;
                }
                // The listener hears about the cancel before this fragment's own dismiss() runs.
                if (null != listener) {
                    listener.onCancelConfirmed();
                }
                dismiss();
            }
        });
        confirm.setTextColor(Color.parseColor(AppConfig.themeColor));
        dialog.putButton("CONFIRM", confirm);
        dialog.show(getChildFragmentManager(), "RegisterAccountDialogFragment");
    }

    /**
     * If the connection check fails, the method returns before showLoading(), so no loading
     * indicator is left to hide.
     */
    private void submitPhone() {
        if (!NetworkUtils.checkConnection(getContext(), 1)) return;
        showLoading();
        String phone = getPrimaryValue();
        // ApiClient.init() is called before each use of ApiClient.retrofit; all three request
        // methods do this.
        ApiClient.init();
        Call<PhoneResponse> call = ApiClient.retrofit.create(API_command.class).RegisterPhone(AppConfig.apiKey, new RegisterPhoneRequest(phone));
        call.enqueue(new Callback<PhoneResponse>() {
            @Override
            public void onResponse(Call<PhoneResponse> call, Response<PhoneResponse> response) {
                // If the fragment no longer has an activity, the callback returns at once and
                // skips all UI work, including hideLoading().
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("RegisterAccountDialogFragment", response.body().toString());
                    } else if (response.errorBody() == null) {
                        Logger.log("RegisterAccountDialogFragment", "onResponse " + response.isSuccessful());
                        Logger.log("RegisterAccountDialogFragment", response.body().getMessage());
                        Logger.log("RegisterAccountDialogFragment", response.body().getResult());
                        // Moves to the code-entry page, so verifyCode can then read this phone
                        // again through getPrimaryValue().
                        setCurrentPage(1);
                    }
                } else if (!response.isSuccessful()) {
                    // A new handler is built for each failed response. Its dialog actions route
                    // "CALL" to a call-permission request for AppConfig.storePhone and "GOTO" to
                    // the branch below; any other type does nothing.
                    ApiErrorHandler errorHandler;
                    errorHandler = new ApiErrorHandler(getContext(), getFragmentManager()) {
                        @Override
                        public void onDialogAction(String type, String event) {
                            switch (type) {
                                case "CALL":
                                    PermissionManager.getInstance().requestCallPermission(RegisterAccountDialogFragment.this.getFragmentManager(), AppConfig.storePhone);
                                    break;
                                case "GOTO":
                                    // For "GOTO", the listener is told to go back to verification
                                    // only when the event is "BACK_VERIFY". dismiss() runs for every
                                    // "GOTO", whatever the event is.
                                    if (event.equals("BACK_VERIFY") && RegisterAccountDialogFragment.this.listener != null) {
                                        RegisterAccountDialogFragment.this.listener.onBackToVerify();
                                    }
                                    RegisterAccountDialogFragment.this.dismiss();
                                    break;
                            }
                        }
                    };
                    errorHandler.handleResponse(response);
                }
                // While the dialog is open, hideLoading() runs at the end of both onResponse and
                // onFailure, so every path that showed the loading indicator hides it.
                hideLoading();
            }

            @Override
            public void onFailure(Call<PhoneResponse> call, Throwable t) {
                if (getActivity() == null) return;
                Logger.log("RegisterAccountDialogFragment", "onFailure " + t.getMessage());
                ApiErrorHandler errorHandler;
                errorHandler = new ApiErrorHandler(getContext(), getFragmentManager()) {
                    @Override
                    public void onDialogAction(String type, String event) {

                    }
                };
                errorHandler.onFailure(call.request().method(), t);
                hideLoading();
            }
        });
    }

    /**
     * Sends the phone from page 0 and the code from page 1. On success it shows a toast and moves
     * to page 2. Error dialogs here take no action, unlike in submitPhone, which handles CALL and
     * GOTO.
     */
    private void verifyCode() {
        if (!NetworkUtils.checkConnection(getContext(), 1)) return;
        showLoading();
        String phone = getPrimaryValue();
        String code = getSecondaryValue();
        ApiClient.init();
        Call<CheckResponse> call = ApiClient.retrofit.create(API_command.class).RegisterCheck(AppConfig.apiKey, new RegisterCheckRequest(phone, code));
        call.enqueue(new Callback<CheckResponse>() {
            @Override
            public void onResponse(Call<CheckResponse> call, Response<CheckResponse> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("RegisterAccountDialogFragment", response.body().toString());
                    } else if (response.errorBody() == null) {
                        Toast.makeText(getContext(), getString(R.string.step_verify_success), Toast.LENGTH_SHORT).show();
                        // Page 2 is the password page that createThirdPage supplies.
                        setCurrentPage(2);
                    }
                } else if (!response.isSuccessful()) {
                    ApiErrorHandler errorHandler;
                    errorHandler = new ApiErrorHandler(getContext(), getFragmentManager()) {
                        @Override
                        public void onDialogAction(String type, String event) {
                        }
                    };
                    // Error responses with a non-2xx status go to the handler, which does the
                    // user-facing reporting; the page stays at 1, so the user can retry or resend.
                    errorHandler.handleResponse(response);
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<CheckResponse> call, Throwable t) {
                if (getActivity() == null) return;
                Logger.log("RegisterAccountDialogFragment", "onFailure " + t.getMessage());
                ApiErrorHandler errorHandler;
                errorHandler = new ApiErrorHandler(getContext(), getFragmentManager()) {
                    @Override
                    public void onDialogAction(String type, String event) {
                    }
                };
                errorHandler.onFailure(call.request().method(), t);
                hideLoading();
            }
        });
    }

    /**
     * Sends all three answers in one request: phone, encoded password and the code already
     * verified on page 1.
     */
    private void submitPassword() {
        if (!NetworkUtils.checkConnection(getContext(), 1)) return;
        showLoading();
        String phone = getPrimaryValue();
        // Only the encoded form goes into the request; the listener later receives the raw value
        // read again from getFirstValue().
        String password = PasswordEncoder.encode(getFirstValue());
        String code = getSecondaryValue();
        ApiClient.init();
        Call<PasswordResponse> call = ApiClient.retrofit.create(API_command.class).RegisterPasswd(AppConfig.apiKey, new RegisterPasswordRequest(phone, password, code));
        call.enqueue(new Callback<PasswordResponse>() {
            @Override
            public void onResponse(Call<PasswordResponse> call, Response<PasswordResponse> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    // Unlike the phone and code requests, this method also passes a successful
                    // response with an error body to the handler instead of only logging it.
                    if (response.errorBody() != null) {
                        Logger.log("RegisterAccountDialogFragment", response.body().toString());
                        ApiErrorHandler errorHandler;
                        errorHandler = new ApiErrorHandler(getContext(), getFragmentManager()) {
                            @Override
                            public void onDialogAction(String type, String event) {
                            }
                        };
                        errorHandler.handleResponse(response);
                    } else if (response.errorBody() == null) {
                        // On success, dismiss() runs first, then the success toast is shown, then the
                        // listener is notified.
                        dismiss();
                        Toast.makeText(getContext(), getString(R.string.step_register_account_success), Toast.LENGTH_SHORT).show();
                        if (null != listener) {
                            // The phone and password are read back through the getters after
                            // dismiss() has already run, and the password passed here is the raw,
                            // unencoded value.
                            listener.onRegistered(getPrimaryValue(), getFirstValue());
                        }
                    }
                } else if (!response.isSuccessful()) {
                    ApiErrorHandler errorHandler;
                    errorHandler = new ApiErrorHandler(getContext(), getFragmentManager()) {
                        @Override
                        public void onDialogAction(String type, String event) {
                        }
                    };
                    errorHandler.handleResponse(response);
                }
                // Runs on every path that reaches the end of onResponse, including the success
                // path after dismiss().
                hideLoading();
            }

            @Override
            public void onFailure(Call<PasswordResponse> call, Throwable t) {
                // The early return means that a callback arriving after detach shows nothing and
                // leaves the loading state as it was.
                if (getActivity() == null) return;
                // Unlike the other two failure callbacks, this one does not log the Throwable
                // before handing it to the handler.
                ApiErrorHandler errorHandler;
                errorHandler = new ApiErrorHandler(getContext(), getFragmentManager()) {
                    @Override
                    public void onDialogAction(String type, String event) {
                    }
                };
                errorHandler.onFailure(call.request().method(), t);
                hideLoading();
            }
        });
    }

    /**
     * Replaces any earlier listener and may be set to null; events that fire while no listener is
     * set are not delivered later.
     */
    public void setListener(RegisterAccountListener listener) {
        this.listener = listener;
    }
}
