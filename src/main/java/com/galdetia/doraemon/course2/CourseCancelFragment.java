/*
 * Shows one booking's record. onCreateView reads the booking id, keeps both action buttons
 * disabled and calls loadBooking, which fetches the member's booking list and passes it to
 * bindBooking. bindBooking fills the text views from the matching booking, stores it in booking
 * and courseType, and only then enables the buttons. showCancelDialog and showSignDialog read
 * those two fields, which is why they can only be reached after a match. Failed or rejected
 * requests go to ResponseErrorHandler, with dialogCallback answering the buttons of its dialog.
 */
package com.galdetia.doraemon.course2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.booking.fragment.CourseSignFragment;
import com.galdetia.doraemon.booking.fragment.SignInfo;
import com.galdetia.doraemon.booking.fragment.SignResultListener;
import com.galdetia.doraemon.calendar.DialogCallback;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.ResponseErrorHandler;
import com.galdetia.doraemon.calendar.TagBinder;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.course.cancel.AppointmentListener;
import com.galdetia.doraemon.course.cancel.SingleBookingInfo;
import com.galdetia.doraemon.course.cancel.SingleCancelDialog;
import com.galdetia.doraemon.data.response.my.BookingOrderListResponse;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The record of one booking, found by the "BOOKING_ORDER_ID" argument in the member's booking
 * list: shows the class, its time and place, and offers to cancel the booking or to check in to
 * the class.
 */
public class CourseCancelFragment extends BaseFragment {

    /**
     * Compared with each booking's getBookingOrderId through equals. If no argument ever set it,
     * it stays null, nothing matches, and both buttons stay disabled.
     */
    private String bookingOrderId;
    /**
     * Null until bindBooking finds the match, and cleared again each time the view is made.
     */
    private BookingOrderListResponse.DataByListBean.BookingListBean booking;
    /**
     * The raw left text of the third detail row, kept even when it is none of the three known
     * types. showCancelDialog uses it to choose between cancelling in the app and cancelling by
     * phone.
     */
    private String courseType;

    /**
     * Bound again on every onCreateView, so bindBooking always writes to the views of the current
     * layout.
     */
    private TextView titleText, dateText, teacherText, durationText, classroomText, payMethodText, courseTypeText, storeText;
    private Button cancelButton, checkInButton;

    /**
     * Handed to every ResponseErrorHandler created here. A tap on a dialog button passes the
     * dialog and that button's two tags to TagBinder; dismissing does nothing.
     */
    private DialogCallback dialogCallback = new DialogCallback() {
        @Override
        public void onButtonClick(Object dialog, Object button) {
            new TagBinder(getContext(), (CustomDialog) dialog, ((TextView) button).getTag(R.id.tag_first), ((TextView) button).getTag(R.id.tag_second));
        }

        @Override
        public void onDismiss() {
        }
    };

    /**
     * A single listener for the close image and both buttons, told apart by view id; any other id
     * is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_cancel:
                    getActivity().onBackPressed();
                    break;
                case R.id.btn_cancel_booking:
                    showCancelDialog();
                    break;
                case R.id.btn_check_in:
                    showSignDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns at once, with no request and no loading indicator, when NetworkUtils.checkConnection
     * reports no connection. The list call takes only the API key, so the whole list comes back
     * and bindBooking searches it for this one id.
     */
    private void loadBooking() {
        if (!NetworkUtils.checkConnection(getContext(), 0)) {
            return;
        }
        ((MainActivity) getActivity()).showLoading();
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class).BookingOrderListWithoutDateMap(AppConfig.apiKey).enqueue(new Callback<BookingOrderListResponse>() {
            @Override
            public void onResponse(Call<BookingOrderListResponse> call, Response<BookingOrderListResponse> response) {
                // A successful reply is bound unless it also carries an error body, in which case
                // it is only logged. After either branch the loading indicator opened above is
                // hidden.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("CourseCancelFragment", response.body().toString());
                    } else {
                        bindBooking(response.body());
                    }
                } else {
                    // For 400, 401 and 403 the handler also gets the error body. Any other failing
                    // code gets the generic form, with no body.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ResponseErrorHandler(getContext(), dialogCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 0);
                    }
                }
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<BookingOrderListResponse> call, Throwable t) {
                // A transport failure is logged with its message and reported through the generic
                // handler. The indicator is hidden here as well, so it never stays up.
                Logger.log("CourseCancelFragment", "onFailure " + t.getMessage());
                new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 0);
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * Looks the booking up by its id among every day's bookings. The cancel and check-in buttons
     * are enabled only once it is found.
     */
    private void bindBooking(BookingOrderListResponse response) {
        // Every day's bookings are scanned, and the method returns at the first id match, so a
        // later duplicate is ignored. With no match nothing is changed and both buttons stay
        // disabled.
        for (BookingOrderListResponse.DataByListBean day : response.getDataByList()) {
            for (BookingOrderListResponse.DataByListBean.BookingListBean item : day.getBookingList()) {
                if (!item.getBookingOrderId().equals(bookingOrderId)) {
                    continue;
                }
                booking = item;
                titleText.setText(item.getTitle());
                // The day's date and the booking's start time, joined by one space.
                dateText.setText(day.getDate() + " " + item.getStartTime());
                // The rows are teacher|duration, classroom|pay method and course type|store.
                List<BookingOrderListResponse.DataByListBean.BookingListBean.NewlineBean> rows = item.getNewlines();
                // Only rows 0 to 2 are read. A fourth or later row is ignored, and if there are
                // fewer rows the views for the missing ones keep their inflated text.
                for (int i = 0; i < rows.size(); i++) {
                    String left = rows.get(i).getLeft();
                    String right = rows.get(i).getRight();
                    if (i == 0) {
                        teacherText.setText(left);
                        durationText.setText(right);
                    } else if (i == 1) {
                        classroomText.setText(left);
                        payMethodText.setText(right);
                    } else if (i == 2) {
                        // Stored before the switch, so an unknown type is still kept for
                        // showCancelDialog; in that case only the type label is left unset.
                        courseType = left;
                        switch (left) {
                            case "TermCourse":
                                courseTypeText.setText(getString(R.string.course_filter_term));
                                break;
                            case "PrivateCourse":
                                courseTypeText.setText(getString(R.string.course_filter_private));
                                break;
                            case "GroupCourse":
                                courseTypeText.setText(getString(R.string.course_filter_group));
                                break;
                        }
                        storeText.setText(right);
                    }
                }
                // Enabled only now, because both dialogs read fields of booking, which is non-null
                // from this point on.
                cancelButton.setEnabled(true);
                checkInButton.setEnabled(true);
                return;
            }
        }
    }

    /**
     * A private class is cancelled by calling the store, any other booking in the app.
     */
    private void showCancelDialog() {
        // The last argument is true unless courseType is exactly "PrivateCourse". A null
        // courseType (no third row) therefore still leads to cancelling in the app.
        SingleCancelDialog cancelDialog = new SingleCancelDialog();
        cancelDialog.setBookingInfo(new SingleBookingInfo(booking.getBookingOrderId(),
                getString(R.string.fragment_courseinfo_appointment_cancel_dialog_title),
                booking.getTitle(), AppConfig.storePhone, !"PrivateCourse".equals(courseType)));
        cancelDialog.setListener(new AppointmentListener() {
            @Override
            public void onCancelSucceeded() {
                // The booking is gone, so its record is closed.
                getActivity().onBackPressed();
            }

            @Override
            public void onCancelFailed() {
            }
        });
        // Shown on the parent's fragment manager, tagged with this class's name.
        cancelDialog.show(getParentFragmentManager(), "CourseCancelFragment");
    }

    /**
     * The booking list holds one seat per record, so the sign-in asks nothing and goes straight to
     * the check-in scanner of the booking's class.
     */
    private void showSignDialog() {
        CourseSignFragment signFragment = new CourseSignFragment();
        signFragment.setSignInfo(new SignInfo(1, new ArrayList<>(), false));
        // The count and ids chosen in the sign dialog go straight to showQRControl, together with
        // the matched booking's schedule id.
        signFragment.setListener(new SignResultListener() {
            @Override
            public void onSignConfirmed(int count, ArrayList<String> ids) {
                ((MainActivity) getActivity()).showQRControl(booking.getScheduleId(), count, ids, false, true);
            }

            @Override
            public void onSignCancelled() {
            }
        });
        signFragment.show(getParentFragmentManager(), "CourseCancelFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_cancel, container, false);
        // MainActivity reuses this fragment and replaces its arguments, so the id is read each
        // time the view is made.
        Bundle bundle = getArguments();
        // Without arguments the id keeps whatever value it had before, which is null on first
        // creation.
        if (bundle != null) {
            bookingOrderId = bundle.getString("BOOKING_ORDER_ID");
        }
        ImageView closeImage = view.findViewById(R.id.img_cancel);
        closeImage.setOnClickListener(clickListener);
        titleText = view.findViewById(R.id.txt_booking_title);
        dateText = view.findViewById(R.id.txt_booking_date);
        teacherText = view.findViewById(R.id.txt_booking_teacher);
        durationText = view.findViewById(R.id.txt_booking_duration);
        classroomText = view.findViewById(R.id.txt_booking_classroom);
        payMethodText = view.findViewById(R.id.txt_booking_pay_method);
        courseTypeText = view.findViewById(R.id.txt_booking_course_type);
        storeText = view.findViewById(R.id.txt_booking_store);
        cancelButton = view.findViewById(R.id.btn_cancel_booking);
        cancelButton.setOnClickListener(clickListener);
        // Stays disabled until bindBooking matches the booking; a click before then would read a
        // null booking.
        cancelButton.setEnabled(false);
        checkInButton = view.findViewById(R.id.btn_check_in);
        checkInButton.setOnClickListener(clickListener);
        checkInButton.setEnabled(false);
        // The check-in button is offered only when the studio has the QR sign-in module
        // (AppConfig.autoLogin holds BaseSetting's hasQRCodeSignInModule).
        checkInButton.setVisibility(AppConfig.autoLogin ? View.VISIBLE : View.GONE);
        // Cleared so that no booking from an earlier view carries over; bindBooking sets both
        // again once it finds the new id.
        booking = null;
        courseType = null;
        // Called last because bindBooking writes into the views bound above.
        loadBooking();
        return view;
    }
}
