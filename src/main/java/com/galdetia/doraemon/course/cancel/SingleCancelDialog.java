/*
 * Shows one confirm dialog for a single booking. On confirm it either cancels one place on the
 * server or, for non-course bookings, asks to place a phone call to the booking's number. The
 * booking info is passed in before show and kept in the instance state, so a recreated dialog can
 * rebuild its text in onViewCreated. cancelReservation reports the outcome to the optional
 * listener and, after a success, notifies three other screens through their static handlers.
 */
package com.galdetia.doraemon.course.cancel;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.request.CancelRequest;
import com.galdetia.doraemon.data.response.course.CancelResponse;
import com.galdetia.doraemon.course2.CourseAllFragment;
import com.galdetia.doraemon.course2.CourseHomeFragment;
import com.galdetia.doraemon.ui.dialog.loading.LoadingDialogFragment;
import com.galdetia.doraemon.dialog.calendar.LeaveTermDialog;
import com.galdetia.doraemon.myaccount.AppointmentRecordFragment;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.permission.PermissionManager;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.api.error.ApiErrorHandler;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SingleCancelDialog extends LoadingDialogFragment {
    /**
     * The only child dialog; its confirm and keep buttons are wired to onCancelClicked and
     * onKeepClicked in onViewCreated.
     */
    private final LeaveTermDialog dialog = new LeaveTermDialog();
    private SingleBookingInfo bookingInfo;
    private AppointmentListener listener;

    /**
     * Course bookings cancel a single place with no member list. Any other booking is handled by
     * phone, so confirming starts the call-permission request instead.
     */
    private void onCancelClicked(View v) {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_CancelBookingBtnY);
        dialog.dismiss();
        if (bookingInfo.isCourseBooking()) {
            cancelReservation(bookingInfo.getBookingId(), 1, null);

        } else {
            PermissionManager.getInstance().requestCallPermission(getChildFragmentManager(), bookingInfo.getPhone());
        }
    }

    /**
     * Both the child and this host close, ending the flow without a request.
     */
    private void onKeepClicked(View v) {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_CancelBookingBtnN);
        dialog.dismiss();
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_CancelBookingBtn);
        String titleText = "";
        String contentText = "";
        // Course bookings show the title and body carried by the booking itself. Others get an
        // empty title and the text that includes the phone number.
        if (bookingInfo.isCourseBooking()) {
            titleText = bookingInfo.getTitle();
            contentText = bookingInfo.getContent();
        } else {
            titleText = "";
            contentText = getString(R.string.fragment_courseinfo_appointment_cancel_private_course, bookingInfo.getPhone());
        }

        dialog.setTitleText(titleText);
        dialog.setContentText(contentText);


        dialog.setConfirmListener(this::onCancelClicked);
        dialog.setCancelListener(this::onKeepClicked);
        dialog.show(getChildFragmentManager(), "RefundDialogFragment");

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skipped when no booking was set, so setBookingInfo has to come first.
        if (bookingInfo != null) {
            super.show(manager, tag);
        }
    }

    /**
     * Sends the cancel request for the booking id with a count and member ids; onCancelClicked
     * passes a count of one and no ids. A failed connection check sends nothing, and the loading
     * shown here stays until a reply path below hides it.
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
                // A reply that arrives after the fragment has left its activity is dropped before
                // any context is used. No listener is told and the dialog is not dismissed.
                if (getActivity() == null) return;

                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("RefundDialogFragment", response.body().toString());
                    } else if (response.errorBody() == null) {
                        // On success the three screens' handlers get message -1 and the response's
                        // list-item title is toasted. The listener hears of success before loading
                        // hides and the dialog closes.
                        CourseHomeFragment.handler.sendEmptyMessage(-1);
                        CourseAllFragment.refreshHandler.sendEmptyMessage(-1);
                        AppointmentRecordFragment.handler.sendEmptyMessage(-1);
                        Toast.makeText(getContext(), response.body().getListItem().getTitle(), Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onCancelSucceeded();
                        }
                        hideLoading();
                        dismiss();
                    }
                } else if (!response.isSuccessful()) {
                    // A CALL action from the error handler offers a call to the booking's phone
                    // through the parent fragment manager.
                    new ApiErrorHandler(getContext(), getFragmentManager()) {
                        @Override
                        public void onDialogAction(String code, String message) {
                            switch (code) {
                                case "CALL":
                                    PermissionManager.getInstance().requestCallPermission(getFragmentManager(), bookingInfo.getPhone());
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
                // Same detached check as in onResponse, so a late failure is ignored without
                // logging or telling the listener.
                if (getActivity() == null) return;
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


    public void setBookingInfo(SingleBookingInfo bookingInfo) {
        this.bookingInfo = bookingInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the dialog gets back the booking info it was shown with.
        if (savedInstanceState != null) {
            bookingInfo = (SingleBookingInfo) savedInstanceState.getSerializable("bookingInfo");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate under the same key, and putSerializable requires
        // SingleBookingInfo to be Serializable.
        outState.putSerializable("bookingInfo", bookingInfo);
    }
}
