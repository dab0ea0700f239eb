/*
 * Shows the user's booked classes as a month calendar above a list of the bookings for one focused
 * day. Booking data comes from the booking-order API. When the device is offline, the request
 * fails or the server returns an error, it comes from a cached JSON copy instead. renderBookings
 * turns that data into a per-day map of Appointment items and a list of booked dates. Every reload
 * goes through the static handler's message -1, which is sent on first view creation when a
 * session id is stored, on pull-to-refresh, and when the event bus reports code 500. Day taps, the
 * month arrows and the Today link update the static focusDate, the calendar adapter and the
 * visible list. The arrows are kept within the span of booked months and today's month.
 */
package com.galdetia.doraemon.myaccount;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfast.fitness.theyogashala.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.AppointmentRecordAdapter;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.calendar.CacheUtils;
import com.galdetia.doraemon.calendar.CalendarAdapter;
import com.galdetia.doraemon.calendar.DateUtils;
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
import com.galdetia.doraemon.data.response.my.BookingOrderListResponse;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.core.DataObserver;
import com.galdetia.doraemon.core.EventBus;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.view.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppointmentRecordFragment extends BaseFragment {

    /**
     * Day whose bookings are listed, as text in DateUtils.dateFormat; it is the lookup key into
     * bookingsByDate. Being static, it starts as the day the class is loaded and keeps its value
     * across fragment instances.
     */
    public static String focusDate = DateUtils.formatNow(DateUtils.dateFormat);
    private CalendarAdapter calendarAdapter;
    private AppointmentRecordAdapter bookingListAdapter;
    /**
     * Taken when the fragment is constructed and never changed afterwards. "Today" for the title,
     * the Today link and the arrow limits is therefore the construction day.
     */
    private Calendar todayCalendar = Calendar.getInstance();
    private GridView calendarGrid;
    private TextView monthTitle;
    private TextView focusDateText;
    private ImageView prevMonthButton;
    private ImageView nextMonthButton;
    private Context context;
    public static int todayPosition;
    /**
     * Grid position of the highlighted day cell, read by dayClickListener to restore that cell on
     * the next tap. It is static, starts at 0 and carries over between instances.
     */
    public static int selectedPosition = 0;
    /**
     * Theme color parsed in onCreateView, used to repaint a de-selected cell that shows today's
     * date.
     */
    private int todayColor;

    /**
     * Registered with the event bus only between onResume and onPause. Every posted object is cast
     * to EventMessage, and code 500 triggers a reload through the handler.
     */
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable observable, Object obj) {
            super.update(observable, obj);
            EventMessage eventMessage = (EventMessage) obj;
            Log.i("FragmentMyAppointmentRecord", "mData---->>" + eventMessage.getCode());
            if (eventMessage.getCode() == 500)
                handler.sendEmptyMessage(-1);
        }
    };

    /**
     * Created in onCreate, so it must exist before anything posts -1 to it. Being static, the most
     * recently created fragment's handler is the one every sender reaches.
     */
    public static Handler handler;  //全局作用

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so a paused fragment does not start reloads
        // from bus events.
        EventBus.getInstance().deleteObserver(dataObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(dataObserver);
    }

    /**
     * Booked dates in the order the server lists them. displayNavButtons treats the first and last
     * entries as the earliest and latest booked months.
     */
    private List<String> dates = new ArrayList<>();
    /**
     * Appointments keyed by the server's date string; a focus day with no entry shows an empty
     * list.
     */
    private HashMap<String, ArrayList<AppointmentRecordAdapter.Appointment>> bookingsByDate = new HashMap<>();


    /**
     * Fetches the booking list, caches a successful response as JSON under bookingOrderList, and
     * renders it. When offline, on failure, or on an error status, it renders the last cached copy
     * instead. renderBookings treats a null parse result as no bookings.
     */
    private void loadBookingOrders() {
        // Offline path: no loading overlay and no request, only the cached copy is shown.
        if (!NetworkUtils.checkConnection(context, 0)) {
            BookingOrderListResponse response = new Gson().fromJson(CacheUtils.get(MainActivity.appContext, "bookingOrderList"), new TypeToken<BookingOrderListResponse>() {
            }.getType());
            renderBookings(response);
            return;
        }
        // Given to ResponseErrorHandler. When a dialog button is pressed, it passes the dialog and
        // the two tags stored on its content TextView to TagBinder.
        final DialogCallback callback = new DialogCallback() {
            @Override
            public void onButtonClick(Object view, Object data) {
                CustomDialog customDialog = (CustomDialog) view;
                TextView mDialogContentTV = (TextView) data;
                new TagBinder(context, customDialog, mDialogContentTV.getTag(R.id.tag_first),
                        mDialogContentTV.getTag(R.id.tag_second));
            }

            @Override
            public void onDismiss() {

            }
        };
        ((MainActivity) getActivity()).showLoading();
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class).BookingOrderListWithoutDateMap(AppConfig.apiKey)
                .enqueue(new Callback<BookingOrderListResponse>() {
                    @Override
                    public void onFailure(Call<BookingOrderListResponse> call, Throwable t) {
                        // The callback can arrive after the fragment is detached. Without an
                        // activity, the MainActivity cast and hideLoading below cannot run, so the
                        // result is dropped.
                        if (getActivity() == null) return;
                        Logger.log("FragmentMyAppointmentRecord", "onFailure " + t.getMessage());
                        // Generic error handling with no error body, then the cached fallback so
                        // the screen still shows the last known bookings.
                        new ResponseErrorHandler(context, callback, false, false, null, 0);
                        BookingOrderListResponse response = new Gson().fromJson(CacheUtils.get(MainActivity.appContext, "bookingOrderList"), new TypeToken<BookingOrderListResponse>() {
                        }.getType());
                        renderBookings(response);
                        ((MainActivity) getActivity()).hideLoading();
                    }

                    @Override
                    public void onResponse(Call<BookingOrderListResponse> call, Response<BookingOrderListResponse> response) {
                        if (getActivity() == null) return;
                        if (response.isSuccessful()) {
                            if (response.errorBody() != null) {
                                Logger.log("FragmentMyAppointmentRecord", response.body().toString());
                            } else {
                                // Only this branch writes the cache, so every fallback path shows
                                // the most recent successful response.
                                CacheUtils.put(MainActivity.appContext, "bookingOrderList", new Gson().toJson(response.body()));
                                renderBookings(response.body());
                            }
                        } else if (!response.isSuccessful()) {
                            // Statuses 400, 401 and 403 pass the error body to
                            // ResponseErrorHandler with the third argument true. Every other
                            // status uses the same body-less call as onFailure.
                            if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                                new ResponseErrorHandler(context, callback, true, response.isSuccessful(),
                                        response.errorBody(), 0);

                            } else {
                                new ResponseErrorHandler(context, callback, false, false, null, 0);

                            }
                            BookingOrderListResponse cachedResponse = new Gson().fromJson(CacheUtils.get(MainActivity.appContext, "bookingOrderList"), new TypeToken<BookingOrderListResponse>() {
                            }.getType());
                            renderBookings(cachedResponse);
                        }
                        ((MainActivity) getActivity()).hideLoading();
                    }
                });


    }

    /**
     * Rebuilds dates and bookingsByDate from one response. It then refreshes the list for
     * focusDate, the booked-day marks in the calendar, and the arrow states. A null response, or
     * one with no booked days, only empties the visible list.
     */
    private void renderBookings(BookingOrderListResponse response) {
        if (response != null && response.getBookedDays().size() != 0) {
            dates.clear();
            // An empty per-day list leaves the map and the visible list untouched; only the
            // booked-day marks below are refreshed.
            if (!response.getDataByList().isEmpty()) {
                bookingsByDate.clear();
                for (BookingOrderListResponse.DataByListBean bookingItem : response.getDataByList()) {
                    dates.add(bookingItem.getDate());
                    ArrayList<AppointmentRecordAdapter.Appointment> appointments = new ArrayList<>();
                    for (BookingOrderListResponse.DataByListBean.BookingListBean booking : bookingItem.getBookingList()) {
                        AppointmentRecordAdapter.Appointment appointment = new AppointmentRecordAdapter.Appointment(
                                booking.getBookingOrderId()
                        );
                        appointment.setRemark(booking.getScheduleId());
                        if (booking.isShowCalendar()) {
                            Calendar calendar = Calendar.getInstance();
                            // The appointment's date is the day it is grouped under. Bookings
                            // without showCalendar get no date.
                            calendar.setTime(DateUtils.parse(bookingItem.getDate(), DateUtils.dateFormat));

                            appointment.setDate(calendar);
                        }
                        if (booking.isShowTag()) {
                            AppointmentRecordAdapter.Appointment.Tag tag = new AppointmentRecordAdapter.Appointment.Tag();
                            tag.setText(booking.getTag());
                            // Color.parseColor throws IllegalArgumentException on text it cannot
                            // read, so tagColor must be a color string such as #RRGGBB.
                            tag.setColor(Color.parseColor(booking.getTagColor()));
                            appointment.setTag(tag);
                        }
                        appointment.setImage(new AppointmentRecordAdapter.Appointment.ImageSource(booking.getPhoto().getUrl()));
                        appointment.setStartTime(booking.getStartTime());
                        appointment.setCourseName(booking.getTitle());
                        // Each newline row is a left/right pair mapped by its index. Row 0 gives
                        // teacher and duration, row 1 classroom and payment method, and row 2
                        // course type and store. Rows after 2 are ignored, and missing rows leave
                        // their fields unset.
                        for (int i = 0; i < booking.getNewlines().size(); i++) {
                            String leftContent = booking.getNewlines().get(i).getLeft();
                            String rightContent = booking.getNewlines().get(i).getRight();
                            if (i == 0) {
                                appointment.setTeacherName(leftContent);
                                appointment.setDuration(rightContent);
                            } else if (i == 1) {
                                appointment.setClassroom(leftContent);
                                appointment.setPayMethod(rightContent);
                            } else if (i == 2) {
                                // Course type keys become localized labels. An unknown key leaves
                                // the course type unset, while the store is still taken from the
                                // right side.
                                switch (leftContent) {
                                    case "TermCourse":
                                        appointment.setCourseType(getString(R.string.course_filter_term));
                                        break;
                                    case "PrivateCourse":
                                        appointment.setCourseType(getString(R.string.course_filter_private));
                                        break;
                                    case "GroupCourse":
                                        appointment.setCourseType(getString(R.string.course_filter_group));
                                        break;
                                }
                                appointment.setStore(rightContent);
                            }
                        }
                        appointment.setConflictTag(booking.getBookingConflict());
                        appointment.setRemark(booking.getRRule());
                        appointments.add(appointment);
                    }
                    // If two entries share a date string, the later one replaces the earlier in
                    // the map, though both stay in dates.
                    bookingsByDate.put(bookingItem.getDate(), appointments);
                }
                // Shows the rebuilt list for the current focus day, or an empty list when that day
                // has no bookings.
                bookingListAdapter.setItems(bookingsByDate.containsKey(focusDate) ? bookingsByDate.get(focusDate) : new ArrayList<>());
            }
            calendarAdapter.setBookedDays(response.getBookedDays());
        } else {
            bookingListAdapter.setItems(new ArrayList<>());
        }
        checkCurrentMonth();
        // Arrow state is recomputed for the focus day's month, not for the month currently on
        // screen.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.parse(focusDate, DateUtils.dateFormat));
        displayNavButtons(calendar.getTime());
    }


    /**
     * month is 0-based like Calendar.MONTH. The title is the year, a space, the localized month
     * name and a tab; a month outside 0..11 leaves only the year. The method also recomputes the
     * arrows for that month, so prevMonthButton and nextMonthButton must already be looked up.
     */
    public void setMonthTitle(TextView monthTitle, int year, int month) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(year);
        switch (month) {
            case 0:
                buffer.append(" ");
                buffer.append(getString(R.string.calendra_january));
                buffer.append("\t");
                break;
            case 1:
                buffer.append(" ");
                buffer.append(getString(R.string.calender_february));
                buffer.append("\t");
                break;
            case 2:
                buffer.append(" ");
                buffer.append(getString(R.string.calender_march));
                buffer.append("\t");
                break;
            case 3:
                buffer.append(" ");
                buffer.append(getString(R.string.calender_april));
                buffer.append("\t");
                break;
            case 4:
                buffer.append(" ");
                buffer.append(getString(R.string.calender_may));
                buffer.append("\t");
                break;
            case 5:
                buffer.append(" ");
                buffer.append(getString(R.string.calender_june));
                buffer.append("\t");
                break;
            case 6:
                buffer.append(" ");
                buffer.append(getString(R.string.calender_july));
                buffer.append("\t");
                break;
            case 7:
                buffer.append(" ");
                buffer.append(getString(R.string.calender_august));
                buffer.append("\t");
                break;
            case 8:
                buffer.append(" ");
                buffer.append(getString(R.string.calender_september));
                buffer.append("\t");
                break;
            case 9:
                buffer.append(" ");
                buffer.append(getString(R.string.calender_october));
                buffer.append("\t");
                break;
            case 10:
                buffer.append(" ");
                buffer.append(getString(R.string.calender_november));
                buffer.append("\t");
                break;
            case 11:
                buffer.append(" ");
                buffer.append(getString(R.string.calender_december));
                buffer.append("\t");
                break;
            default:
                break;
        }
        monthTitle.setText(buffer);
        monthTitle.setTypeface(Typeface.DEFAULT_BOLD);
        Calendar calendar = Calendar.getInstance();
        // Setting day 1 stops a lenient Calendar from carrying today's day, say 31, into the
        // following month when the target month is shorter.
        calendar.set(year, month, 1);
        displayNavButtons(calendar.getTime());
    }

    public void setFocusDateText(TextView textView, Date date) {
        textView.setText(DateUtils.format(date, DateUtils.displayFormat));
    }

    /**
     * Keeps navigation between the earlier of today's month and the first booked month, and the
     * later of today's month and the last booked month. Months are compared as text in
     * DateUtils.monthFormat. Example: with bookings in months 6 to 8 and today in month 4, months
     * 4 to 8 are reachable. On month 4 only next is enabled, and on month 8 only previous. With no
     * booked dates, both arrows are disabled.
     */
    public void displayNavButtons(Date date) {
        if (dates.isEmpty()) {
            prevMonthButton.setEnabled(false);
            nextMonthButton.setEnabled(false);
        } else {
            String currentCurrent = DateUtils.format(date, DateUtils.monthFormat);
            String defaultCurrent = DateUtils.format(todayCalendar.getTime(), DateUtils.monthFormat);
            String firstCurrent = DateUtils.format(DateUtils.parse(dates.get(0), DateUtils.dateFormat),
                    DateUtils.monthFormat);
            String lastCurrent = DateUtils.format(DateUtils.parse(dates.get(dates.size() - 1), DateUtils.dateFormat),
                    DateUtils.monthFormat);

            boolean enablePrevMonth;
            boolean enableNextMonth;

            // Today's month precedes the first booking, so today is the lower bound.
            if (DateUtils.isBefore(defaultCurrent, firstCurrent, DateUtils.monthFormat)) {
                enablePrevMonth = DateUtils.isAfter(currentCurrent, defaultCurrent, DateUtils.monthFormat);
                enableNextMonth = DateUtils.isBefore(currentCurrent, lastCurrent, DateUtils.monthFormat);
            } else {
                enablePrevMonth = DateUtils.isAfter(currentCurrent, firstCurrent, DateUtils.monthFormat);
                // Today's month follows the last booking, so today becomes the upper bound;
                // otherwise the last booked month is.
                if (DateUtils.isAfter(defaultCurrent, lastCurrent, DateUtils.monthFormat))
                    enableNextMonth = DateUtils.isBefore(currentCurrent, defaultCurrent, DateUtils.monthFormat);
                else
                    enableNextMonth = DateUtils.isBefore(currentCurrent, lastCurrent, DateUtils.monthFormat);
            }

            prevMonthButton.setEnabled(enablePrevMonth);
            nextMonthButton.setEnabled(enableNextMonth);
        }
    }


    public void checkCurrentMonth() {
        if (dates.isEmpty()) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.parse(focusDate, DateUtils.dateFormat));
        boolean flag = false;
        for (String date : dates) {
            Calendar tmp = Calendar.getInstance();
            tmp.setTime(DateUtils.parse(date, DateUtils.dateFormat));
            if (calendar.get(Calendar.YEAR) == tmp.get(Calendar.YEAR) &&
                    calendar.get(Calendar.MONTH) == tmp.get(Calendar.MONTH)) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            if (calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) &&
                    calendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
            }
        }
    }

    /**
     * Looks up the arrows before calling setMonthTitle, because setMonthTitle reaches them through
     * displayNavButtons. It then sets up the title, focus date, calendar grid, refresh layout and
     * booking list, and finally posts a load if a session id is stored. That load relies on
     * onCreate having already created the handler.
     */
    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
        View view = layoutinflater.inflate(R.layout.fragment_my_appointment_record, viewgroup, false);
        todayColor = Color.parseColor(AppConfig.themeColor);
        prevMonthButton = view.findViewById(R.id.pre_month);
        prevMonthButton.setOnClickListener(monthClickListener);
        // The disable-tint color fills the first slot and the normal icon tint fills the other
        // four.
        ViewUtils.setTintList(prevMonthButton,
                DrawableUtils.createColorStateList(
                        getContext().getResources().getColor(R.color.color_icon_disable_tint),
                        getContext().getResources().getColor(R.color.color_icon_tint),
                        getContext().getResources().getColor(R.color.color_icon_tint),
                        getContext().getResources().getColor(R.color.color_icon_tint),
                        getContext().getResources().getColor(R.color.color_icon_tint)));
        nextMonthButton = view.findViewById(R.id.next_month);
        nextMonthButton.setOnClickListener(monthClickListener);
        ViewUtils.setTintList(nextMonthButton,
                DrawableUtils.createColorStateList(
                        getContext().getResources().getColor(R.color.color_icon_disable_tint),
                        getContext().getResources().getColor(R.color.color_icon_tint),
                        getContext().getResources().getColor(R.color.color_icon_tint),
                        getContext().getResources().getColor(R.color.color_icon_tint),
                        getContext().getResources().getColor(R.color.color_icon_tint)));

        monthTitle = view.findViewById(R.id.title);
        setMonthTitle(monthTitle, todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH));
        TextView todayText = view.findViewById(R.id.txt_today);
        todayText.setTextColor(Color.parseColor(AppConfig.themeColor));
        todayText.setOnClickListener(monthClickListener);
        focusDateText = view.findViewById(R.id.txt_focus_date);
        setFocusDateText(focusDateText, todayCalendar.getTime());

        // CalendarAdapter takes a 1-based month, hence the +1 here. The month listeners subtract 1
        // from getMonth() before calling setMonthTitle.
        calendarAdapter = new CalendarAdapter(
                context,
                context.getResources(),
                todayCalendar.get(Calendar.YEAR),
                todayCalendar.get(Calendar.MONTH) + 1,
                todayCalendar.get(Calendar.DATE));
        calendarGrid = (GridView) view.findViewById(R.id.appointment_record_calendar_gridview);
        calendarGrid.setAdapter(calendarAdapter);
        calendarGrid.setOnItemClickListener(dayClickListener);

        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh posts the reload message and stops the spinner at once;
        // loadBookingOrders shows MainActivity's loading overlay instead.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.MyBooking_Reload);
                handler.sendEmptyMessage(-1);
                refreshLayout.setRefreshing(false);
            }
        });


        // Tapping an appointment logs an analytics event and opens its booking record in
        // MainActivity by booking id.
        bookingListAdapter = new AppointmentRecordAdapter(getChildFragmentManager(), new ArrayList<>()) {
            @Override
            public void onItemClick(Appointment appointment) {
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.MyBooking_BookedCourseCard);
                ((MainActivity) AppointmentRecordFragment.this.getActivity()).showBookingRecord(appointment.getBookingId());
            }
        };

        RecyclerView recyclerView = view.findViewById(R.id.recycler_course_list);
        recyclerView.setAdapter(bookingListAdapter);
        // Without a stored session id, no load is posted: the list stays empty and both arrows
        // stay disabled.
        if (PrefsUtil.get(context, "sessionId", "string") != null) {

            handler.sendEmptyMessage(-1);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).retryNetworkRequest();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler() without a Looper binds to the calling thread's looper, here the main thread
        // during onCreate. loadBookingOrders therefore runs on the UI thread, whichever thread
        // sends -1.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // -1 requests a reload of the booking list
                if (msg.what == -1) {
                    loadBookingOrders();
                }
            }
        };
    }

    /**
     * The arrows move the adapter one month and redraw the title, which also rechecks the arrow
     * limits; focusDate and the list stay unchanged. Example: if getMonth() reports 4 after
     * nextMonth, setMonthTitle receives 3, the 0-based April.
     */
    private View.OnClickListener monthClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pre_month:
                    calendarAdapter.previousMonth();
                    setMonthTitle(monthTitle, Integer.valueOf(calendarAdapter.getYear()), Integer.valueOf(calendarAdapter.getMonth()) - 1);
                    break;

                case R.id.next_month:
                    calendarAdapter.nextMonth();
                    setMonthTitle(monthTitle, Integer.valueOf(calendarAdapter.getYear()), Integer.valueOf(calendarAdapter.getMonth()) - 1);
                    break;

                case R.id.txt_today:
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.MyBooking_Today);
                    resetToToday();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returns the live child for a visible position, and otherwise a fresh adapter view that is
     * not in the grid. Example: first visible position 7 with 14 children gives last 20. Position
     * 10 maps to child 3, while position 25 gets a detached view whose restyling does not reach
     * the screen.
     */
    public View getCalendarItemView(int position, GridView parentView) {
        int first = parentView.getFirstVisiblePosition();
        int last = first + parentView.getChildCount() - 1;

        View view;
        if (position < first || position > last) {
            view = parentView.getAdapter().getView(position, null, parentView);
        } else {
            view = parentView.getChildAt(position - first);
        }
        return view;
    }

    /**
     * Moves the title, focus text, focusDate and calendar back to todayCalendar's day and lists
     * that day's bookings. The adapter again takes the month 1-based.
     */
    public void resetToToday() {
        setMonthTitle(monthTitle, todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH));
        setFocusDateText(focusDateText, todayCalendar.getTime());
        focusDate = DateUtils.format(todayCalendar.getTime(), DateUtils.dateFormat);
        calendarAdapter.setDate(todayCalendar.get(Calendar.YEAR),
                todayCalendar.get(Calendar.MONTH) + 1,
                todayCalendar.get(Calendar.DATE));
        bookingListAdapter.setItems(bookingsByDate.containsKey(focusDate) ? bookingsByDate.get(focusDate) : new ArrayList<>());
    }

    private AdapterView.OnItemClickListener dayClickListener = new AdapterView.OnItemClickListener() {
        // Used only to turn the current time into text for the today comparison below.
        SimpleDateFormat dateFormat = DateUtils.dateFormat;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.MyBooking_Date);
            int firstDay = calendarAdapter.getGridOffset();
            int lastDay = calendarAdapter.getTotalCellCount();
            if ((firstDay <= position + 7 && position <= lastDay - 7) == false)
                // Only cells within the month's day range are handled
                return;

            // The part of the cell text before the first dot is the day number, zero-padded to two
            // digits; a 7 becomes 07.
            String index = calendarAdapter.getCell(position);

            String day = String.format("%02d", Long.parseLong(index.split("\\.")[0]));

            // Builds year-MM-dd from the adapter's year and 1-based month, for example month 3 and
            // day 07. The bookingsByDate lookup only hits when the server's date strings use this
            // same zero-padded text.
            focusDate = calendarAdapter.getYear() + "-" + String.format("%02d", Long.parseLong(calendarAdapter.getMonth())) + "-" + day;

            setFocusDateText(focusDateText, DateUtils.parse(focusDate, DateUtils.dateFormat));

            bookingListAdapter.setItems(bookingsByDate.containsKey(focusDate) ? bookingsByDate.get(focusDate) : new ArrayList<>());

            // Cell layout relied on: the root's first child holds a group whose child 1 is the
            // selection marker and whose child 2 is the day number.
            ViewGroup dayNumCell = (ViewGroup) getCalendarItemView(position, calendarGrid);
            ViewGroup cell = (ViewGroup) ((ViewGroup) dayNumCell.getChildAt(0)).getChildAt(0);

            cell.getChildAt(1).setVisibility(ImageView.VISIBLE);
            TextView dayText = (TextView) cell.getChildAt(2);
            dayText.setTextColor(ContextCompat.getColor(context, R.color.color_calendar_day_select));
            // When a different cell was selected before, its marker is hidden and its day color
            // restored. The listed edge-column positions get the holiday color, a cell showing
            // today gets the theme color, and any other cell gets the normal day color.
            if (selectedPosition != position) {
                ViewGroup dayNumCellLast = (ViewGroup) getCalendarItemView(selectedPosition, calendarGrid);
                ViewGroup cellLast = (ViewGroup) ((ViewGroup) dayNumCellLast.getChildAt(0)).getChildAt(0);
                cellLast.getChildAt(1).setVisibility(ImageView.GONE);
                // First and last columns of the grid are weekend days
                if (selectedPosition == 0 || selectedPosition == 6 || selectedPosition == 7 || selectedPosition == 13
                        || selectedPosition == 14 || selectedPosition == 20 || selectedPosition == 21
                        || selectedPosition == 27 || selectedPosition == 28 || selectedPosition == 34
                        || selectedPosition == 35) {
                    TextView dayTextLast = (TextView) cellLast.getChildAt(2);
                    dayTextLast.setTextColor(ContextCompat.getColor(context, R.color.color_calendar_day_holiday));
                } else if (dateFormat.format(Calendar.getInstance().getTime()).equals(calendarAdapter.getYear() + "-" + String.format("%02d", Long.parseLong(calendarAdapter.getMonth())) + "-" + String.format("%02d", Long.parseLong(calendarAdapter.getCell(selectedPosition).split("\\.")[0])))) {
                    TextView dayTextLast = (TextView) cellLast.getChildAt(2);
                    dayTextLast.setTextColor(todayColor);
                } else {
                    TextView dayTextLast = (TextView) cellLast.getChildAt(2);
                    dayTextLast.setTextColor(ContextCompat.getColor(context, R.color.color_calendar_day_content));
                }
            }

            if (selectedPosition == position) {
                ViewGroup dayNumCellLast = (ViewGroup) getCalendarItemView(selectedPosition, calendarGrid);
                ViewGroup cellLast = (ViewGroup) ((ViewGroup) dayNumCellLast.getChildAt(0)).getChildAt(0);
                if (cellLast.getChildAt(1).getVisibility() != ImageView.VISIBLE) {
                    cellLast.getChildAt(1).setVisibility(ImageView.GONE);
                    if (selectedPosition == 0 || selectedPosition == 6 || selectedPosition == 7 || selectedPosition == 13
                            || selectedPosition == 14 || selectedPosition == 20 || selectedPosition == 21
                            || selectedPosition == 27 || selectedPosition == 28 || selectedPosition == 34
                            || selectedPosition == 35) {
                        TextView dayTextLast = (TextView) cellLast.getChildAt(2);
                        dayTextLast.setTextColor(ContextCompat.getColor(
                                context, R.color.color_calendar_day_holiday));
                    } else if (dateFormat.format(Calendar.getInstance().getTime()).equals(calendarAdapter.getYear() + "-" + String.format("%02d", Long.parseLong(calendarAdapter.getMonth())) + "-" + String.format("%02d", Long.parseLong(calendarAdapter.getCell(selectedPosition).split("\\.")[0])))) {
                        TextView dayTextLast = (TextView) cellLast.getChildAt(2);
                        dayTextLast.setTextColor(todayColor);
                    } else {
                        TextView dayTextLast = (TextView) cellLast.getChildAt(2);
                        dayTextLast.setTextColor(ContextCompat.getColor(
                                context, R.color.color_calendar_day_content));
                    }
                }
            }
            // Remembered so the next tap can restore this cell.
            selectedPosition = position;
        }
    };

}
