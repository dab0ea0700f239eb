/*
 * Shows one weekly course schedule, chosen by the SCHEDULE_ID argument, and lets the user book it,
 * turn free-seat notifications on or off, ask for another schedule of the same teacher, or cancel
 * an existing booking. loadCourseInfo fetches the course info with Retrofit, caches the JSON under
 * "everyWeekCourseInfo" plus the schedule id, and passes it to bindCourseInfo, which stores it in
 * courseInfo and fills every view; when offline or when the request fails, the cached copy is
 * bound instead. A successful login, booking cancellation or free-seat change reloads through
 * loadCourseInfo, as do a schedule picked in the teacher dialog, an event-bus message of type 500
 * and handler message -1. onAttach sets scheduleId before onCreateView runs the first load, and a
 * listener on the app bar cross-fades the header and toolbar as it collapses.
 */
package com.galdetia.doraemon.course2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.base.tag.TagLayoutType;
import com.galdetia.doraemon.calendar.CacheUtils;
import com.galdetia.doraemon.calendar.DialogCallback;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.calendar.ResponseErrorHandler;
import com.galdetia.doraemon.calendar.TagBinder;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.EventMessage;
import com.galdetia.doraemon.core.DataObserver;
import com.galdetia.doraemon.core.EventBus;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.data.response.course.CancelFreeSeatResponse;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseInfoResponse;
import com.galdetia.doraemon.data.response.course.SetFreeSeatResponse;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.login.LoginDialogFragment;
import com.galdetia.doraemon.login.LoginListener;
import com.galdetia.doraemon.course.cancel.AppointmentListener;
import com.galdetia.doraemon.course.cancel.AppointmentRequest;
import com.galdetia.doraemon.course.cancel.GroupCancelDialog;
import com.galdetia.doraemon.search.dialog.ResultCallback;
import com.galdetia.doraemon.search.dialog.SearchRequest;
import com.galdetia.doraemon.adapter.AppointmentListAdapter;
import com.galdetia.doraemon.adapter.CourseSearchAdapter;
import com.galdetia.doraemon.adapter2.TagAdapter;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.permission.PermissionManager;
import com.galdetia.doraemon.view.CustomDialog;

import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseInfoFragment extends BaseFragment {

    /**
     * Last response given to bindCourseInfo; it stays null until a non-null response is bound. The
     * click handlers and the appointment dialog read it without a null check.
     */
    private EveryWeekCourseInfoResponse courseInfo;
    /**
     * Set from the arguments in onAttach, with "" as the default when the key is missing. A
     * schedule picked in the teacher dialog replaces it. It is sent with every request and forms
     * part of the cache key, so each schedule has its own cache entry.
     */
    private String scheduleId;

    /**
     * Static and replaced in onCreate, so messages reach the newest instance: -1 (sent by
     * CoursePayFragment after a booking) reloads its course info.
     */
    public static Handler handler;

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private SimpleDraweeView coursePicture;

    private ImageView cancelImage;
    private TextView titleText, subTitleText, nameText, openTitleText, openTimeText, storeNameText, classroomText, freeSeatText, memoText, teacherNameText, scheduleDateText, scheduleTimeText;
    private Button bookingButton;
    private ConstraintLayout bodyLayout;
    private RecyclerView appointmentList;
    private AppointmentListAdapter appointmentAdapter;
    private ImageView payIcon;
    private TagAdapter payTagAdapter;
    private TagAdapter courseTagAdapter;
    private View topLine, bottomLine;

    /**
     * Registered in onStart and removed in onDestroyView. arg is cast to EventMessage without a
     * check. Type 500 reloads the course info, and any other type is only logged.
     */
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            EventMessage eventMessage = (EventMessage) arg;
            Log.i("CourseInfoFragment", "mData---->>" + eventMessage.getType());
            if (eventMessage.getType() == 500) {
                loadCourseInfo();
            }
        }
    };

    // Fades the toolbar in and the header texts out while the app bar collapses
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        // Theme color channels, read once in the initializer block below when the listener is
        // built, not on every scroll.
        int red, green, blue;
        DecimalFormat format = new DecimalFormat("0%");

        {
            int themeColor = Color.parseColor(AppConfig.themeColor);
            red = Color.red(themeColor);
            green = Color.green(themeColor);
            blue = Color.blue(themeColor);
        }

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            float alpha;
            // offset is 0 when the bar is fully expanded and falls to minus the total scroll range
            // when it is fully collapsed, so alpha runs from 0 to 1. For example, a range of 300
            // and an offset of -150 give 0.5.
            alpha = (float) (Math.abs(offset)) / (float) appBarLayout.getTotalScrollRange();
            // Each channel moves from white toward the theme color as alpha grows. With a theme
            // red of 51 and alpha 0.5: 255 - (int)(204 * 0.5) = 153. At alpha 1 the result is
            // exactly the theme channel.
            int r = 0xFF - (int) ((0xFF - this.red) * alpha);
            int g = 0xFF - (int) ((0xFF - this.green) * alpha);
            int b = 0xFF - (int) ((0xFF - this.blue) * alpha);
            int color = Color.argb(0xFF, r, g, b);
            ViewUtils.setImageTint(cancelImage, color);
            // The toolbar background keeps its resource color, and only its alpha follows the
            // collapse: Math.round(255 * 0.5) gives 128.
            ViewUtils.setToolbarBackground(toolbar, ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_toolbar_background), Math.round(255 * alpha)));
            titleText.setAlpha(alpha);
            subTitleText.setAlpha(alpha);
            // The large header texts fade out while the toolbar title fades in, so only one of the
            // two titles is fully visible at either end.
            nameText.setAlpha(1f - alpha);
            openTitleText.setAlpha(1f - alpha);
            openTimeText.setAlpha(1f - alpha);
            // The body moves up by alpha times the summed height of the three fading header texts.
            // When fully collapsed it covers the space they leave.
            bodyLayout.setTranslationY(-1 * (alpha * (nameText.getHeight() + openTimeText.getHeight() + openTitleText.getHeight())));
        }
    };

    /**
     * Shared by the booking button, the close image and the teacher name; the view id picks the
     * branch.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_booking:
                    // Disabled at once so a second tap can't start a second flow. Each path below
                    // decides when to enable it again; the login path does so only when login
                    // succeeds.
                    v.setEnabled(false);
                    // The course id is stored under "pCourseID" before the login check, so it is
                    // saved whichever path follows.
                    PrefsUtil.saveValue(getContext(), "pCourseID", courseInfo.getCourseId(), "string");
                    // A missing sessionId is treated as logged out, and the login dialog is shown
                    // instead of going on with the booking.
                    if (PrefsUtil.loadValue(getContext(), "sessionId", "string") == null) {
                        AnalyticsManager.getInstance().getTracker().sendEvent(AnalyticsEvent.CourseRsv_BookBtn_Login);
                        // The same dialog instance is used for every tap; its anchor and listener
                        // are replaced each time.
                        loginDialog.setAnchorView(v);
                        loginDialog.setLoginListener(new LoginListener() {
                            @Override
                            public void onLoginResult(boolean result) {
                                if (result) {
                                    loadCourseInfo();
                                    v.setEnabled(true);
                                }
                            }

                            @Override
                            public void onLoginCancel() {
                            }
                        });
                        loginDialog.show(getFragmentManager(), "CourseInfoFragment");
                    } else {
                        onBookingButtonClick(v);
                    }
                    break;
                case R.id.img_cancel:
                    AnalyticsManager.getInstance().getTracker().sendEvent(AnalyticsEvent.CourseRsv_Close);
                    getActivity().onBackPressed();
                    break;
                case R.id.textview_teacher_name:
                    AnalyticsManager.getInstance().getTracker().sendEvent(AnalyticsEvent.CourseRsv_Trainer);
                    ((MainActivity) getActivity()).showTimeRangeDialog(SearchRequest.ChatTarget.TEACHER, courseInfo.getCourseNo(), teacherNameText.getText().toString(), null, null, null, null, new ResultCallback<CourseSearchAdapter.SearchSection>() {
                        @Override
                        public void onResult(CourseSearchAdapter.SearchSection item) {
                            scheduleId = item.getItem().getScheduleId();
                            loadCourseInfo();
                        }
                    });
                default:
                    break;
            }
        }
    };

    /**
     * One login dialog per fragment, created with the fragment and reused by every booking tap.
     */
    private LoginDialogFragment loginDialog = new LoginDialogFragment();

    /**
     * Passed to every ResponseErrorHandler and to the free-seat dialog. onButtonClick expects
     * resultCode to be a CustomDialog and resultData to be a TextView carrying tag_first and
     * tag_second, and gives them to a new TagBinder.
     */
    private DialogCallback dialogCallback = new DialogCallback() {
        @Override
        public void onButtonClick(Object resultCode, Object resultData) {
            TagBinder tagBinder = new TagBinder(CourseInfoFragment.this.getContext(), (CustomDialog) resultCode, ((TextView) resultData).getTag(R.id.tag_first), ((TextView) resultData).getTag(R.id.tag_second));
        }

        @Override
        public void onDismiss() {
        }
    };

    // The booking button's target view decides the action; no target means a normal booking
    private void onBookingButtonClick(View v) {
        String targetView;
        // A null target maps to "" because a switch on a null String throws NullPointerException;
        // "" falls through to the default booking case.
        if (courseInfo.getBookingButton().getTargetView() == null) {
            targetView = "";
        } else {
            targetView = courseInfo.getBookingButton().getTargetView().toString();
        }
        switch (targetView) {
            case "CallAlertView":
                // No request is pending on this path, so the booking button is enabled again right
                // away.
                PermissionManager.getInstance().requestCallPermission(getFragmentManager(), courseInfo.getPhoneNumber());
                v.setEnabled(true);
                break;
            case "FreeSeatNotificationAlertView":
                AnalyticsManager.getInstance().getTracker().sendEvent(AnalyticsEvent.CourseRsv_NotificationBtn);
                String title = getString(R.string.courseInfo_freeSeat_notification_title);
                String context = getString(R.string.courseInfo_freeSeat_notification_context);
                List<String> buttonList = new ArrayList<>();
                buttonList.clear();
                buttonList.add(getString(R.string.courseInfo_freeSeat_notification_cancel));
                buttonList.add(getString(R.string.courseInfo_freeSeat_notification_ok));
                // button1 (cancel) and button2 (ok) follow the order of buttonList. Their
                // listeners are set after showWithCallback, so both buttons must exist once it
                // returns.
                CustomDialog mDialog = new CustomDialog();
                mDialog.showWithCallback(getActivity(), dialogCallback, title, context, buttonList);
                mDialog.button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                        v.setEnabled(true);
                    }
                });
                mDialog.button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                        // The booking button stays disabled here; setFreeSeat disables it again
                        // and enables it in both of its callbacks.
                        setFreeSeat(v);
                    }
                });
                break;
            case "cancelFreeSeatNotification":
                AnalyticsManager.getInstance().getTracker().sendEvent(AnalyticsEvent.CourseRsv_CancelNotificationBtn);
                // cancelFreeSeat disables the button itself and enables it again when the request
                // finishes.
                cancelFreeSeat(v);
                break;
            default:
                AnalyticsManager.getInstance().getTracker().sendEvent(AnalyticsEvent.CourseRsv_BookBtn);
                // payCourse only queues the request, so the button is enabled again before the
                // response arrives.
                payCourse();
                v.setEnabled(true);
                break;
        }
    }

    /**
     * Requests the payment method for the current schedule, with "1" for both extra arguments. A
     * success opens checkout with the title, price text and points from courseInfo.
     * checkConnection is called with 1 here and with 0 in loadCourseInfo.
     */
    private void payCourse() {
        if (!NetworkUtils.checkConnection(this.getContext(), 1)) {
            return;
        }
        ((MainActivity) getActivity()).showLoading();
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class).ChoosePayMethod(AppConfig.apiKey, scheduleId, "1", "1").enqueue(new Callback<ChoosePayMethodResponse>() {
            @Override
            public void onResponse(Call<ChoosePayMethodResponse> call, Response<ChoosePayMethodResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        // 錯誤作業
                        Logger.log("CourseInfoFragment", response.body().toString());
                    } else if (response.errorBody() == null) {
                        // 取得預約資訊前往付款頁
                        ((MainActivity) getActivity()).showCheckout(scheduleId, courseInfo.getTitle(), courseInfo.getPriceText(), courseInfo.getPoints());
                    }
                } else if (!response.isSuccessful()) {
                    // 400, 401 and 403 pass the error body to the handler with the flag set to
                    // true. Any other status gets no body and a last argument of 1. The loading
                    // indicator is hidden on this path and in onFailure.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ResponseErrorHandler(getContext(), dialogCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 1);
                    }
                    ((MainActivity) getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<ChoosePayMethodResponse> call, Throwable t) {
                // A SocketTimeoutException gets the handler with 2 as its last argument, and any
                // other failure gets 1.
                Logger.log("CourseInfoFragment", "onFailure " + t.getMessage());
                if (t instanceof SocketTimeoutException) {
                    new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 2);
                } else {
                    new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 1);
                }
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * Loads the schedule from the server, falling back to the cache, and binds it. It is the
     * shared refresh entry point for every action on this page.
     */
    private void loadCourseInfo() {
        // If the cache holds no JSON, Gson returns null for null input, and bindCourseInfo then
        // leaves the views as they were. The buttons are not disabled on this path.
        if (!NetworkUtils.checkConnection(this.getContext(), 0)) {
            // Offline: show the cached course info
            bindCourseInfo(new Gson().fromJson(CacheUtils.readCache(getContext(), "everyWeekCourseInfo" + scheduleId), new TypeToken<EveryWeekCourseInfoResponse>() {
            }.getType()));
            return;
        }
        // Close and booking stay disabled while the request runs. Both callbacks enable close
        // again and restore booking to the state given by the course info.
        cancelImage.setEnabled(false);
        bookingButton.setEnabled(false);
        ((MainActivity) getActivity()).showLoading();
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class).EveryWeekCourseInfo(AppConfig.apiKey, scheduleId).enqueue(new Callback<EveryWeekCourseInfoResponse>() {
            @Override
            public void onResponse(Call<EveryWeekCourseInfoResponse> call, Response<EveryWeekCourseInfoResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        // 錯誤作業
                        Logger.log("CourseInfoFragment", response.body().toString());
                    } else if (response.errorBody() == null) {
                        // 取得預約資訊成功
                        CacheUtils.writeCache(getContext(), "everyWeekCourseInfo" + scheduleId, new Gson().toJson(response.body()));
                        bindCourseInfo(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ResponseErrorHandler(getContext(), dialogCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 0);
                    }
                    // After the error dialog, the last cached copy is shown so the page still has
                    // content.
                    bindCourseInfo(new Gson().fromJson(CacheUtils.readCache(getContext(), "everyWeekCourseInfo" + scheduleId), new TypeToken<EveryWeekCourseInfoResponse>() {
                    }.getType()));
                }
                cancelImage.setEnabled(true);
                // If nothing has been bound yet, booking stays usable. Otherwise it follows the
                // server's isEnabled again, because the line before the request turned it off.
                bookingButton.setEnabled(courseInfo == null || courseInfo.getBookingButton().isIsEnabled());
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<EveryWeekCourseInfoResponse> call, Throwable t) {
                Logger.log("CourseInfoFragment", "onFailure " + t.getMessage());
                new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 0);
                // Same fallback as the error path, but the cache is read through
                // MainActivity.appContext instead of getContext().
                bindCourseInfo(new Gson().fromJson(CacheUtils.readCache(MainActivity.appContext, "everyWeekCourseInfo" + scheduleId), new TypeToken<EveryWeekCourseInfoResponse>() {
                }.getType()));
                cancelImage.setEnabled(true);
                bookingButton.setEnabled(courseInfo == null || courseInfo.getBookingButton().isIsEnabled());
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }


    /**
     * A null response is ignored, so earlier content stays. Otherwise the response must carry
     * non-null image, pay tag and subtitle lists, with at least two subtitles, because get(0) and
     * get(1) are read without a check.
     */
    private void bindCourseInfo(EveryWeekCourseInfoResponse courseInfoResponse) {
        if (null != courseInfoResponse) {
            this.courseInfo = courseInfoResponse;
            // Only the first image is shown; an empty list leaves the previous picture.
            if (courseInfoResponse.getImages().size() > 0) {
                coursePicture.setImageURI(courseInfoResponse.getImages().get(0).getImageUrl());
            }
            titleText.setText(courseInfoResponse.getTitle());
            titleText.setVisibility(!TextUtils.isEmpty(courseInfoResponse.getTitle()) ? View.VISIBLE : View.GONE);
            // The collapsed subtitle joins the first two subtitles with a space: "Mon" and "10:00"
            // give "Mon 10:00". It is hidden only when both are empty.
            subTitleText.setText(courseInfoResponse.getSubTitles().get(0) + " " + courseInfoResponse.getSubTitles().get(1));
            subTitleText.setVisibility(TextUtils.isEmpty(courseInfoResponse.getSubTitles().get(0)) && TextUtils.isEmpty(courseInfoResponse.getSubTitles().get(1)) ? View.GONE : View.VISIBLE);
            nameText.setText(courseInfoResponse.getTitle());
            openTitleText.setText(courseInfoResponse.getSubTitles().get(0));
            openTimeText.setText(courseInfoResponse.getSubTitles().get(1));
            payIcon.setVisibility(!courseInfoResponse.getPayTags().isEmpty() ? View.VISIBLE : View.GONE);
            payTagAdapter.setTags(courseInfoResponse.getPayTags());
            // The store name is filled every time but shown only while AppConfig.debugEnabled is
            // set.
            storeNameText.setVisibility(AppConfig.debugEnabled ? View.VISIBLE : View.GONE);
            storeNameText.setText(courseInfoResponse.getStoreName());
            classroomText.setText(courseInfoResponse.getClassroom());
            freeSeatText.setText(courseInfoResponse.getFreeSeatText());
            courseTagAdapter.setTags(courseInfoResponse.getCourseTags());
            // A null booking list leaves the separator lines, the list visibility and the adapter
            // contents from the previous bind.
            if(null != courseInfoResponse.getBookingList()){
                topLine.setVisibility(!courseInfoResponse.getBookingList().isEmpty() ? View.VISIBLE : View.GONE);
                bottomLine.setVisibility(!courseInfoResponse.getBookingList().isEmpty() ? View.VISIBLE : View.GONE);
                appointmentList.setVisibility(!courseInfoResponse.getBookingList().isEmpty() ? View.VISIBLE : View.GONE);
                appointmentAdapter.setBookings(courseInfoResponse.getBookingList());
            }
            // On API 24 and above, compact mode with a line break for list separators is used;
            // older versions take the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                memoText.setText(Html.fromHtml(courseInfoResponse.getMemo(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST));
            } else {
                memoText.setText(Html.fromHtml(courseInfoResponse.getMemo()));
            }
            teacherNameText.setText(courseInfoResponse.getTeacherName());
            scheduleDateText.setText(courseInfoResponse.getScheduleDate());
            scheduleTimeText.setText(courseInfoResponse.getScheduleTime());
            bookingButton.setText(courseInfoResponse.getBookingButton().getTitle());
            // The booking title and enabled state come from the server's bookingButton object,
            // which must not be null.
            bookingButton.setEnabled(courseInfoResponse.getBookingButton().isIsEnabled());
            // Overwrites the shared AppConfig.apiHost with the host in this response, including
            // when the response comes from the cache.
            AppConfig.apiHost = courseInfoResponse.getApiHost();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with addObserver in onStart, so the bus stops calling loadCourseInfo after the
        // views are gone.
        EventBus.getInstance().deleteObserver(dataObserver);
    }

    /**
     * Turns off the free-seat notification for the current schedule. On success it shows the
     * server's result title, sends -1 to CourseAllFragment's static refreshHandler, and reloads
     * this page. The calling view is enabled again in both callbacks.
     */
    public void cancelFreeSeat(View view) {
        if (!NetworkUtils.checkConnection(this.getContext(), 0)) {
            return;
        }
        view.setEnabled(false);
        ((MainActivity) getActivity()).showLoading();
        ApiClient.init();
        retrofit2.Call<CancelFreeSeatResponse> call = ApiClient.retrofit.create(API_command.class).cancelFreeSeatNotification(AppConfig.apiKey, scheduleId);
        call.enqueue(new Callback<CancelFreeSeatResponse>() {
            @Override
            public void onResponse(Call<CancelFreeSeatResponse> call, Response<CancelFreeSeatResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        // 錯誤作業
                        Logger.log("CourseInfoFragment", response.body().toString());
                    } else if (response.errorBody() == null) {
                        Toast.makeText(getContext(), response.body().getResultInfo().getTitle(), Toast.LENGTH_SHORT).show();
                        // Sent before the reload, so the course list gets its signal even if this
                        // page's reload fails.
                        CourseAllFragment.refreshHandler.sendEmptyMessage(-1);
                        loadCourseInfo();
                    }
                } else if (!response.isSuccessful()) {
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ResponseErrorHandler(getContext(), dialogCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 1);
                    }
                }
                // The view is enabled again after the request whatever the outcome; reloads
                // started by the success path change the booking button again when they finish.
                if (null != view) {
                    view.setEnabled(true);
                }
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<CancelFreeSeatResponse> call, Throwable t) {
                Logger.log("CourseInfoFragment", "onFailure " + t.getMessage());
                if (t instanceof SocketTimeoutException) {
                    new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 2);
                } else {
                    new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 1);
                }
                if (null != view) {
                    view.setEnabled(true);
                }
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // The observer is added here and not in onCreate, so events arrive only while the fragment
        // is started and its view exists.
        EventBus.getInstance().addObserver(dataObserver);
    }

    /**
     * Turns on the free-seat notification for the current schedule. view may be null, and each
     * enable and disable checks it. A success shows the server's result title and reloads; errors
     * are reported the same way as in payCourse.
     */
    public void setFreeSeat(View view) {
        if (!NetworkUtils.checkConnection(this.getContext(), 1)) {
            return;
        }
        if (null != view) {
            // Disabled before showLoading so the button can't be pressed again while the request
            // runs.
            view.setEnabled(false);
        }
        ((MainActivity) getActivity()).showLoading();
        ApiClient.init();
        retrofit2.Call<SetFreeSeatResponse> call = ApiClient.retrofit.create(API_command.class).SetFreeSeatNotification(AppConfig.apiKey, scheduleId);
        call.enqueue(new Callback<SetFreeSeatResponse>() {
            @Override
            public void onResponse(Call<SetFreeSeatResponse> call, Response<SetFreeSeatResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        // 錯誤作業
                        Logger.log("CourseInfoFragment", response.body().toString());
                    } else if (response.errorBody() == null) {
                        Toast.makeText(getContext(), response.body().getResultInfo().getTitle(), Toast.LENGTH_SHORT).show();
                        // The reload brings a new booking button, which should now offer the
                        // cancel-notification target.
                        loadCourseInfo();
                    }
                } else if (!response.isSuccessful()) {
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ResponseErrorHandler(getContext(), dialogCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 1);
                    }
                }
                if (null != view) {
                    view.setEnabled(true);
                }
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<SetFreeSeatResponse> call, Throwable t) {
                Logger.log("CourseInfoFragment", "onFailure " + t.getMessage());
                if (t instanceof SocketTimeoutException) {
                    new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 2);
                } else {
                    new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 1);
                }
                if (null != view) {
                    view.setEnabled(true);
                }
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the Looper of the thread running onCreate, which is the
        // main thread, so handleMessage may touch the views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only -1 is handled; other message codes are ignored.
                if (msg.what == -1) {
                    loadCourseInfo();
                }
            }
        };
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Read here, before onCreateView starts the first load, which needs scheduleId.
        Bundle bundle = getArguments();
        if (null != bundle) {
            scheduleId = bundle.getString("SCHEDULE_ID", "");
        }
        ((MainActivity) getActivity()).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) activity).retryNetworkRequest();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // All views, adapters and listeners are wired before the first load at the end, because
        // bindCourseInfo and loadCourseInfo use these fields without null checks.
        View view = inflater.inflate(R.layout.fragment_course_info, container, false);
        cancelImage = view.findViewById(R.id.img_cancel);
        cancelImage.setOnClickListener(clickListener);
        toolbar = view.findViewById(R.id.toolbar);
        titleText = view.findViewById(R.id.textView_fragment_course_info_title);
        subTitleText = view.findViewById(R.id.textView_fragment_course_info_sub_title);
        appBarLayout = view.findViewById(R.id.bar_layout);
        // The offset listener needs cancelImage, toolbar and the header texts; they are found
        // before the user can scroll.
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
        CollapsingToolbarLayout collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar);
        coursePicture = view.findViewById(R.id.imgview_course_picture);
        nameText = view.findViewById(R.id.textView_fragment_course_info_name);
        openTitleText = view.findViewById(R.id.textview_fragment_course_info_opentitle);
        openTimeText = view.findViewById(R.id.textview_fragment_course_info_opentime);
        bodyLayout = view.findViewById(R.id.layout_body);
        payIcon = view.findViewById(R.id.img_pay_icon);
        // Pay tags use the adapter's default background and text colors.
        payTagAdapter = new TagAdapter(new ArrayList<>(), TagLayoutType.HORIZONTAL_LIN_UP);
        ((RecyclerView) view.findViewById(R.id.recycler_pay_tag_list)).setAdapter(payTagAdapter);
        storeNameText = view.findViewById(R.id.textview_store_name);
        classroomText = view.findViewById(R.id.textview_classroom);
        freeSeatText = view.findViewById(R.id.textview_free_seat);
        // Course tags use a rounded selector, radius 50, in the theme color, with the disable
        // background for the disabled state, and the layout background color for their text.
        courseTagAdapter = new TagAdapter(new ArrayList<>(), TagLayoutType.HORIZONTAL_LIN_UP) {
            @Override
            public StateListDrawable getBackground(Context context) {
                return DrawableUtils.createSelectorDrawable(50, Color.parseColor(AppConfig.themeColor), CourseInfoFragment.this.getContext().getResources().getColor(R.color.color_disable_background));
            }

            @Override
            public ColorStateList getTextColors(Context context) {
                return ColorStateList.valueOf(CourseInfoFragment.this.getContext().getResources().getColor(R.color.color_layout_background));
            }
        };
        ((RecyclerView) view.findViewById(R.id.recycler_course_tag_list)).setAdapter(courseTagAdapter);
        appointmentAdapter = new AppointmentListAdapter(new ArrayList<EveryWeekCourseInfoResponse.BookingListBean>()) {
            // One cancel dialog per adapter is reused for every row; each click replaces its
            // booking info and listener before showing it.
            final GroupCancelDialog cancelDialog = new GroupCancelDialog();
            @Override
            public void onItemClick(EveryWeekCourseInfoResponse.BookingListBean item) {
                // The request combines the clicked row (order id, point type, count, partners)
                // with the schedule title, date, time and phone from the current courseInfo, as a
                // group course with group type 1.
                AppointmentRequest appointmentRequest = new AppointmentRequest(item.getBookingOrderId());
                appointmentRequest.setCourseType("GroupCourse");
                appointmentRequest.setPointType(String.valueOf(item.getPointType()));
                appointmentRequest.setTitle(courseInfo.getTitle());
                appointmentRequest.setScheduleDate(courseInfo.getScheduleDate());
                appointmentRequest.setScheduleTime(courseInfo.getScheduleTime());
                appointmentRequest.setPhone(courseInfo.getPhoneNumber());
                appointmentRequest.setGroupType(1);
                appointmentRequest.setBookingCount(item.getBookingCount());
                appointmentRequest.setHasBookingWithPartner(item.isHasBookingWithPartner());
                appointmentRequest.setPartnerList(item.getPartnerList());
                cancelDialog.setBookingInfo(appointmentRequest);
                cancelDialog.setListener(new AppointmentListener() {
                    @Override
                    public void onCancelSucceeded() {
                        // Only a successful cancel reloads the page; a failed one leaves it
                        // unchanged.
                        loadCourseInfo();
                    }

                    @Override
                    public void onCancelFailed() {
                    }
                });
                cancelDialog.show(getFragmentManager(), "ListAdapter_CourseAppointment");
            }
        };
        appointmentList = view.findViewById(R.id.recyclerView_appointment);
        appointmentList.setAdapter(appointmentAdapter);
        topLine = view.findViewById(R.id.view_top_line);
        bottomLine = view.findViewById(R.id.view_bottom_line);
        memoText = view.findViewById(R.id.textview_course_info_memo);
        teacherNameText = view.findViewById(R.id.textview_teacher_name);
        // The teacher name is tinted in the theme color to mark it as tappable; a tap opens the
        // schedule dialog for that teacher.
        ViewUtils.setTextViewTint(teacherNameText, Color.parseColor(AppConfig.themeColor));
        teacherNameText.setTextColor(Color.parseColor(AppConfig.themeColor));
        teacherNameText.setOnClickListener(clickListener);
        scheduleDateText = view.findViewById(R.id.textview_schedule_date);
        scheduleTimeText = view.findViewById(R.id.textview_schedule_time);
        bookingButton = view.findViewById(R.id.btn_booking);
        bookingButton.setOnClickListener(clickListener);
        // The first color passed is button_disable and the other four are button_content, so only
        // the disabled state has its own text color.
        bookingButton.setTextColor(DrawableUtils.createTextColorStates(getContext().getResources().getColor(R.color.color_button_disable), getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content)));
        // A square selector, radius 0, in the theme color, with the disable background, so a
        // disabled booking button also changes its background.
        ViewUtils.setButtonBackground(bookingButton, DrawableUtils.createSelectorDrawable(0, Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_disable_background)));
        // Runs last, after every view and adapter that the bind writes to has been set.
        loadCourseInfo();
        return view;
    }
}
