/*
 * Shows the results of one course, teacher or time search in a dialog and lets the user narrow
 * them on the device. The caller sets a SearchRequest before the view is created, and onCreateView
 * reads it to fill the header, pick the id to send, seed the matching filter dialog and start
 * requestSearch. requestSearch either calls the search API, caching the body per search type, or,
 * when offline, reads that cache; both paths end in populateResults. populateResults keeps the
 * unfiltered response in searchResponse, so each filter confirmation filters it again locally
 * without a new request and rebuilds the adapter's flat list of date headers and class rows.
 */
package com.galdetia.doraemon.search.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.CourseSearchAdapter;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.calendar.CacheUtils;
import com.galdetia.doraemon.calendar.DateUtils;
import com.galdetia.doraemon.calendar.DialogCallback;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.ResponseErrorHandler;
import com.galdetia.doraemon.calendar.TagBinder;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.SearchResponse;
import com.galdetia.doraemon.data.response.CourseTypeTag;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.dialog.BaseDialogFragment;
import com.galdetia.doraemon.dialog.filter.CourseFilterDialogFragment;
import com.galdetia.doraemon.dialog.filter.FilterDialogFragment;
import com.galdetia.doraemon.dialog.filter.TeacherFilterDialogFragment;
import com.galdetia.doraemon.ui.dialog.filter.callback.FilterCallback;
import com.galdetia.doraemon.view.CustomDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every analytics event it logs is chosen by the request's search type, COURSE, TEACHER or TIME.
 */
public class SearchDetailDialogFragment extends BaseDialogFragment {
    /**
     * Its icon is switched between ico_filter and ico_filterok in populateResults, depending on
     * whether any filter differs from the request.
     */
    private ImageView filterButton;
    /**
     * The three filter dialogs are built once per instance of this dialog and reused on every
     * filter click; only the one matching the search type is shown.
     */
    private CourseFilterDialogFragment courseFilterFragment = new CourseFilterDialogFragment();
    private TeacherFilterDialogFragment teacherFilterFragment = new TeacherFilterDialogFragment();
    private FilterDialogFragment timeFilterFragment = new FilterDialogFragment();
    /**
     * The last unfiltered response, or null before any result; filter confirmations start from it,
     * not from the filtered rows.
     */
    private SearchResponse searchResponse;
    /**
     * Number of class rows shown after the last populateResults, not counting date headers; the
     * filter dialogs receive it as the result count.
     */
    private int itemCount;
    private CourseSearchAdapter adapter;
    /**
     * The request this dialog shows; it must be set through setSearchRequest before onCreateView,
     * which reads it without a null check.
     */
    private SearchRequest filterType;
    private TextView titleView, subTitleView;
    private ViewGroup loadingLayout;
    private ImageView loadingImage;
    /**
     * Rotates a full turn around the image's own center; setLoading sets its duration and repeat.
     */
    private Animation loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * Receives the tapped entry before the dialog dismisses itself; it may stay null.
     */
    private ResultCallback<CourseSearchAdapter.SearchSection> itemClickListener;

    /**
     * Handles the cancel and filter icons, both wired in onCreateView; clicks from other ids fall
     * through the switch with no effect.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        // Shared by all three filter dialogs. A confirmation runs populateResults again on the
        // stored response with the chosen time window, days, course and teacher, so no network
        // call happens; a reset does nothing here.
        private FilterCallback filterCallback = new FilterCallback() {
            @Override
            public void onFilterReset() {

            }

            @Override
            public void onFilterConfirm(String startTime, String endTime, List<String> dayList, SearchResponse.CourseFilterBean course, SearchResponse.TeacherFilterBean teacher) {
                populateResults(searchResponse, startTime, endTime, dayList, course, teacher);
            }
        };

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Logs the close event for the current search type, then dismisses.
                case R.id.img_cancel:
                    switch (filterType.getSearchType()) {
                        case COURSE:
                            AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SearchResultClass_Close);
                            break;
                        case TEACHER:
                            AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SearchResultTrainer_Close);
                            break;
                        case TIME:
                            AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SearchResultTime_Close);
                            break;
                    }
                    dismiss();
                    break;
                // Before showing, the matching dialog receives the current row count and its
                // choices from the last response, or nulls when there is none. The time dialog
                // also gets course and teacher lists, the teacher dialog only courses, and the
                // course dialog only dates.
                case R.id.img_filter:
                    switch (filterType.getSearchType()) {
                        case COURSE:
                            AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SearchResultClass_FilterBtn);
                            courseFilterFragment.setResultCount(itemCount);
                            courseFilterFragment.setInitialDates(searchResponse != null ? searchResponse.getDateList() : null);
                            courseFilterFragment.setFilterListener(filterCallback);
                            courseFilterFragment.show(getChildFragmentManager(), "CourseFilterDialogFragment");
                            break;
                        case TEACHER:
                            AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SearchResultTrainer_FilterBtn);
                            teacherFilterFragment.setResultCount(itemCount);
                            teacherFilterFragment.setCourses(searchResponse != null ? searchResponse.getCourseFilterList() : null);
                            teacherFilterFragment.setInitialDates(searchResponse != null ? searchResponse.getDateList() : null);
                            teacherFilterFragment.setFilterListener(filterCallback);
                            teacherFilterFragment.show(getChildFragmentManager(), "TeacherFilterDialogFragment");
                            break;
                        case TIME:
                            AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SearchResultTime_FilterBtn);
                            timeFilterFragment.setResultCount(itemCount);
                            timeFilterFragment.setCourseFilters(searchResponse != null ? searchResponse.getCourseFilterList() : null);
                            timeFilterFragment.setTeacherFilters(searchResponse != null ? searchResponse.getTeacherFilterList() : null);
                            timeFilterFragment.setInitialDates(searchResponse != null ? searchResponse.getDateList() : null);
                            timeFilterFragment.setResultListener(filterCallback);
                            timeFilterFragment.show(getChildFragmentManager(), "TimeFilterDialogFragment");
                            break;
                    }
                    break;
            }

        }
    };

    /**
     * Fetches results and hands them to populateResults. Empty courseId or teacherId strings are
     * sent as given; onCreateView fills at most one of them. With a connection the call is
     * asynchronous and the loading overlay stays up until a response or failure; without one the
     * cached result is shown at once.
     */
    private void requestSearch(String keyword, String courseId, String teacherId, String startDate, String endDate) {
        if (NetworkUtils.checkConnection(getContext(), 1)) {
            setLoading(true);
            // init runs before the static retrofit field is read, on every request.
            ApiClient.init();
            ApiClient.retrofit.create(API_command.class).Search(AppConfig.apiKey, keyword, courseId, teacherId, startDate, endDate).enqueue(new Callback<SearchResponse>() {

                // Used by every error handler below: a button tap in the error dialog passes that
                // dialog and the tapped TextView's two tags to TagBinder, and dismissal does
                // nothing.
                private DialogCallback dialogCallback = new DialogCallback() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onButtonClick(Object dialogInstance, Object view) {
                        CustomDialog errorDialog = (CustomDialog) dialogInstance;
                        TextView textView = (TextView) view;
                        new TagBinder(getContext(), errorDialog, textView.getTag(R.id.tag_first), textView.getTag(R.id.tag_second));
                    }
                };

                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                    if (response.isSuccessful()) {
                        // A successful body with no error body is cached under a key built from
                        // the search type, so there is one entry per type, overwritten by each
                        // newer success and read by the offline branch.
                        if (response.errorBody() != null)
                            Logger.log("SearchDialogFragment", response.body().toString());
                        else if (response.errorBody() == null) {
                            CacheUtils.save(getContext(), "search_" + filterType.getSearchType().toString(), new Gson().toJson(response.body()));
                            // The first render passes the request's own time bounds and no day,
                            // course or teacher, so the filter icon starts plain.
                            populateResults(response.body(), startDate, endDate, null, null, null);
                        }
                    } else if (
                            response.code() == 400 ||
                                    response.code() == 401 ||
                                    response.code() == 403) {
                        // A 400, 401 or 403 hands the error body to the handler; any other
                        // unsuccessful code gets a handler with no body.
                        new ResponseErrorHandler(getContext(), dialogCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else if (!response.isSuccessful()) {
                        new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 1);
                    }
                    // The overlay is hidden after every response branch, the logging one included.
                    setLoading(false);
                }

                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {
                    Logger.log("SearchDialogFragment", "onFailure " + t.getMessage());
                    // A socket timeout passes a different final code to the handler than any other
                    // failure.
                    if (t instanceof SocketTimeoutException) {
                        new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 2);
                    } else {
                        new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 1);
                    }
                    setLoading(false);
                }
            });
        } else {
            // Offline: show the cached result of the last search of this type
            SearchResponse response = new Gson().fromJson(CacheUtils.read(getContext(), "search_" + filterType.getSearchType().toString()), new TypeToken<SearchResponse>() {
            }.getType());
            // No day, course or teacher filter applies here; a null result leaves the list empty.
            populateResults(response, startDate, endDate, null, null, null);
        }
    }

    /**
     * Rebuilds the adapter's list from a response and the current filters, and stores the response
     * and the row count for the filter dialogs. Each date with at least one matching class adds
     * one header entry followed by one entry per class.
     */
    private void populateResults(SearchResponse response, String startDate, String endDate, List<String> dayList, SearchResponse.CourseFilterBean course, SearchResponse.TeacherFilterBean teacher) {
        // Reset first, so a null response leaves the count at zero.
        itemCount = 0;
        searchResponse = response;
        ArrayList<CourseSearchAdapter.SearchSection> searchItems = new ArrayList<>();
        if (searchResponse != null) {

            // The plain icon means no filter differs from the original request
            filterButton.setImageResource(startDate.equals(filterType.getStartTime()) && endDate.equals(filterType.getEndTime()) && (dayList == null || (dayList != null && dayList.isEmpty())) && course == null && teacher == null ? R.drawable.ico_filter : R.drawable.ico_filterok);
            ViewUtils.setTint(filterButton, Color.parseColor(AppConfig.themeColor));

            for (SearchResponse.DataByListBean dataByDate : response.getDataByList()) {
                // A null or empty day list keeps every date; otherwise a date is kept only when
                // its date string is in the list exactly.
                if (dayList != null && !dayList.isEmpty()) {
                    if (!dayList.contains(dataByDate.getDate())) {
                        continue;
                    }
                }


                List<CourseSearchAdapter.SearchSection> childSearchItems = new ArrayList<>();

                // -1 marks an open bound. Each bound is the time string joined to this date's own
                // string, so one window applies to every date; a start of 09:00 and an end of
                // 12:00 check each date from 09:00 to 12:00 of that date.
                long selectedStartTime;
                if (TextUtils.isEmpty(startDate)) {
                    selectedStartTime = -1;
                } else {
                    selectedStartTime = DateUtils.toMillis(dataByDate.getDate() + " " + startDate, DateUtils.DATE_TIME_FORMAT);
                }

                long selectedEndTime;
                if (TextUtils.isEmpty(endDate)) {
                    selectedEndTime = -1;
                } else {
                    selectedEndTime = DateUtils.toMillis(dataByDate.getDate() + " " + endDate, DateUtils.DATE_TIME_FORMAT);
                }

                for (SearchResponse.DataByListBean.ScheduleListBean schedule : dataByDate.getScheduleList()) {
                    // The window applies only when both bounds are set, so one empty bound
                    // disables it. Both edges are inclusive: with 09:00–12:00, a 10:00–11:30 class
                    // stays, an 08:30–10:00 class is dropped for starting early, an 11:00–12:30
                    // class for ending late, and a 09:00–12:00 class stays.
                    if (selectedStartTime != -1 && selectedEndTime != -1) {
                        long courseStartTime = DateUtils.toMillis(dataByDate.getDate() + " " + schedule.getStartTime(), DateUtils.DATE_TIME_FORMAT);
                        long courseEndTime = DateUtils.toMillis(dataByDate.getDate() + " " + schedule.getEndTime(), DateUtils.DATE_TIME_FORMAT);
                        if (courseStartTime < selectedStartTime || courseEndTime > selectedEndTime) {
                            continue;
                        }
                    }

                    // Course and teacher filters match by id equality; a null filter accepts every
                    // class.
                    if (course != null) {
                        if (!course.getCourseId().equals(schedule.getCourseId())) {
                            continue;
                        }
                    }

                    if (teacher != null) {
                        if (!teacher.getTeacherId().equals(schedule.getTeacherId())) {
                            continue;
                        }
                    }

                    // The first item of a date serves as its header
                    if (childSearchItems.isEmpty()) {
                        // The header holds only the date as hint and the header text as title,
                        // with no item set. It is added only once a class passes, so a date with
                        // no match adds nothing.
                        CourseSearchAdapter.SearchSection searchItem = new CourseSearchAdapter.SearchSection();
                        searchItem.setHint(dataByDate.getDate());
                        searchItem.setTitle(dataByDate.getHeader());
                        childSearchItems.add(searchItem);
                    }

                    // A class row repeats the date and header text, then carries its details
                    // through setItem.
                    CourseSearchAdapter.SearchSection searchItem = new CourseSearchAdapter.SearchSection();
                    searchItem.setHint(dataByDate.getDate());
                    searchItem.setTitle(dataByDate.getHeader());

                    // Some fields go to setters of other names: the photo URL to setSubtitle and
                    // its thumbnail to setImageUrl, the course id to setCaption, the teacher id to
                    // setRemark and the end time to setNote.
                    CourseSearchAdapter.SearchSection.CourseInfo detail = new CourseSearchAdapter.SearchSection.CourseInfo();
                    detail.setTag(schedule.getTag());
                    detail.setSubtitle(schedule.getPhoto().getUrl());
                    detail.setImageUrl(schedule.getPhoto().getThumbnailUrl());
                    detail.setScheduleId(schedule.getScheduleId());
                    detail.setStoreName(schedule.getStoreName());
                    detail.setCaption(schedule.getCourseId());
                    detail.setName(schedule.getCourseName());
                    detail.setRemark(schedule.getTeacherId());
                    detail.setTeacherName(schedule.getTeacherName());
                    detail.setStartTime(schedule.getStartTime());
                    detail.setNote(schedule.getEndTime());
                    detail.setDuration(schedule.getDuration());
                    detail.setDescription(schedule.getDescription());
                    // The type tag is built from the schedule's course info name, color and id.
                    detail.setCourseType(new CourseTypeTag(schedule.getCourseInfoResponse().getTypeName(), schedule.getCourseInfoResponse().getTypeColor(), schedule.getCourseInfoResponse().getTypeId()));
                    // Payment info strings are copied one by one into a new list.
                    ArrayList<String> paymentInfoList = new ArrayList<>();
                    for (String str : schedule.getPaymentInfoList()) {
                        paymentInfoList.add(str);
                    }
                    detail.setTags(paymentInfoList);

                    searchItem.setItem(detail);
                    childSearchItems.add(searchItem);
                    // Only class rows are counted: three matching classes on one date add four
                    // entries and raise itemCount by three.
                    itemCount++;
                }
                searchItems.addAll(childSearchItems);
            }

        }

        // Runs even when the response is null, so an empty list replaces the old rows.
        adapter.setItems(searchItems);
    }

    /**
     * The host must be MainActivity, or the cast fails. Its no-network cancel button is set to
     * retry the network request, which replaces any listener set there before.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).retryNetworkRequest();

            }
        });
    }

    /**
     * Must be called before the dialog is shown; onCreateView reads the request at once.
     */
    public void setSearchRequest(SearchRequest filterType) {
        this.filterType = filterType;
    }

    /**
     * The listener gets the tapped entry just before the dialog dismisses.
     */
    public void setOnItemClickListener(ResultCallback<CourseSearchAdapter.SearchSection> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Shows or hides the loading overlay. A call that matches the current visibility returns
     * early, so the rotation is not restarted.
     */
    public void setLoading(boolean visability) {

        if (visability) {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            loadingLayout.setVisibility(View.VISIBLE);
            // One turn per second, repeated until the overlay is hidden.
            loadingAnimation.setDuration(1000);
            loadingAnimation.setRepeatCount(Animation.INFINITE);
            loadingImage.setAnimation(loadingAnimation);
            loadingAnimation.startNow();
        } else {
            if (loadingLayout.getVisibility() == View.GONE) {
                return;
            }

            // The layout goes GONE first, then a one-second fade is started on it and the rotation
            // is cancelled.
            loadingLayout.setVisibility(View.GONE);
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(1000);

            animationSet.addAnimation(alphaAnimation);
            loadingLayout.startAnimation(animationSet);
            loadingAnimation.cancel();
        }
    }

    @Override
    public double getWidthRatio() {
        return 1f;
    }

    @Override
    public double getHeightRatio() {
        return 1f;
    }

    @Override
    public boolean isTouchOutsideCancelable() {
        return true;
    }

    /**
     * Builds the view and starts the search. Order matters: the loading views, filter button and
     * adapter are bound before requestSearch, since the online path calls setLoading at once and
     * the offline path calls populateResults at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.dialog_fragment_search_detail, container, false);
        loadingLayout = dialog.findViewById(R.id.layoutLoading);
        loadingImage = dialog.findViewById(R.id.loading_image);
        // The cancel icon is tinted with the theme color, like the filter icon in populateResults.
        ImageView cancelButton = dialog.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(clickListener);
        ViewUtils.setTint(cancelButton, Color.parseColor(AppConfig.themeColor));
        filterButton = dialog.findViewById(R.id.img_filter);
        filterButton.setOnClickListener(clickListener);

        titleView = dialog.findViewById(R.id.title);
        // With no title the title view is hidden and sized 16; with one it is shown at 18.
        titleView.setVisibility(TextUtils.isEmpty(filterType.getTitle()) ? View.GONE : View.VISIBLE);
        titleView.setTextSize(TextUtils.isEmpty(filterType.getTitle()) ? 16f : 18f);
        titleView.setText(filterType.getTitle());

        subTitleView = dialog.findViewById(R.id.subTitle);
        // The subtitle is 14 when a title or store name is present and 18 otherwise. It shows the
        // store name, or the fragment_all_store string when that is empty.
        subTitleView.setTextSize(!TextUtils.isEmpty(filterType.getTitle()) || !TextUtils.isEmpty(filterType.getStoreName()) ? 14f : 18f);
        subTitleView.setText(TextUtils.isEmpty(filterType.getStoreName()) ? getString(R.string.fragment_all_store) : filterType.getStoreName());
        // A tapped entry is logged for the search type, passed to the item listener if one is set,
        // and then the dialog dismisses.
        adapter = new CourseSearchAdapter(new ArrayList<>()) {
            @Override
            public void onItemClick(SearchSection item) {
                switch (filterType.getSearchType()) {
                    case COURSE:
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SearchResultClass_CourseCard);
                        break;
                    case TEACHER:
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SearchResultTrainer_CourseCard);
                        break;
                    case TIME:
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SearchResultTime_CourseCard);
                        break;
                }
                if (itemClickListener != null) {
                    itemClickListener.onResult(item);
                }
                dismiss();
            }
        };
        ((RecyclerView) dialog.findViewById(R.id.search_recyclerView)).setAdapter(adapter);

        // Both ids default to empty strings; only the search type's own id is filled, and a TIME
        // search sends neither.
        String courseId = "";
        String teacherId = "";
        String keyword = filterType.getKeyword();
        String startDate = filterType.getStartTime();
        String endDate = filterType.getEndTime();

        // Besides logging the open event, each case seeds its filter dialog with the request's
        // time bounds: setStartDuration and setEndDuration for the course and teacher dialogs,
        // setStartDate and setEndDate for the time dialog.
        switch (filterType.getSearchType()) {
            case COURSE:
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SearchResultClass);
                courseId = filterType.getTargetId();
                courseFilterFragment.setStartDuration(startDate);
                courseFilterFragment.setEndDuration(endDate);
                break;
            case TEACHER:
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SearchResultTrainer);
                teacherId = filterType.getTargetId();
                teacherFilterFragment.setStartDuration(startDate);
                teacherFilterFragment.setEndDuration(endDate);
                break;
            case TIME:
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SearchResultTime);
                timeFilterFragment.setStartDate(startDate);
                timeFilterFragment.setEndDate(endDate);
                break;
        }
        // Runs last, so every view and the adapter it needs already exist.
        requestSearch(keyword, courseId, teacherId, startDate, endDate);
        return dialog;
    }

}
