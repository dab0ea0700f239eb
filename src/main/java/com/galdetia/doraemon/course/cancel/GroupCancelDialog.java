/*
 * Shows a cancel confirmation for a booking. Once the user confirms, it either cancels the booking
 * on the server or, for private or flag-0 courses, asks to place a phone call instead.
 * setBookingInfo must be called before show, because show does nothing without it and
 * onViewCreated reads the booking at once. onViewCreated builds the title and body text, then
 * picks one of three child dialogs: a plain confirm, a member picker or a count picker. Each
 * server path ends in cancelReservation with a count and optional member ids, and the result is
 * passed to three other screens through static handlers and to the optional listener.
 */
package com.galdetia.doraemon.course.cancel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.picker.selectable.SelectableItem;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.request.CancelRequest;
import com.galdetia.doraemon.data.response.course.CancelResponse;
import com.galdetia.doraemon.data.response.course.CourseMember;
import com.galdetia.doraemon.course2.CourseAllFragment;
import com.galdetia.doraemon.course2.CourseHomeFragment;
import com.galdetia.doraemon.ui.dialog.loading.LoadingDialogFragment;
import com.galdetia.doraemon.dialog.calendar.ConfirmDialog;
import com.galdetia.doraemon.dialog.calendar.DigitalRangePickerDialog;
import com.galdetia.doraemon.dialog.calendar.TextListPickerDialog;
import com.galdetia.doraemon.myaccount.AppointmentRecordFragment;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.permission.PermissionManager;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.api.error.ApiErrorHandler;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupCancelDialog extends LoadingDialogFragment {
    /**
     * Only one of these three child dialogs is shown per view creation. Which one depends on the
     * member count and isMultiple, and each gets its button listeners in onViewCreated.
     */
    private DigitalRangePickerDialog singleDialog = new DigitalRangePickerDialog();
    private TextListPickerDialog<SelectableItem> groupDialog = new TextListPickerDialog<>();
    private ConfirmDialog simpleDialog = new ConfirmDialog();
    /**
     * Set through setBookingInfo, and read by every handler below, so it has to be in place before
     * show.
     */
    private AppointmentRequest bookingInfo;
    /**
     * Optional; it is told of success or failure after the server answers, and when it is null
     * nobody is told.
     */
    private AppointmentListener listener;

    /**
     * Confirm handler for the plain dialog. A private or flag-0 course hands off to a phone call
     * to the booking's number through the call-permission request. Any other course cancels one
     * place with no member list.
     */
    private void onConfirmClicked(String courseType, int courseFlag, View v) {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_CancelBookingBtnY);
        simpleDialog.dismiss();
        if (courseType.equals("PrivateCourse") || courseFlag == 0) {
            PermissionManager.getInstance().requestCallPermission(getChildFragmentManager(), bookingInfo.getPhone());
        } else {
            cancelReservation(bookingInfo.getBookingId(), 1, null);
        }
    }

    /**
     * Both the child dialog and this host are dismissed, so keeping the booking ends the whole
     * flow with no request sent.
     */
    private void onKeepClicked(View v) {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_CancelBookingBtnN);
        simpleDialog.dismiss();
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_CancelBookingBtn);

        FragmentManager fragmentManager = getChildFragmentManager();
        String courseType = bookingInfo.getCourseType();
        // The flag is parsed once here so the lambdas and listeners can use it. Flag 0 takes the
        // same phone-call path as a private course.
        int courseFlag = Integer.valueOf(bookingInfo.getCourseFlag());
        String titleText = "";
        String contentText = "";
        int initialCount = 1;


        // Flag 0 overrides the course type. Otherwise only PrivateCourse and GroupCourse set any
        // text, and any other type leaves both strings empty. For a group course with memberCount
        // 3 and isMultiple true, the title becomes the multiple form and the body the context
        // hint. With memberCount 3 and isMultiple false, it gets the multiple title but an empty
        // body.
        if (Integer.valueOf(bookingInfo.getCourseFlag()) == 0) {
            titleText = "";
            contentText = getString(R.string.fragment_courseinfo_appointment_cancel_private_course, bookingInfo.getPhone());
        } else {
            switch (courseType) {
                case "PrivateCourse":
                    titleText = "";
                    contentText = getString(R.string.fragment_courseinfo_appointment_cancel_private_course, bookingInfo.getPhone());
                    break;
                case "GroupCourse":
                    titleText = getString(R.string.fragment_courseinfo_appointment_cancel_dialog_title);
                    if (bookingInfo.getMemberCount() > 1) {
                        titleText = getString(R.string.fragment_courseinfo_appointment_cancel_dialog_title_multiple);
                        if (bookingInfo.isMultiple()) {
                            titleText = getString(R.string.fragment_courseinfo_appointment_cancel_dialog_title_multiple);
                            contentText = getString(R.string.fragment_courseinfo_appointment_cancel_dialog_context_hint);
                        }
                    }
                    break;
            }
        }

        // Dialog choice: fewer than one member gives the plain confirm with a fixed count of one.
        // Otherwise isMultiple gives the member picker, and anything else gives the count picker.
        if (bookingInfo.getMemberCount() < 1) {
            simpleDialog.setTitleText(titleText);
            simpleDialog.setContentText(contentText);
            simpleDialog.setConfirmListener((v) -> onConfirmClicked(courseType, courseFlag, v));
            simpleDialog.setCancelListener((v) -> onKeepClicked(v));
            simpleDialog.show(getChildFragmentManager(), "RefundDialogFragment");

        } else if (bookingInfo.isMultiple()) {
            // Each member becomes a selectable entry keyed by its id. It is labelled with the
            // display name or, when that is null or empty, the plain name.
            ArrayList<SelectableItem> items = new ArrayList<>();
            for (CourseMember member : bookingInfo.getMembers()) {
                items.add(
                        new SelectableItem(
                                member.getId(),
                                TextUtils.isEmpty(member.getDisplayName()) ? member.getName() : member.getDisplayName()
                        )
                );
            }
            groupDialog.setTitleText(titleText);
            groupDialog.setContentText(contentText);
            // With two or more members the user chooses. With one, that member's id is preselected
            // and no list is set, so confirming sends just that id.
            if (items.size() > 1) {
                groupDialog.setItems(items);
            } else {
                ArrayList<String> selectedId = new ArrayList<>();
                selectedId.add(bookingInfo.getMembers().get(0).getId());
                groupDialog.setSelectedNames(selectedId);
            }


            groupDialog.setConfirmListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_CancelBookingBtnY);
                    groupDialog.dismiss();
                    if (courseType.equals("PrivateCourse") || courseFlag == 0) {
                        PermissionManager.getInstance().requestCallPermission(getChildFragmentManager(), bookingInfo.getPhone());
                    } else {
                        // The count sent is the number of selected entries, and the list holds
                        // their ids; for example, two members ticked sends count 2 with both ids.
                        cancelReservation(bookingInfo.getBookingId(), groupDialog.getSelectedNames().size(), groupDialog.getSelectedNames());
                    }
                }
            });
            groupDialog.setCancelListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_CancelBookingBtnN);
                    groupDialog.dismiss();
                    dismiss();
                }
            });
            groupDialog.show(fragmentManager, "RefundDialogFragment");

        } else {
            singleDialog.setTitleText(titleText);
            singleDialog.setContentText(contentText);
            // A value of -1 is passed for both the initial count and the maximum for private or
            // flag-0 courses. The confirm button below requests a phone call instead for these
            // courses.
            singleDialog.setInitialCount((courseType.equals("PrivateCourse") || courseFlag == 0) ? -1 : initialCount);
            // Non-private bookings let the picker run from one up to the booking's max count.
            singleDialog.setMaxCount((courseType.equals("PrivateCourse") || courseFlag == 0) ? -1 : bookingInfo.getMaxCount());
            singleDialog.setConfirmListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_CancelBookingBtnY);
                    singleDialog.dismiss();

                    if (courseType.equals("PrivateCourse") || courseFlag == 0) {
                        PermissionManager.getInstance().requestCallPermission(getChildFragmentManager(), bookingInfo.getPhone());
                    } else {
                        // Cancels the number the user picked, with no member list, since this path
                        // has no per-member choice.
                        cancelReservation(bookingInfo.getBookingId(), singleDialog.getCount(), null);
                    }
                }
            });
            singleDialog.setCancelListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_CancelBookingBtnN);
                    singleDialog.dismiss();
                    dismiss();
                }
            });
            singleDialog.show(fragmentManager, "RefundDialogFragment");
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Without booking info the dialog is not shown, so a call made before setBookingInfo is
        // silently ignored.
        if (bookingInfo != null) {
            super.show(manager, tag);
        }
    }

    /**
     * Sends the cancel request for the booking id, with a count and optional member ids. When the
     * connection check fails, nothing is sent and no listener is called. ApiClient.init runs
     * before ApiClient.retrofit is read, and the loading shown here is hidden before each dismiss
     * below.
     */
    public void cancelReservation(String id, Integer count, List<String> memberNames) {

        if (!NetworkUtils.checkConnection(getContext(), 1)) {
            return;
        }
        showLoading();
        ApiClient.init();
        CancelRequest cancelRequest = new CancelRequest(count, memberNames);
        ApiClient.retrofit.create(API_command.class).CancelReservationCourse(AppConfig.apiKey, id, cancelRequest).enqueue(new Callback<CancelResponse>() {

            @Override
            public void onResponse(Call<CancelResponse> call, Response<CancelResponse> response) {

                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("RefundDialogFragment", response.body().toString());
                    } else if (response.errorBody() == null) {
                        // Whatever the returned code, the same steps run. The three screens'
                        // handlers get message -1, the response's list-item title is toasted,
                        // loading is hidden and the dialog closes, and then the listener hears of
                        // success.
                        int code = response.body().getCode();
                        if (code == -10083) {
                            CourseHomeFragment.handler.sendEmptyMessage(-1);
                            CourseAllFragment.refreshHandler.sendEmptyMessage(-1);
                            AppointmentRecordFragment.handler.sendEmptyMessage(-1);
                            Toast.makeText(getContext(), response.body().getListItem().getTitle(), Toast.LENGTH_SHORT).show();
                            hideLoading();
                            dismiss();
                        } else {
                            CourseHomeFragment.handler.sendEmptyMessage(-1);
                            CourseAllFragment.refreshHandler.sendEmptyMessage(-1);
                            AppointmentRecordFragment.handler.sendEmptyMessage(-1);
                            Toast.makeText(getContext(), response.body().getListItem().getTitle(), Toast.LENGTH_SHORT).show();
                            hideLoading();
                            dismiss();
                        }
                        if (listener != null) {
                            listener.onCancelSucceeded();
                        }


                    }
                } else if (!response.isSuccessful()) {
                    // Error replies go to ApiErrorHandler, and when its dialog action is CALL the
                    // user is offered a call to the booking's phone. Either way the listener hears
                    // of failure and this dialog closes.
                    new ApiErrorHandler(getContext(), getFragmentManager()) {
                        @Override
                        public void onDialogAction(String code, String message) {
                            switch (code) {
                                case "CALL":
                                    PermissionManager.getInstance().requestCallPermission(getChildFragmentManager(), bookingInfo.getPhone());
                                    break;
                            }
                        }
                    }.handleResponse(response);
                    if (listener != null) {
                        listener.onCancelFailed();
                    }

                    hideLoading();
                    dismiss();
                }
            }

            @Override
            public void onFailure(Call<CancelResponse> call, Throwable t) {
                // A failed call is logged and passed to the error handler with the request's HTTP
                // method. It is then reported and closed the same way as an error reply.
                Logger.log("RefundDialogFragment", "onFailure " + t.getMessage());
                new ApiErrorHandler(getContext(), getFragmentManager()) {
                    @Override
                    public void onDialogAction(String code, String message) {
                    }
                }.onFailure(call.request().method(), t);
                if (listener != null) {
                    listener.onCancelFailed();
                }
                hideLoading();
                dismiss();
            }
        });

    }


    public void setListener(AppointmentListener listener) {
        this.listener = listener;
    }


    public void setBookingInfo(AppointmentRequest bookingInfo) {
        this.bookingInfo = bookingInfo;
    }
}
