/*
 * Lets a member pick a seat count, a point option and partner tags for one schedule, then checks
 * and books it. onAttach reads the schedule arguments. onCreateView wires the views and calls
 * fetchPayMethods, which loads options from the server or from a per-schedule JSON cache, and
 * applyPayMethods groups them by seat count. Tapping Pay runs requestAvailablePayment and then
 * handleAvailablePayments, which opens the deduct-fail or paycheck dialog; the path ends in
 * confirmRedsunPay for point type 0 and in reserveCourse otherwise. The field count, selectedPoint
 * and the tag lists are shared across these steps.
 */
package com.galdetia.doraemon.course2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.PointTypeAdapter;
import com.galdetia.doraemon.adapter2.PayTagAdapter;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.EventMessage;
import com.galdetia.doraemon.data.request.CheckPaymentRequest;
import com.galdetia.doraemon.data.request.ReservationRequest;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.galdetia.doraemon.data.response.course.CheckAvailablePaymentResponse;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;
import com.galdetia.doraemon.data.response.course.ReservationResponse;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.achpayment.AchPayInfoDialogFragment;
import com.galdetia.doraemon.achpayment.PayInfo;
import com.galdetia.doraemon.dialog2.HintDialogFragment;
import com.galdetia.doraemon.myaccount.AppointmentRecordFragment;
import com.galdetia.doraemon.core.DataObserver;
import com.galdetia.doraemon.core.EventBus;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.calendar.CacheUtils;
import com.galdetia.doraemon.calendar.DialogCallback;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.calendar.ResponseErrorHandler;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.view.CustomDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields set in onAttach and onCreateView must exist before any network callback runs, because the
 * callbacks write straight into the views and lists held here.
 */
public class CoursePayFragment extends BaseFragment {

    /**
     * Holds the view from the last Pay tap. The paycheck dialog anchors to it, and the cancel
     * buttons in the alert and deduct-fail dialogs re-enable it.
     */
    private View payButtonView;
    /**
     * Read from the "SCHEDULE_ID" argument. It keys every request and the "choosePayMethod" cache
     * entry.
     */
    private String scheduleId;
    /**
     * courseName, storeId and storeHasInvoice are read only to build the PayInfo handed to
     * AchPayInfoDialogFragment.
     */
    private String courseName;
    private String storeId;
    private int storeHasInvoice;

    /**
     * Maps a booking count to the options offered for that many seats. applyPayMethods rebuilds
     * the map, and a list may hold one null element between the regular and custom points.
     * updateCount and applyPayMethods hand the list for the current count to pointTypeAdapter. A
     * count with no entry yields null.
     */
    private HashMap<Integer, List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean>> groupedPoints = new HashMap<>();
    /**
     * Number of seats being booked. It is 0 until a response is applied, starts at 1 after that,
     * and is changed only by the minus and plus buttons.
     */
    private int count = 0;
    /**
     * Used as the lower stop of the stepper: minus is disabled while count equals it.
     * applyPayMethods sets it to 1.
     */
    private int maxCount = 0;
    /**
     * Upper stop of the stepper, taken from getMaxBookingCount. Plus is disabled while count
     * equals it.
     */
    private int maxPayable = 0;
    private int freeSeats = 0;

    /**
     * True when the last applied response had at least one pay tag. When it is true,
     * showPaycheckDialog shows the summary before paying; when it is false, it goes straight to
     * the alert or to payment.
     */
    private boolean hasPaycheck = false;
    /**
     * selectedTagNames and selectedTagIds are toggled together by tagAdapter.onItemClick. Both are
     * replaced by empty lists when the adapter reports its selection cleared.
     */
    private List<String> selectedTagNames;
    private List<String> selectedTagIds;
    /**
     * The option last tapped in pointTypeAdapter. updateCount resets it to null because the
     * options differ per count, so a user who changes the count must pick again.
     */
    private ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean selectedPoint;
    /**
     * payStatuses, pointIds and isMakeUps get one entry per item of every availability response.
     * In the code shown they are created empty in onAttach and otherwise only appended to.
     */
    private ArrayList<Integer> payStatuses;
    private ArrayList<String> pointIds;
    private ArrayList<Boolean> isMakeUps;

    private PayTagAdapter tagAdapter;
    private PointTypeAdapter pointTypeAdapter;

    private TextView freeSeatText;
    private TextView payMethodTitle;
    private TextView payMethodDescription;
    private ImageView minusButton;
    private ImageView plusButton;
    private TextView countText;
    private TextView canPayMaxText;
    private Button payButton;

    /**
     * Event type 500 on the shared bus triggers a reload of the pay methods. Every other type is
     * ignored. Registration follows onResume and onPause below.
     */
    private DataObserver paymentObserver = new DataObserver() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            EventMessage mData = (EventMessage) data;
            Log.i("CoursePayFragment", "mData---->>" + mData.getType());
            // The cast assumes the bus delivers an EventMessage. Type 500 refetches the options,
            // which resets the count to 1 and the selected tags through applyPayMethods.
            switch (mData.getType()) {
                case 500:
                    fetchPayMethods();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One listener serves the close icon, the two stepper buttons and Pay, and it dispatches on
     * the view id. Each branch logs its own analytics event first.
     */
    private View.OnClickListener countClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_cancel:
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.Checkout_Close);
                    getActivity().onBackPressed();
                    break;
                case R.id.imageview_minus:
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.Checkout_Minus);
                    // No lower bound is checked here. The stepper relies on minus being disabled
                    // at maxCount. For example, with maxCount 1, moving from 2 down to 1 leaves
                    // minus disabled.
                    count--;
                    updateCount(count);
                    break;
                case R.id.imageview_plus:
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.Checkout_Plus);
                    count++;
                    updateCount(count);
                    break;
                case R.id.btn_pay:
                    // Pay is disabled before the check starts so a second tap cannot send another
                    // request. It is turned back on by the error paths, by the dialog cancel
                    // buttons and after a reservation or confirm response.
                    view.setEnabled(false);
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.Checkout_PayBtn);
                    payButtonView = view;
                    requestAvailablePayment();
                    break;
            }
        }

        // Refreshes everything that depends on the seat count. For example, with count 3 and
        // maxPayable 3, plus is disabled and at most 3 tags can be selected. The point list then
        // shows groupedPoints.get(3), which may be null.
        private void updateCount(int count) {
            minusButton.setEnabled(count != maxCount);
            plusButton.setEnabled(count != maxPayable);
            countText.setText(String.valueOf(count));
            tagAdapter.setMaxSelection(count);
            // Clearing the selection here keeps a point picked for one count from being sent for
            // another.
            selectedPoint = null;
            pointTypeAdapter.setItems(groupedPoints.get(count));
        }
    };

    /**
     * Shared by every ResponseErrorHandler and CustomDialog in this fragment. onDismiss does
     * nothing.
     */
    private DialogCallback dialogCallback = new DialogCallback() {
        @Override
        public void onDismiss() {
        }

        @Override
        public void onButtonClick(Object o, Object needCopy) {
            // The second argument is treated as the clicked button. Only a tag_first value of
            // "ForcedBooking" acts: it resends the reservation through the force endpoint with the
            // same point, count and tags.
            if (((View) needCopy).getTag(R.id.tag_first) != null) {
                switch (((TextView) needCopy).getTag(R.id.tag_first).toString()) {
                    case "ForcedBooking":
                        reserveCourse(true);
                        break;
                }
            }
        }
    };

    /**
     * The cleared state is new empty lists, not the old lists emptied, so any earlier reference to
     * the old lists keeps its contents.
     */
    private PayTagAdapter.SelectionListener tagCallback = new PayTagAdapter.SelectionListener() {
        @Override
        public void onSelectionCleared() {
            selectedTagNames = new ArrayList<>();
            selectedTagIds = new ArrayList<>();
        }
    };

    /**
     * Builds the availability check from the selected point, the displayed count and the schedule.
     * The course id comes from the "pCourseID" preference. Success hands the list to
     * handleAvailablePayments. Errors show a handler dialog and re-enable Pay.
     */
    private void requestAvailablePayment() {
        // Offline, or with no point to pay with, Pay is turned back on and nothing is sent.
        if (!NetworkUtils.checkConnection(getContext(), 1) || selectedPoint == null) {
            payButton.setEnabled(true);
            return;
        }
        String mApiKey = AppConfig.apiKey;
        String courseId = PrefsUtil.getValue(getContext(), "pCourseID", "string");
        String appVersion = AppConfig.appVersion;
        CheckPaymentRequest checkPaymentRequest = new CheckPaymentRequest(
                selectedPoint.getCustPointId(), Integer.valueOf(countText.getText().toString()), selectedPoint.getPointType(), scheduleId);
        Logger.debug("CoursePayFragment",
                "CustPointId : " + selectedPoint.getCustPointId() + "/ 人數 : " + Integer.valueOf(countText.getText().toString()) + " / PointType : " + selectedPoint.getPointType() + " / ScheduleId : " + scheduleId);
        ((MainActivity) getActivity()).showLoading();
        // getClient() is called for its effect and its return value is dropped. The static
        // ApiClient.client is used next, and every request method here repeats this pair.
        ApiClient.getClient();
        ApiClient.client.create(API_command.class).checkAvailablePayment(mApiKey, courseId, appVersion, checkPaymentRequest).enqueue(new Callback<ArrayList<CheckAvailablePaymentResponse.DataBean>>() {
            @Override
            public void onResponse(Call<ArrayList<CheckAvailablePaymentResponse.DataBean>> call, Response<ArrayList<CheckAvailablePaymentResponse.DataBean>> response) {
                // A successful response with a non-empty list goes to handleAvailablePayments. A
                // null body also goes there and skips to the paycheck dialog. An empty list is
                // only logged, and Pay is not re-enabled on that path.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.error("CoursePayFragment", response.body().toString());
                    } else if (response.body() == null) {
                        Logger.error("CoursePayFragment", "response.body() == null");
                        handleAvailablePayments(response.body());

                    } else if (response.body().size() > 0) {
                        handleAvailablePayments(response.body());
                    } else {
                        Logger.error("CoursePayFragment", response.body().toString());
                    }
                } else if (!response.isSuccessful()) {
                    // 400, 401 and 403 hand their error body to the handler. Other codes get the
                    // generic error. After an error the pay button is re-enabled.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ResponseErrorHandler(getContext(), dialogCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 0);
                    }
                    payButton.setEnabled(true);

                } else {
                    Logger.error("CoursePayFragment", response.body().toString());
                }
                ((MainActivity) getActivity()).hideLoading();
            }

            // Any transport failure shows the generic handler dialog with code 0 and gives Pay
            // back.
            @Override
            public void onFailure(Call<ArrayList<CheckAvailablePaymentResponse.DataBean>> call, Throwable error) {
                Logger.debug("CoursePayFragment", "onFailure " + error.getMessage());
                new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 0);
                payButton.setEnabled(true);
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * When offline, the last cached response for this schedule is applied instead of calling the
     * server. Gson returns null for null input, and applyPayMethods then shows the zeroed state.
     */
    private void fetchPayMethods() {
        if (!NetworkUtils.checkConnection(getContext(), 1)){
            String mRequestModel = CacheUtils.read(getContext(), "choosePayMethod" + scheduleId);
            ChoosePayMethodResponse cacheResponse = new Gson().fromJson(mRequestModel, new TypeToken<ChoosePayMethodResponse>() {}.getType());
            applyPayMethods(cacheResponse);
            return;
        }

        // The activity is captured before the call so the loading view can still be hidden when
        // the fragment has been detached by the time the callback runs.
        final MainActivity activity = (MainActivity) getActivity();
        activity.showLoading();
        ApiClient.getClient();
        ApiClient.client.create(API_command.class).ChoosePayMethod(AppConfig.apiKey, scheduleId, "1", "100")
                .enqueue(new Callback<ChoosePayMethodResponse>() {
                    @Override
                    public void onResponse(Call<ChoosePayMethodResponse> call, Response<ChoosePayMethodResponse> response) {
                        // When the fragment is detached, nothing is applied, because getContext()
                        // and the views would no longer be usable for this screen.
                        if (getActivity() == null) {
                            activity.hideLoading();
                            return;
                        }
                        if (response.isSuccessful()) {
                            if (response.errorBody() != null) {
                                Logger.debug("CoursePayFragment", response.body().toString());
                            } else if (response.errorBody() == null) {
                                // Every successful body is cached as JSON under "choosePayMethod"
                                // plus the schedule id. Offline loads and failed loads fall back
                                // to this entry.
                                CacheUtils.write(getContext(), "choosePayMethod" + scheduleId, new Gson().toJson(response.body()));
                                applyPayMethods(response.body());
                            }
                        } else if (!response.isSuccessful()) {
                            if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                                new ResponseErrorHandler(getContext(), dialogCallback, true, response.isSuccessful(), response.errorBody(), 0);
                            } else {
                                new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 0);
                            }
                            // After the error dialog, the cached copy still fills the screen, so a
                            // failing server shows the last known options.
                            String mRequestModel = CacheUtils.read(getContext(), "choosePayMethod" + scheduleId);
                            ChoosePayMethodResponse cacheResponse = new Gson().fromJson(mRequestModel, new TypeToken<ChoosePayMethodResponse>() {}.getType());
                            applyPayMethods(cacheResponse);
                        }
                        ((MainActivity) getActivity()).hideLoading();
                    }

                    @Override
                    public void onFailure(Call<ChoosePayMethodResponse> call, Throwable error) {
                        Logger.debug("CoursePayFragment", "onFailure " + error.getMessage());
                        if (getActivity() == null) {
                            activity.hideLoading();
                            return;
                        }
                        // A transport failure handles the cache the same way as an HTTP error: the
                        // handler dialog first, then the cached options.
                        new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 0);
                        String mRequestModel = CacheUtils.read(getContext(), "choosePayMethod" + scheduleId);
                        ChoosePayMethodResponse cacheResponse = new Gson().fromJson(mRequestModel, new TypeToken<ChoosePayMethodResponse>() {}.getType());
                        applyPayMethods(cacheResponse);
                        ((MainActivity) getActivity()).hideLoading();
                    }
                });
    }

    /**
     * Used when the selected point has type 0. It posts a confirm for the schedule and shows the
     * dialog the server describes in its body.
     */
    private void confirmRedsunPay() {
        if (!NetworkUtils.checkConnection(getContext(), 1)) return;
        ((MainActivity) getActivity()).showLoading();
        ApiClient.getClient();
        ApiClient.client.create(API_command.class).RedsunPayConfirm(AppConfig.apiKey, scheduleId)
                .enqueue(new Callback<ErrorResponse>() {
                    @Override
                    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                        if (response.isSuccessful()) {
                            if (response.errorBody() != null) {
                                Logger.debug("CoursePayFragment", response.body().toString());
                            } else if (response.errorBody() == null) {
                                ErrorResponse errorResponse = response.body();
                                String title = errorResponse.getMessage().getTitle().toString();
                                String content = errorResponse.getMessage().getContent().toString();
                                List<String> buttonText = new ArrayList<>();
                                buttonText.clear();
                                // The dialog is shown only when the message has a button list.
                                // button1 takes its action and target from the first button, so
                                // that list must not be empty.
                                if (errorResponse.getMessage().getButtons() != null) {
                                    for (int ind = 0; ind < errorResponse.getMessage().getButtons().size(); ind++) {
                                        buttonText.add(errorResponse.getMessage().getButtons().get(ind).getTitle());
                                    }
                                    final CustomDialog dialog = new CustomDialog();
                                    dialog.showWithCallback((Activity) getContext(), dialogCallback, title, content, buttonText);
                                    // Storing the server-given action as a tag lets the click
                                    // handler below branch on it without keeping the response.
                                    dialog.button1.setTag(R.id.tag_first, errorResponse.getMessage().getButtons().get(0).getAndroidAction());
                                    dialog.button1.setTag(R.id.tag_second, errorResponse.getMessage().getButtons().get(0).getAndroidTargetView());
                                    dialog.button1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            TextView d = (TextView) view;
                                            if (d.getTag(R.id.tag_first) != null) {
                                                switch (d.getTag(R.id.tag_first).toString()) {
                                                    // "GOTO" opens the payment info dialog. PayInfo
                                                    // carries the schedule, course, store, the seat
                                                    // count, the point's description parsed as an int,
                                                    // the invoice flag, the API host and the selected
                                                    // tag ids.
                                                    case "GOTO":
                                                        AchPayInfoDialogFragment achPayInfoDialogFragment = new AchPayInfoDialogFragment();
                                                        // Integer.valueOf on getDescriptionAll throws
                                                        // NumberFormatException unless that text is a plain
                                                        // integer.
                                                        achPayInfoDialogFragment.setPayInfo(new PayInfo(scheduleId, courseName, storeId, Integer.valueOf(countText.getText().toString()), Integer.valueOf(selectedPoint.getDescriptionAll()), storeHasInvoice, AppConfig.apiHost, selectedTagIds));
                                                        achPayInfoDialogFragment.show(getChildFragmentManager(), "CoursePayFragment");
                                                        break;
                                                }
                                            }
                                            // The dialog is dismissed whatever the action,
                                            // including when tag_first is null.
                                            dialog.dismiss();
                                        }

                                    });
                                }
                            }
                        } else if (!response.isSuccessful()) {
                            if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                                new ResponseErrorHandler(getContext(), dialogCallback, true, response.isSuccessful(), response.errorBody(), 0);
                            } else {
                                // The last handler argument varies by case. It is 0 for the 400,
                                // 401 and 403 bodies and 1 for other HTTP errors. In onFailure it
                                // is 2 for a socket timeout and 1 for any other failure.
                                new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 1);
                            }
                        }
                        // Pay is re-enabled after any HTTP response, successful or not.
                        payButton.setEnabled(true);
                        ((MainActivity) getActivity()).hideLoading();
                    }

                    @Override
                    public void onFailure(Call<ErrorResponse> call, Throwable error) {
                        if (error instanceof SocketTimeoutException) {
                            new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 2);
                        } else {
                            new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 1);
                        }
                        payButton.setEnabled(true);
                        ((MainActivity) getActivity()).hideLoading();
                    }
                });
    }

    /**
     * Books selectedPoint for count seats with the selected tag ids. isForce chooses the force
     * endpoint, and dialogCallback uses that endpoint for "ForcedBooking". selectedPoint must be
     * non-null here.
     */
    private void reserveCourse(boolean isForce) {
        if (!NetworkUtils.checkConnection(getContext(), 1)) return;
        ((MainActivity) getActivity()).showLoading();
        String mApiKey = AppConfig.apiKey;
        // The local copy shadows the field with the same value.
        String scheduleId = this.scheduleId;
        ReservationRequest reservationRequest = new ReservationRequest(selectedPoint.getPointType(), selectedPoint.getCustPointId(), count, selectedTagIds);
        ApiClient.getClient();
        API_command apiCommand = ApiClient.client.create(API_command.class);
        // Both calls are built from the same request, but a Retrofit Call does nothing until it is
        // enqueued. Only the one left in reservation is sent.
        Call<ReservationResponse> reservation = apiCommand.ReservationCourse(mApiKey, scheduleId, reservationRequest);
        if (isForce) {
            reservation = apiCommand.forceReservationCourse(mApiKey, scheduleId, reservationRequest);
        }
        reservation.enqueue(new Callback<ReservationResponse>() {
            @Override
            public void onResponse(Call<ReservationResponse> call, Response<ReservationResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.debug("CoursePayFragment", response.body().toString());
                    } else if (response.errorBody() == null) {
                        // On success, an empty message -1 goes to static handlers on three other
                        // screens. The server message is then toasted, this screen is popped, and
                        // the booking record for the returned id is shown.
                        CourseInfoFragment.handler.sendEmptyMessage(-1);
                        CourseAllFragment.refreshHandler.sendEmptyMessage(-1);
                        AppointmentRecordFragment.handler.sendEmptyMessage(-1);
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.Checkout_PayBtn_BookingRecord);
                        Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        payButton.setEnabled(true);
                        ((MainActivity) getActivity()).hideLoading();
                        // The back press comes before showBookingRecord, so the record opens after
                        // this fragment is removed from view.
                        getActivity().onBackPressed();
                        ((MainActivity) getActivity()).showBookingRecord(response.body().getBookingId());
                    }
                } else if (!response.isSuccessful()) {
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ResponseErrorHandler(getContext(), dialogCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 1);
                    }
                    // HTTP errors re-enable Pay and hide loading here, because the success branch
                    // handles both itself.
                    payButton.setEnabled(true);
                    ((MainActivity) getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<ReservationResponse> call, Throwable error) {
                Logger.debug("CoursePayFragment", "onFailure " + error.getMessage());
                if (error instanceof SocketTimeoutException) {
                    new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 2);
                } else {
                    new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 1);
                }
                payButton.setEnabled(true);
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * Records each item's status, point id and make-up flag. If any item has status -2 with
     * isMakeUp true, the deduct-fail dialog is shown; otherwise the paycheck flow runs. For
     * example, [(0,false),(-2,true)] opens the deduct-fail dialog, and [(-2,false)] goes to the
     * paycheck dialog.
     */
    private void handleAvailablePayments(ArrayList<CheckAvailablePaymentResponse.DataBean> checkAvailablePaymentResponse) {
        if (checkAvailablePaymentResponse != null) {
            boolean canNotDeductPointInfo = true;
            for (int i = 0; i < checkAvailablePaymentResponse.size(); i++) {
                int payStatus = checkAvailablePaymentResponse.get(i).getPayStatus();
                String pointId = checkAvailablePaymentResponse.get(i).getPointId();
                boolean isMakeUp = checkAvailablePaymentResponse.get(i).getIsMakeUp();
                payStatuses.add(payStatus);
                pointIds.add(pointId);
                isMakeUps.add(isMakeUp);
                if (payStatus == -2 && isMakeUp) {
                    canNotDeductPointInfo = false;
                }
            }
            // selectedPoint is dereferenced here. requestAvailablePayment only sends when it is
            // non-null, and the response arrives later.
            Logger.debug("CoursePayFragment", "PointName : " + selectedPoint.getPointName());
            if (canNotDeductPointInfo) {
                showPaycheckDialog();
            } else {
                showDeductFailDialog();
            }

        } else {
            showPaycheckDialog();
        }
    }

    /**
     * Resets the stepper to zero and then, for a non-null response, rebuilds the options and sets
     * count 1, lower stop 1 and upper stop maxBookingCount. A null response zeroes the counters
     * but keeps groupedPoints as it was, and shows the list under key 0.
     */
    private void applyPayMethods(@Nullable ChoosePayMethodResponse response) {
        count = 0;
        maxCount = 0;
        maxPayable = 0;
        freeSeats = 0;

        if (response != null) {
            groupedPoints.clear();
            for (ChoosePayMethodResponse.BookingCountToPointListBean bCount : response.getBookingCountToPointList()) {
                // Empty lists are skipped, so a count with no options has no key. The stored list
                // is the response's own object, and it is extended in place below.
                if (!bCount.getPointList().isEmpty()) {
                    groupedPoints.put(bCount.getBookingCount(), bCount.getPointList());
                }
                // Custom points follow the regular ones after a single null separator. For
                // example, regular [A,B] with custom [C] becomes [A,B,null,C]. Custom [D] with no
                // regular points becomes [D] with no separator.
                if (!bCount.getCustomPointList().isEmpty()) {
                    if (groupedPoints.containsKey(bCount.getBookingCount())) {
                        // a null entry separates the regular points from the custom ones
                        if (!groupedPoints.get(bCount.getBookingCount()).contains(null)) {
                            groupedPoints.get(bCount.getBookingCount()).add(null);
                        }
                        groupedPoints.get(bCount.getBookingCount()).addAll(bCount.getCustomPointList());
                    } else {
                        groupedPoints.put(bCount.getBookingCount(), bCount.getCustomPointList());
                    }
                }
            }
            payMethodTitle.setVisibility(groupedPoints.isEmpty() ? View.GONE : View.VISIBLE);
            payMethodDescription.setVisibility(View.GONE);
            count = 1;
            maxCount = 1;
            maxPayable = response.getMaxBookingCount();
            // The tags also drive the paycheck summary, which is skipped when there are none.
            hasPaycheck = response.getPayTags().size() != 0;
            freeSeats = response.getFreeSeat();
            tagAdapter.setMethods(response.getPayTags());
        }
        // With count 1 and lower stop 1, minus starts disabled. Plus is disabled as well when
        // maxBookingCount is 1. After a null response, 0 equals both stops, so both buttons are
        // disabled.
        minusButton.setEnabled(count != maxCount);
        plusButton.setEnabled(count != maxPayable);
        countText.setText(String.valueOf(count));
        canPayMaxText.setText(String.format(getContext().getResources().getString(R.string.fragment_coursepay_can_pay_max), maxPayable));
        freeSeatText.setText(String.format(getContext().getResources().getString(R.string.fragment_coursepay_free_seat), freeSeats));
        pointTypeAdapter.setItems(groupedPoints.get(count));
        // Pay is enabled when any count has options, even before a point is picked.
        // requestAvailablePayment returns early while selectedPoint is null.
        payButton.setEnabled(!groupedPoints.isEmpty());
        ((MainActivity) getActivity()).hideLoading();
    }

    /**
     * All three paths end in the same choice: confirmRedsunPay for point type 0 and
     * reserveCourse(false) otherwise. The summary dialog and the point's own alert dialog come
     * first when they apply.
     */
    private void showPaycheckDialog() {
        final HintDialogFragment paycheckDialog = new HintDialogFragment();
        if (hasPaycheck) {
            String counterFormat = getString(R.string.fragment_coursepay_paycheck_counter);
            String titleFormat = getString(R.string.fragment_coursepay_paycheck_list);
            String methodFormat = getString(R.string.fragment_coursepay_paycheck_method);

            String counterContent = String.format(counterFormat, count);
            String scheduleContent = "";
            // seats without a selected tag are listed under the member's own name
            for (int i = 0; i < (count - selectedTagNames.size()); i++) {
                // The "、" separator goes before every entry except the first.
                scheduleContent += TextUtils.isEmpty(scheduleContent) ? "" : "、";
                scheduleContent += AppConfig.memberName;
            }
            for (String tagName : selectedTagNames) {
                scheduleContent += TextUtils.isEmpty(scheduleContent) ? "" : "、";
                scheduleContent += tagName;
            }
            String listContent = String.format(titleFormat, scheduleContent);
            String methodContent = String.format(methodFormat, selectedPoint.getPointName());

            paycheckDialog.setOrientation(LinearLayout.HORIZONTAL);
            paycheckDialog.setAnchorView(payButtonView);
            paycheckDialog.setTitle(getString(R.string.fragment_coursepay_paycheck_title));
            paycheckDialog.setContent(counterContent + "\n" + listContent + "\n" + methodContent);
            paycheckDialog.setContentGravity(Gravity.LEFT);
            paycheckDialog.setButtonText("CANCEL", getString(R.string.default_text_cancel));
            paycheckDialog.setButtonText("CONFIRM", getString(R.string.default_text_confirm));
            paycheckDialog.setButtonListener("CONFIRM", new View.OnClickListener() {
                @Override
                public void onClick(View confirmView) {
                    paycheckDialog.dismiss();
                    // The alert only appears when its message has a button list. When that list is
                    // null, neither a dialog nor payment follows.
                    if (selectedPoint.getAlertDialog() != null) {
                        ErrorResponse alertResponse = selectedPoint.getAlertDialog();
                        String title = alertResponse.getMessage().getTitle().toString();
                        String content = alertResponse.getMessage().getContent().toString();
                        List<String> buttonText = new ArrayList<>();
                        buttonText.clear();

                        if (alertResponse.getMessage().getButtons() != null) {
                            for (int ind = 0; ind < alertResponse.getMessage().getButtons().size(); ind++) {
                                buttonText.add(alertResponse.getMessage().getButtons().get(ind).getTitle());
                            }
                            final CustomDialog dialog = new CustomDialog();
                            dialog.showWithCallback((Activity) getContext(), dialogCallback, title, content, buttonText);
                            dialog.button1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    // Cancel on the alert re-enables the pay button.
                                    payButtonView.setEnabled(true);
                                }
                            });
                            // The second alert button proceeds with payment using the
                            // selectedPoint current at the time of the click.
                            dialog.button2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    if (selectedPoint.getPointType() == 0) {
                                        confirmRedsunPay();
                                    } else {
                                        reserveCourse(false);
                                    }
                                }
                            });
                        }
                    } else {
                        if (selectedPoint.getPointType() == 0) {
                            confirmRedsunPay();
                        } else {
                            reserveCourse(false);
                        }
                    }
                }
            });
            paycheckDialog.show(getChildFragmentManager(), "CoursePayFragment");
        } else {
            // With no pay tags, the summary is skipped and the point's alert, or the payment
            // itself, runs at once.
            if (selectedPoint.getAlertDialog() != null) {
                ErrorResponse alertResponse = selectedPoint.getAlertDialog();
                String title = alertResponse.getMessage().getTitle().toString();
                String content = alertResponse.getMessage().getContent().toString();
                List<String> buttonText = new ArrayList<>();
                buttonText.clear();

                if (alertResponse.getMessage().getButtons() != null) {
                    for (int ind = 0; ind < alertResponse.getMessage().getButtons().size(); ind++) {
                        buttonText.add(alertResponse.getMessage().getButtons().get(ind).getTitle());
                    }
                    final CustomDialog dialog = new CustomDialog();
                    dialog.showWithCallback((Activity) getContext(), dialogCallback, title, content, buttonText);
                    dialog.button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            payButtonView.setEnabled(true);
                        }
                    });
                    dialog.button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            if (selectedPoint.getPointType() == 0) {
                                confirmRedsunPay();
                            } else {
                                reserveCourse(false);
                            }
                        }
                    });
                }
            } else {
                if (selectedPoint.getPointType() == 0) {
                    confirmRedsunPay();
                } else {
                    reserveCourse(false);
                }
            }
        }
    }

    /**
     * Shown when a make-up item reports status -2. Cancel gives Pay back. The second button
     * continues to showPaycheckDialog, the same flow used when nothing blocks.
     */
    private void showDeductFailDialog() {
        String title = getString(R.string.dialog_selected_deduct_fail_notice_title);
        String content = getString(R.string.dialog_selected_deduct_fail_notice_content);
        List<String> buttonText = new ArrayList<>();
        buttonText.clear();
        buttonText.add(getString(R.string.courseInfo_freeSeat_notification_cancel));
        buttonText.add(getString(R.string.btn_pay_anyway));

        final CustomDialog dialog = new CustomDialog();
        // No callback is passed, because both buttons get their own click listeners right after.
        dialog.showWithCallback(getActivity(), null, title, content, buttonText);
        dialog.button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                payButtonView.setEnabled(true);
            }
        });
        dialog.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showPaycheckDialog();
            }
        });
    }

    /**
     * onPause and onResume pair the bus unregistration and registration, so the observer is registered only
     * between these two calls.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().deleteObserver(paymentObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(paymentObserver);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // getContext() is passed instead of the context argument.
        super.onAttach(getContext());
        // The lists are recreated on every attach, so tag choices and recorded statuses do not
        // survive a detach and attach.
        selectedTagNames = new ArrayList<>();
        selectedTagIds = new ArrayList<>();
        payStatuses = new ArrayList<>();
        isMakeUps = new ArrayList<>();
        pointIds = new ArrayList<>();

        // Missing arguments leave the schedule fields null and storeHasInvoice 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            scheduleId = bundle.getString("SCHEDULE_ID");
            courseName = bundle.getString("COURSE_NAME");
            storeId = bundle.getString("STORE_ID");
            storeHasInvoice = bundle.getInt("STORE_HAS_INVOICE");
        }

        ((MainActivity) getActivity()).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).retryNetworkRequest();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_course_pay, container, false);

        // Color.parseColor throws IllegalArgumentException if the configured theme color is not a
        // valid color string.
        int themeColor = Color.parseColor(AppConfig.themeColor);

        ImageView cancelView = view.findViewById(R.id.img_cancel);
        cancelView.setOnClickListener(countClickListener);
        ViewUtils.setTint(cancelView, themeColor);

        freeSeatText = view.findViewById(R.id.textview_free_seat);
        payMethodTitle = view.findViewById(R.id.pay_method_title);
        payMethodDescription = view.findViewById(R.id.pay_method_description);
        minusButton = view.findViewById(R.id.imageview_minus);
        minusButton.setOnClickListener(countClickListener);
        ViewUtils.setTintList(minusButton, DrawableUtils.createColorStateList(getContext().getResources().getColor(R.color.color_icon_disable_tint), themeColor, themeColor, themeColor, themeColor));
        plusButton = view.findViewById(R.id.imageview_plus);
        plusButton.setOnClickListener(countClickListener);
        ViewUtils.setTintList(plusButton, DrawableUtils.createColorStateList(getContext().getResources().getColor(R.color.color_icon_disable_tint), themeColor, themeColor, themeColor, themeColor));

        // The id and the name are toggled separately. If two tags share a name, tapping the second
        // removes the name that the first added while its id is still added.
        tagAdapter = new PayTagAdapter(new ArrayList<ChoosePayMethodResponse.PayTagItem>(), tagCallback) {
            @Override
            public void onItemClick(ChoosePayMethodResponse.PayTagItem tagItem) {
                if (selectedTagIds.contains(tagItem.getId())) {
                    selectedTagIds.remove(tagItem.getId());
                } else {
                    selectedTagIds.add(tagItem.getId());
                }
                if (selectedTagNames.contains(tagItem.getName())) {
                    selectedTagNames.remove(tagItem.getName());
                } else {
                    selectedTagNames.add(tagItem.getName());
                }
            }
        };
        RecyclerView tagList = view.findViewById(R.id.recycler_partner_tag_list);
        tagList.setAdapter(tagAdapter);

        countText = view.findViewById(R.id.textview_pay_now);
        canPayMaxText = view.findViewById(R.id.textview_can_pay_max);

        pointTypeAdapter = new PointTypeAdapter(new ArrayList<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean>()) {
            @Override
            public void onItemClick(ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean bCountPoint) {
                // Holds the last point tapped. Paying before any selection leaves it null, and
                // requestAvailablePayment then returns without paying.
                selectedPoint = bCountPoint;
            }
        };
        RecyclerView pointTypeList = view.findViewById(R.id.pay_type_list);
        pointTypeList.setAdapter(pointTypeAdapter);

        // Pay shares countClickListener, which routes it by the btn_pay id.
        payButton = view.findViewById(R.id.btn_pay);
        payButton.setOnClickListener(countClickListener);
        payButton.setTextColor(DrawableUtils.createColorStateList(getContext().getResources().getColor(R.color.color_button_disable), getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content)));
        ViewUtils.setBackground(payButton, DrawableUtils.createSelectorDrawable(0, themeColor, getContext().getResources().getColor(R.color.color_disable_background)));

        // The fetch comes last because applyPayMethods writes to the views and adapters assigned
        // above.
        fetchPayMethods();

        return view;
    }
}
