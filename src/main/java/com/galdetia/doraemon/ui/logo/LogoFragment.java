/*
 * Runs at startup, before the main screen: it checks the network, asks the API whether this app
 * version is current, and then loads the store's settings. A version check that is not current
 * shows an upgrade dialog. A forced update offers only a button that opens the store and finishes
 * the activity; an optional update also offers a later button that continues to loadSettings. An
 * unsuccessful response or a failed request also continues to loadSettings. loadSettings copies
 * the server settings into static AppConfig fields and saves them to preferences; then
 * restoreSession reloads session values and the fragment triggers the activity's back handling.
 * Every callback first checks getActivity, so a reply that arrives after the fragment has detached
 * does nothing.
 */
package com.galdetia.doraemon.ui.logo;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.DateUtils;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.VersionResponse;
import com.galdetia.doraemon.data.response.course.SettingsResponse;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.view.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogoFragment extends BaseFragment {

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logo, container, false);
        checkVersion();
        return view;
    }

    private void checkVersion() {
        // With no connection the fragment leaves at once: no settings are loaded and
        // restoreSession never runs.
        if (!NetworkUtils.checkConnection(getContext(), 0)) {
            getActivity().onBackPressed();
        } else {
            // init is called before the static retrofit field is read, here and again in
            // loadSettings.
            ApiClient.init();
            // Sends the API key, the platform "android" and a fixed version string; the server
            // compares that string to decide isLatest and isForceUpdate.
            Call<VersionResponse> call_release = ApiClient.retrofit.create(API_command.class).CheckVersion(AppConfig.apiKey,"android", "2.10.1");
            call_release.enqueue(new Callback<VersionResponse>() {
                @Override
                public void onResponse(Call<VersionResponse> call, final Response<VersionResponse> response) {
                    if (getActivity() == null) return;
                    if (response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            loadSettings();
                        } else if (response.errorBody() == null) {
                            if (!response.body().isLatest()) {
                                final CustomDialog dialog = new CustomDialog();
                                ArrayList<String> btntext = new ArrayList<>();
                                // For a forced update there is a single confirm button; otherwise
                                // button1 reads "later" and button2 reads "now". That is why
                                // button1's handler checks isForceUpdate below.
                                if (response.body().isForceUpdate()) {
                                    btntext.add(getString(R.string.upgrade_confirm));
                                } else {
                                    btntext.add(getString(R.string.upgrade_later));
                                    btntext.add(getString(R.string.upgrade_now));
                                }
                                String title = getString(R.string.upgrade_title);
                                String content = getString(R.string.upgrade_context);
                                dialog.show(getActivity(), title,
                                        content, btntext);
                                dialog.button1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (response.body().isForceUpdate()) {
                                            final String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
                                            try {
                                                // The market: link opens an installed store app. If
                                                // nothing can handle it, ActivityNotFoundException
                                                // is caught and the web store page opens instead.
                                                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (android.content.ActivityNotFoundException anfe) {
                                                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                            // Finishing the activity means the forced path never
                                            // reaches loadSettings.
                                            getActivity().finish();
                                        } else {
                                            // Choosing "later" on an optional update continues
                                            // startup the same way as being up to date.
                                            loadSettings();
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                dialog.button2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
                                        try {
                                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (android.content.ActivityNotFoundException anfe) {
                                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                        getActivity().finish();
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                loadSettings();
                            }
                        }
                    } else {
                        // A response that is not successful still goes on to the settings, so a
                        // version check problem never blocks startup.
                        Log.d("FragmentLogo", "Not Successful: ");
                        loadSettings();
                    }
                }

                @Override
                public void onFailure(Call<VersionResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    Logger.log("FragmentLogo", "onFailure " + t.getMessage());
                    loadSettings();
                }
            });
        }
    }

    private void loadSettings() {
        ApiClient.init();
        Call<SettingsResponse> call = ApiClient.retrofit.create(API_command.class).BaseSetting(AppConfig.apiKey);
        call.enqueue(new Callback<SettingsResponse>() {
            // A new format is created for each request and not shared. It parses both timestamps
            // in the isAfter comparison below, so both must match yyyy/MM/dd HH:mm:ss.
            final SimpleDateFormat ecTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
            @Override
            public void onResponse(Call<SettingsResponse> call, Response<SettingsResponse> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    // Each settings value goes into one AppConfig field and is saved below under
                    // the setting's own key; the two lists must be kept in matching order and
                    // pairs.
                    AppConfig.threadPoolSize = response.body().getCurrentStoreNumber();
                    AppConfig.pageSize = response.body().getAppScheduleDisplayDays();
                    AppConfig.debugEnabled = response.body().isMultiStore();
                    AppConfig.cacheEnabled = response.body().isAppCanRegister();
                    AppConfig.crashReportingEnabled = response.body().hasPrivateCoachModule();
                    AppConfig.autoLogin = response.body().hasQRCodeSignInModule();
                    AppConfig.betaFeatures = response.body().hasECModule();
                    AppConfig.languageCode = response.body().getEcURL();
                    // countryCode briefly holds the update time saved at the last start. It is
                    // overwritten with the server's value once the comparison is done.
                    AppConfig.countryCode = PrefsUtil.getValue(getContext(), "ecUpdateTime", "string");
                    // compare the server's EC update time with the one stored last time
                    if(TextUtils.isEmpty(response.body().getEcUpdateTime())) {
                        // darkMode is false when the server sends no update time, true when it
                        // sends one but none was saved, and otherwise true only if the server's
                        // time is later than the saved one.
                        AppConfig.darkMode = false;
                    }
                    else {
                        if(TextUtils.isEmpty(AppConfig.countryCode))
                        {
                            AppConfig.darkMode = true;
                        }
                        else {
                            AppConfig.darkMode = DateUtils.isAfter(response.body().getEcUpdateTime(), AppConfig.countryCode, ecTimeFormat);
                        }
                    }
                    // Storing the server's time now, and saving it below, makes it the baseline
                    // for the comparison at the next start.
                    AppConfig.countryCode = response.body().getEcUpdateTime();
                    // themeColor is later passed to Color.parseColor here and in the picker
                    // dialogs, which throws IllegalArgumentException if the string is not a valid
                    // color.
                    AppConfig.themeColor = response.body().getThemeColor();
                    // setStatusBarColor requires API 21, so older devices keep their default
                    // status bar.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getActivity().getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(Color.parseColor(AppConfig.themeColor));
                    }
                    // Each value is saved as a string, so numbers and booleans have to be parsed
                    // back when read, as restoreSession does for appScheduleDisplayDays.
                    PrefsUtil.setValue(getContext(),"currentStoreNumber", String.valueOf(AppConfig.threadPoolSize),"string");
                    PrefsUtil.setValue(getContext(),"appScheduleDisplayDays", String.valueOf(AppConfig.pageSize),"string");
                    PrefsUtil.setValue(getContext(),"isMultiStore", String.valueOf(AppConfig.debugEnabled),"string");
                    PrefsUtil.setValue(getContext(),"isAppCanRegister", String.valueOf(AppConfig.cacheEnabled),"string");
                    PrefsUtil.setValue(getContext(),"hasPrivateCoachModule", String.valueOf(AppConfig.crashReportingEnabled),"string");
                    PrefsUtil.setValue(getContext(),"hasQRCodeSignInModule", String.valueOf(AppConfig.autoLogin),"string");
                    PrefsUtil.setValue(getContext(),"hasECModule", String.valueOf(AppConfig.betaFeatures),"string");
                    PrefsUtil.setValue(getContext(),"ecURL", String.valueOf(AppConfig.languageCode),"string");
                    PrefsUtil.setValue(getContext(),"ecUpdateTime", String.valueOf(AppConfig.countryCode),"string");
                }
                // This runs whether or not the response was successful, so cached preferences
                // still set up the session when fresh settings are missing.
                restoreSession();
                getActivity().onBackPressed();
            }
            @Override
            public void onFailure(Call<SettingsResponse> call, Throwable t) {
                if (getActivity() == null) return;
                restoreSession();
                // A failed request skips updating AppConfig but still restores the session and
                // leaves the same way as a success.
                getActivity().onBackPressed();
            }
        });
    }

    public void restoreSession() {
        // Loads the saved session id and user id into AppConfig, then sets pageSize from the saved
        // appScheduleDisplayDays, or 21 if nothing is saved; "14" becomes 14. Integer.valueOf
        // throws NumberFormatException on text that is not a number.
        AppConfig.cdnHost = PrefsUtil.getValue(getContext(), "sessionId", "string");
        AppConfig.appVersion = PrefsUtil.getValue(getContext(), "userId", "string");
        if(PrefsUtil.getValue(getContext(),"appScheduleDisplayDays", "string") != null)
        AppConfig.pageSize = Integer.valueOf(PrefsUtil.getValue(getContext(),"appScheduleDisplayDays", "string"));
        else
            AppConfig.pageSize = 21;
    }
}
