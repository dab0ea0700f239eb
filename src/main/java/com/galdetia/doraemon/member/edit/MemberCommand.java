/*
 * Wraps four member-profile requests: load the profile, validate a form, save the profile, and
 * load the form-field constraints. Each outcome goes to hooks that a subclass supplies. Each
 * method builds a fresh API interface from the shared ApiClient and enqueues the call. A 2xx reply
 * with no error body passes its body to onDataReceived as a plain Object. A 400, 401 or 403 hands
 * the server's error body to ResponseErrorHandler, while other statuses and transport errors raise
 * a generic error. Both failure kinds then call onRequestFailed, and the error dialogs send button
 * clicks back through the shared errorListener.
 */
package com.galdetia.doraemon.member.edit;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.bookfast.fitness.theyogashala.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.calendar.CacheUtils;
import com.galdetia.doraemon.calendar.DialogCallback;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.calendar.ResponseErrorHandler;
import com.galdetia.doraemon.calendar.TagBinder;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.request.RegisterRequest;
import com.galdetia.doraemon.data.response.FormFieldsResponse;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.galdetia.doraemon.data.response.my.MemberInfo;
import com.galdetia.doraemon.data.response.my.SetMemberInfoResponse;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.view.CustomDialog;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses supply onDataReceived, onRequestFailed and showLoading. All four request methods
 * share the same context and errorListener.
 */
public abstract class MemberCommand {

    /**
     * Used for caching, preferences, toasts and error dialogs, and held for this object's whole
     * lifetime.
     */
    private Context context;

    /**
     * Shared as the dialog callback of every ResponseErrorHandler built here. A button press reads
     * the two values stored on the pressed TextView under tag_first and tag_second and hands them,
     * with the dialog, to TagBinder. Dismissing the dialog does nothing.
     */
    private DialogCallback errorListener = new DialogCallback() {
        @Override
        public void onButtonClick(Object dialog, Object tag) {
            // Both casts require the dialog to be a CustomDialog and the tag to be a TextView;
            // anything else throws ClassCastException.
            CustomDialog customDialog = (CustomDialog) dialog;
            TextView tagView = (TextView) tag;
            new TagBinder(context, customDialog, tagView.getTag(R.id.tag_first),
                    tagView.getTag(R.id.tag_second));
        }

        @Override
        public void onDismiss() {

        }
    };

    public MemberCommand(Context context) {
        this.context = context;
    }

    /**
     * Loads the current member's profile and shows no loading indicator of its own.
     */
    public void fetchMemberInfo() {
        // Called before every request so that ApiClient.retrofit is set up before create() uses
        // it.
        ApiClient.init();
        API_command command = ApiClient.retrofit.create(API_command.class);

        command.GetMemberInformation(AppConfig.apiKey, AppConfig.appVersion).enqueue(new Callback<MemberInfo>() {
            @Override
            public void onResponse(Call<MemberInfo> call, Response<MemberInfo> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("Member_Command", response.body().toString());

                    } else {
                        if (response.errorBody() == null) {
                            //处理Response
                            CacheUtils.put(context, "infoMember", new Gson().toJson(response.body()));
                            // The body is serialized to JSON under infoMember before the hook
                            // runs, so the cache already holds it even if onDataReceived throws.
                            onDataReceived(response.body());
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {
                        //解析异常
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            // The first flag is set and the raw error body is passed only for
                            // these three client-error statuses. isSuccessful() is always false at
                            // this point.
                            new ResponseErrorHandler(context, errorListener, true, response.isSuccessful(), response.errorBody(), 0);
                        } else  {
                            // Any other non-2xx status, such as 404 or 500, gets the handler with
                            // no body and both flags false.
                            new ResponseErrorHandler(context, errorListener, false, false, null, 0);
                        }

                        // Runs after the dialog is created, once for each non-2xx reply.
                        onRequestFailed();
                    }
                }
            }

            @Override
            public void onFailure(Call<MemberInfo> call, Throwable t) {
                // Reached when no HTTP response is obtained, or the call fails while building the
                // request or reading the response. The failure is logged and the generic error is
                // shown.
                Logger.log("Member_Command", "onFailure " + t.getMessage());
                new ResponseErrorHandler(context, errorListener, false, false, null, 0);

                onRequestFailed();
            }
        });

    }

    /**
     * Posts the form to a checking endpoint. A 2xx reply reaches onDataReceived as an
     * ErrorResponse, and nothing is cached.
     */
    public void checkUserInfo(RegisterRequest request) {
        ApiClient.init();
        API_command command = ApiClient.retrofit.create(API_command.class);

        command.CheckUserInfoFormat(AppConfig.apiKey, request).enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("Member_Command", response.body().toString());

                    } else {
                        if (response.errorBody() == null) {
                            //处理Response
                            onDataReceived(response.body());
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {
                        //解析异常
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            new ResponseErrorHandler(context, errorListener, true, response.isSuccessful(), response.errorBody(), 0);
                        } else {
                            new ResponseErrorHandler(context, errorListener, false, false, null, 0);
                        }

                        onRequestFailed();

                    }
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                Logger.log("Member_Command", "onFailure " + t.getMessage());
                new ResponseErrorHandler(context, errorListener, false, false, null, 0);

                onRequestFailed();
            }

        });
    }

    /**
     * The only request that checks connectivity and calls showLoading. When the check fails it
     * returns before either hook runs, so the subclass gets neither onDataReceived nor
     * onRequestFailed.
     */
    public void saveMemberInfo(final RegisterRequest request) {
        if (!NetworkUtils.checkConnection(context, 1)){
            return;
        }

        // This class never hides the indicator, so ending it is left to the subclass's hooks.
        showLoading();
        ApiClient.init();
        API_command command = ApiClient.retrofit.create(API_command.class);

        command.SetMemberInformation(AppConfig.apiKey, AppConfig.appVersion, request).enqueue(new Callback<SetMemberInfoResponse>() {
            @Override
            public void onResponse(Call<SetMemberInfoResponse> call, Response<SetMemberInfoResponse> response) {
                if (response.isSuccessful()) {
                    // Runs for any 2xx status, before the error-body check. The stored email is
                    // the one taken from the request, not from the response.
                    PrefsUtil.put(context, "user_email", request.getEmail(), "string");

                    if (response.errorBody() != null) {
                        Logger.log("Member_Command", response.body().toString());

                    } else {
                        if (response.errorBody() == null) {
                            //处理Response
                            AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.UserProfile_Save);
                            Logger.log("Member_Command", response.body().toString());

                            // The success toast uses the held Context and appears before
                            // onDataReceived runs.
                            Toast.makeText(context, context.getResources().getString(R.string.fragment_my_edit_save_success), Toast.LENGTH_SHORT).show();
                            onDataReceived(response.body());
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {
                        //解析异常
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            new ResponseErrorHandler(context, errorListener, true, response.isSuccessful(), response.errorBody(), 0);
                        } else {
                            // Failures of a save use 1 as the last argument, while the other
                            // requests pass 0.
                            new ResponseErrorHandler(context, errorListener, false, false, null, 1);
                        }

                        onRequestFailed();
                    }
                }

            }

            @Override
            public void onFailure(Call<SetMemberInfoResponse> call, Throwable t) {
                Logger.log("Member_Command", "onFailure " + t.getMessage());

                // A timeout is told apart from other transport failures: SocketTimeoutException
                // passes 2, and anything else passes 1.
                if (t instanceof SocketTimeoutException){
                    new ResponseErrorHandler(context, errorListener, false, false, null, 2);
                }
                else {
                    new ResponseErrorHandler(context, errorListener, false, false, null, 1);

                }

                onRequestFailed();
            }
        });
    }

    /**
     * Loads the profile form's field constraints, with the same handling as checkUserInfo: no
     * cache and no loading indicator.
     */
    public void fetchUserConstraints() {
        ApiClient.init();
        API_command command = ApiClient.retrofit.create(API_command.class);

        command.UserInfoConstrains(AppConfig.apiKey).enqueue(new Callback<FormFieldsResponse>() {
            @Override
            public void onResponse(Call<FormFieldsResponse> call, Response<FormFieldsResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("Member_Command", response.body().toString());

                    } else {
                        if (response.errorBody() == null) {
                            //处理Response
                            onDataReceived(response.body());
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {
                        //解析异常
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            new ResponseErrorHandler(context, errorListener, true, response.isSuccessful(), response.errorBody(), 0);
                        } else  {
                            new ResponseErrorHandler(context, errorListener, false, false, null, 0);
                        }

                        onRequestFailed();
                    }
                }

            }

            @Override
            public void onFailure(Call<FormFieldsResponse> call, Throwable t) {
                Logger.log("Member_Command", "onFailure " + t.getMessage());
                new ResponseErrorHandler(context, errorListener, false, false, null, 0);

                onRequestFailed();
            }
        });
    }

    /**
     * Called once per failed request, after the error dialog is created, with no detail about
     * which request failed or why.
     */
    public abstract void onRequestFailed();

    /**
     * Receives a MemberInfo, ErrorResponse, SetMemberInfoResponse or FormFieldsResponse, depending
     * on the method that ran. An implementation that issues several kinds of request has to tell
     * them apart by type.
     */
    public abstract void onDataReceived(Object response);

    /**
     * Only saveMemberInfo calls this, and only after its connectivity check passes.
     */
    public abstract void showLoading();
}
