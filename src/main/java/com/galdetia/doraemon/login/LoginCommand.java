package com.galdetia.doraemon.login;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.DialogCallback;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.PasswordEncoder;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.calendar.ResponseErrorHandler;
import com.galdetia.doraemon.calendar.TagBinder;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.request.LoginRequest;
import com.galdetia.doraemon.data.response.login.LoginResponse;
import com.galdetia.doraemon.manager.account.AccountManager;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.course2.CourseAllFragment;
import com.galdetia.doraemon.course2.CourseHomeFragment;
import com.galdetia.doraemon.myaccount.AppointmentRecordFragment;
import com.galdetia.doraemon.myaccount.MyAccountInfoFragment;
import com.galdetia.doraemon.view.CustomDialog;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class LoginCommand {
    private Context context;

    public LoginCommand(Context context) {
        this.context = context;
    }

    public abstract void onLoginStart();

    public abstract void onLoginSuccess();

    public abstract void onLoginError();

    public void login(final String account, final String password, final boolean isAlwaysRemember) {
        if (NetworkUtils.checkConnection(context, 0)) {
            onLoginStart();
        } else {
            return;
        }

        ApiClient.init();
        API_command API_command = ApiClient.retrofit.create(API_command.class);

        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        LoginRequest loginRequest = new LoginRequest(
                account,
                PasswordEncoder.encode(password),
                androidId,
                AccountManager.getInstance().getToken(),
                "2.10.1",
                "android",
                Build.VERSION.RELEASE,
                Build.MODEL);

        retrofit2.Call<LoginResponse> loginResponseCall = API_command.Login(AppConfig.apiKey, loginRequest);
        loginResponseCall.enqueue(new Callback<LoginResponse>() {
            private DialogCallback dialogCallback = new DialogCallback() {
                @Override
                public void onDismiss() {
                }

                @Override
                public void onButtonClick(Object sender, Object object) {
                    CustomDialog customDialog = (CustomDialog) sender;
                    TextView textView = (TextView) object;
                    new TagBinder(context, customDialog, textView.getTag(R.id.tag_first), textView.getTag(R.id.tag_second));
                }
            };

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("Login_Command", response.body().toString());
                    } else {
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.Login_StartNow_OK);
                        AppConfig.appVersion = response.body().getUserId();
                        AppConfig.cdnHost = response.body().getSessionId();
                        AppConfig.retryCount = response.body().getRetryCount();
                        AppConfig.offlineMode = response.body().getOfflineMode();
                        PrefsUtil.putValue(context, "userId", response.body().getUserId(), "string");
                        PrefsUtil.putValue(context, "sessionId", response.body().getSessionId(), "string");
                        PrefsUtil.putValue(context, "phone_number", account, "string");
                        PrefsUtil.putValue(context, "member_account", account, "string");
                        PrefsUtil.putValue(context, "member_password", isAlwaysRemember ? password : "", "string");
                        PrefsUtil.putValue(context, "remember_pwd", String.valueOf(isAlwaysRemember), "boolean");

                        CourseHomeFragment.handler.sendEmptyMessage(-1);
                        CourseAllFragment.refreshHandler.sendEmptyMessage(-1);
                        MyAccountInfoFragment.refreshHandler.sendEmptyMessage(-1);
                        AppointmentRecordFragment.refreshHandler.sendEmptyMessage(-1);
                        Toast.makeText(context, context.getResources().getString(R.string.login_success_msg), Toast.LENGTH_SHORT).show();
                        onLoginSuccess();
                    }
                } else if (!response.isSuccessful()) {
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ResponseErrorHandler(
                                context,
                                dialogCallback,
                                true,
                                response.isSuccessful(),
                                response.errorBody(),
                                0
                        );
                    } else {
                        new ResponseErrorHandler(
                                context,
                                dialogCallback,
                                false,
                                false,
                                null,
                                0
                        );
                    }
                    onLoginError();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Logger.log("Login_Command", "onFailure " + t.getMessage());
                if (t instanceof SocketTimeoutException) {
                    new ResponseErrorHandler(
                            context,
                            dialogCallback,
                            false,
                            false,
                            null,
                            2
                    );
                } else {
                    new ResponseErrorHandler(
                            context,
                            dialogCallback,
                            false,
                            false,
                            null,
                            1);
                }
                onLoginError();
            }
        });
    }
}
