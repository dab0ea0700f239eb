/*
 * Lets the user pick a search filter (by course, by teacher or by time range) within a chosen
 * store, then hands the choice to the hosting MainActivity to show results. onViewCreated wires up
 * the views and then calls loadFilterData, which fetches the store, course and teacher lists for
 * the selected store. A successful response is cached and applied; on an error code or a network
 * failure the last cached copy is applied instead. applyFilterData rebuilds the parallel
 * position-to-id and position-to-name maps, pushes the name arrays into the pickers and then calls
 * onFilterTypeChanged to reset the selections for the checked radio button. One shared click
 * listener routes the cancel, store, item and search clicks.
 */
package com.galdetia.doraemon.search.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bookfast.fitness.theyogashala.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.CourseSearchAdapter;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.SearchFilterResponse;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.course2.CourseAllFragment;
import com.galdetia.doraemon.dialog.BaseDialogFragment;
import com.galdetia.doraemon.dialog.calendar.TextPickerFragment;
import com.galdetia.doraemon.dialog.calendar.TimePickerFragment;
import com.galdetia.doraemon.calendar.CacheUtils;
import com.galdetia.doraemon.calendar.DialogCallback;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.ResponseErrorHandler;
import com.galdetia.doraemon.calendar.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full-screen dialog that closes on an outside touch. Its state is the picker fragments and the
 * maps below, which live as long as the fragment does.
 */
public class SearchFilterDialogFragment extends BaseDialogFragment {
    private ViewGroup loadingLayout;
    private ImageView loadingImage;
    private RadioGroup filterRadioGroup;
    private TextView storeTextView;
    private TextView courseTextView;
    private Button searchButton;
    /**
     * Each id map and its name map share keys that are picker positions 0..n-1, so the same key
     * gives a label and its server id. Insertion order keeps values() in position order, and that
     * order is what the pickers show.
     */
    private LinkedHashMap<Integer, String> storeIds = new LinkedHashMap<>();
    private LinkedHashMap<Integer, String> storeNames = new LinkedHashMap<>();
    private LinkedHashMap<Integer, String> teacherIds = new LinkedHashMap<>();
    private LinkedHashMap<Integer, String> teacherNames = new LinkedHashMap<>();
    /**
     * The course and teacher maps always hold a placeholder at key 0 (empty id, prompt label), so
     * real entries start at position 1.
     */
    private LinkedHashMap<Integer, String> courseIds = new LinkedHashMap<>();
    private LinkedHashMap<Integer, String> courseNames = new LinkedHashMap<>();
    /**
     * These pickers are made once and reused. Their selected indexes outlive each reload and are
     * read again when the search runs.
     */
    private TextPickerFragment storePicker = new TextPickerFragment();
    private TextPickerFragment coursePicker = new TextPickerFragment();
    private TextPickerFragment teacherPicker = new TextPickerFragment();
    private TimePickerFragment timePicker = new TimePickerFragment();

    private void loadFilterData() {
        // Search stays disabled while loading. It is enabled again only by onFilterTypeChanged for
        // the time filter or by picking a real course or teacher.
        searchButton.setEnabled(false);
        setLoadingVisible(true);
        ApiClient.initialize();
        API_command api = ApiClient.retrofit.create(API_command.class);
        String Unique_device_id = AppConfig.apiKey;
        // The store for the request is found by the picker's current position. Position 0 with the
        // all-stores entry gives a null id.
        String String_object = storeIds.get(storePicker.getSelectedIndex());
        Call<SearchFilterResponse> SearchFilter = api.SearchFilter(Unique_device_id, String_object);
        SearchFilter.enqueue(new Callback<SearchFilterResponse>() {
            @Override
            public void onResponse(Call<SearchFilterResponse> call, Response<SearchFilterResponse> response) {
                // The response can arrive after the fragment has left its activity. Returning here
                // avoids using a null context or views that are gone.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("SearchDialogFragment", response.body().toString());
                    } else if (response.errorBody() == null) {
                        // Only this branch writes the "searchFilter" cache, so the error and
                        // failure paths always reuse the last good response.
                        Logger.log("SearchDialogFragment", response.body().toString());

                        //Cache response
                        CacheUtils.save(getContext(), "searchFilter", new Gson().toJson(response.body()));

                        //Apply the data to UI
                        applyFilterData(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    // For 400, 401 and 403 the error body is passed to ResponseErrorHandler with
                    // the last argument 1. Other codes pass no body and 0. Either way the cached
                    // lists are still applied below.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ResponseErrorHandler(getContext(), callback, true, response.isSuccessful(), response.errorBody(), 1);
                    } else {
                        new ResponseErrorHandler(getContext(), callback, false, false, null, 0);
                    }

                    // get data from cache and apply to UI
                    SearchFilterResponse cacheData = new Gson().fromJson(CacheUtils.load(getContext(), "searchFilter"), new TypeToken<SearchFilterResponse>() {
                    }.getType());
                    // If nothing usable is cached, cacheData can be null. applyFilterData accepts
                    // null and then keeps only its fixed entries.
                    applyFilterData(cacheData);
                }
                // Loading is hidden after both branches, so the spinner does not stay up on error
                // codes.
                setLoadingVisible(false);
            }

            @Override
            public void onFailure(Call<SearchFilterResponse> call, Throwable t) {
                // Same detach guard as in onResponse.
                if (getActivity() == null) return;
                Logger.log("SearchDialogFragment", "onFailure " + t.getMessage());
                // A network failure gets the same handling as a non-auth error code: it is
                // reported with no body, then the cache is applied.
                new ResponseErrorHandler(getContext(), callback, false, false, null, 0);

                // get data from cache and apply to UI
                SearchFilterResponse cacheData = new Gson().fromJson(CacheUtils.load(getContext(), "searchFilter"), new TypeToken<SearchFilterResponse>() {
                }.getType());
                applyFilterData(cacheData);
                setLoadingVisible(false);

            }

            // Callback given to each ResponseErrorHandler created in this request. Both of its
            // methods are empty, so dismissing or clicking in the handler's UI triggers nothing
            // more here.
            private DialogCallback callback = new DialogCallback() {
                @Override
                public void onDismiss() {

                }

                @Override
                public void onButtonClick(Object object, Object other) {

                }
            };


        });
    }

    /**
     * Rebuilds all three picker lists from a response, which may be null, then resets the filter
     * selections. The store part can start a second request, shown below.
     */
    private void applyFilterData(SearchFilterResponse searchFilterResponse) {
        // prepare store selections
        storeIds.clear();
        // Both store maps are cleared together so their keys stay aligned.
        storeNames.clear();

        // Add All stores selection
        if (AppConfig.debugEnabled) {
            // With debugEnabled, position 0 is an all-stores entry with a null id and real stores
            // start at 1. Otherwise they start at 0. Example: two stores with debug on give keys 0
            // (all), 1 and 2.
            storeIds.put(0, null);
            storeNames.put(0, getString(R.string.fragment_all_store));
        }

        //add store selections
        if (searchFilterResponse != null && !searchFilterResponse.getStoreList().isEmpty()) {
            for (SearchFilterResponse.StoreFilterBean store : searchFilterResponse.getStoreList()) {
                // Using the current size as the key gives the next free position, so the keys stay
                // consecutive and match the picker rows.
                storeIds.put(storeIds.size(), store.getStoreID());
                storeNames.put(storeNames.size(), store.getName());
            }
        }

        String[] storevalues = new String[storeNames.values().size()];
        storeNames.values().toArray(storevalues);
        // The picker shows names only. Ids are found again later through its selected index.
        storePicker.setValues(storevalues);
        // The label names the chosen store. When the list was still empty as the view was made, the
        // picker is set to that store now and its own lists are asked for.
        int selectIndex = new ArrayList<>(storeNames.values()).indexOf(storeTextView.getText().toString());
        if (selectIndex != -1 && selectIndex != storePicker.getSelectedIndex()) {
            storePicker.setSelectedIndex(selectIndex);
            // The picker index now equals the found position. When the next response arrives, the
            // lookup gives the same index, the condition fails and no further reload runs.
            // Example: the picker was set to 0 at view creation and the label matches position 2,
            // so one extra fetch runs for store 2, and then it stops.
            loadFilterData();
        }

        // prepare Course selections
        courseIds.clear();
        // The empty id at position 0 marks "nothing chosen". The click handler keeps search
        // disabled while this row is selected.
        courseIds.put(0, "");
        courseNames.clear();
        courseNames.put(0, getString(R.string.fragment_course_choose_course));

        //add course selections
        if (searchFilterResponse != null && !searchFilterResponse.getCourseList().isEmpty()) {
            for (SearchFilterResponse.CourseFilterBean course : searchFilterResponse.getCourseList()) {
                courseIds.put(courseIds.size(), course.getCourseId());
                courseNames.put(courseNames.size(), course.getName());
            }
        }

        String[] values = new String[courseNames.values().size()];
        courseNames.values().toArray(values);
        coursePicker.setValues(values);

        // prepare teacher selections
        teacherIds.clear();
        // Same placeholder scheme as the courses: position 0 is the prompt, and teachers start at
        // 1.
        teacherIds.put(0, "");
        teacherNames.clear();
        teacherNames.put(0, getString(R.string.fragment_course_choose_teacher));

        //add teacher selections
        if (searchFilterResponse != null && !searchFilterResponse.getTeacherList().isEmpty()) {
            for (SearchFilterResponse.TeacherFilterBean teacher : searchFilterResponse.getTeacherList()) {
                teacherIds.put(teacherIds.size(), teacher.getTeacherId());
                teacherNames.put(teacherNames.size(), teacher.getName());
            }
        }
        values = new String[teacherNames.values().size()];
        teacherNames.values().toArray(values);
        teacherPicker.setValues(values);

        // Runs again for the checked button so the pickers return to position 0 and the label
        // shows the hint or default time from the new lists.
        onFilterTypeChanged(filterRadioGroup.getCheckedRadioButtonId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. All wiring waits for onViewCreated, where the view already
        // exists.
        View root = inflater.inflate(R.layout.dialog_fragment_search_filter, container, false);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //hook up cancel button
        ImageView cancelButton = (ImageView) view.findViewById(R.id.img_cancel);
        // The cancel icon shares clickListener with the other controls, which tells them apart by
        // view id.
        cancelButton.setOnClickListener(clickListener);

        //Set Cancel Button Color
        ViewUtils.tintImage(cancelButton, Color.parseColor(AppConfig.themeColor));


        //hook up store select
        storeTextView = (TextView) view.findViewById(R.id.txt_choose_store);
         //判斷是否起用AllStore的功能
        storeTextView.setVisibility(AppConfig.debugEnabled ? View.VISIBLE : View.GONE);
        // The store label shows only when debugEnabled is set, matching the all-stores entry that
        // applyFilterData adds under the same flag.
        storeTextView.setOnClickListener(clickListener);
        // The label starts from AppConfig.sessionToken, which the store picker's listener sets to
        // the chosen store name, so it can be matched against storeNames.
        storeTextView.setText(AppConfig.sessionToken);
        // At this point the store lists may still be empty, so the lookup can return -1. In that
        // case the picker falls back to index 0 until applyFilterData finds the store.
        int selectIndex = new ArrayList<>(storeNames.values()).indexOf(storeTextView.getText().toString());
        storePicker.setSelectedIndex(selectIndex == -1 ? 0 : selectIndex);//設置傳入的index

        //hook up course select
        courseTextView = (TextView) view.findViewById(R.id.txt_course_choose_item);
        courseTextView.setOnClickListener(clickListener);
        // Rounded background with separate colours for the enabled and disabled states.
        ViewUtils.setBackground(courseTextView, DrawableUtils.createRoundedSelector(10,
                getContext().getResources().getColor(R.color.color_enable_background),
                getContext().getResources().getColor(R.color.color_disable_background)));


        //Hook up search button
        searchButton = (Button) view.findViewById(R.id.btn_course_search);

        // The text colours and background follow the enabled state, which loadFilterData,
        // onFilterTypeChanged and the pickers switch.
        searchButton.setOnClickListener(clickListener);
        searchButton.setTextColor(DrawableUtils.createColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)
        ));
        ViewUtils.setBackground(searchButton, DrawableUtils.createRoundedSelector(10,
                Color.parseColor(AppConfig.themeColor),
                getContext().getResources().getColor(R.color.color_disable_background)));

        //set group listener
        filterRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        // Changing the filter type clears the earlier choice via onFilterTypeChanged, so search
        // must be re-armed for the new type.
        filterRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onFilterTypeChanged(checkedId);
            }
        });

        RadioButton btnCourse = (RadioButton) view.findViewById(R.id.rbtn_Course);
        // All three radio buttons get the same checked-state background in the theme colour.
        ViewUtils.setBackground(btnCourse, DrawableUtils.createCheckedSelector(
                getContext(), 4, 0, Color.parseColor(AppConfig.themeColor),0));

        RadioButton btnTeacher = (RadioButton) view.findViewById(R.id.rbtn_Teacher);
        ViewUtils.setBackground(btnTeacher, DrawableUtils.createCheckedSelector(
                getContext(), 4, 0, Color.parseColor(AppConfig.themeColor),0));

        RadioButton btnTime = (RadioButton) view.findViewById(R.id.rbtn_Time);
        ViewUtils.setBackground(btnTime, DrawableUtils.createCheckedSelector(
                getContext(), 4, 0, Color.parseColor(AppConfig.themeColor),0));


        // Prepare loading views
        loadingLayout = (ViewGroup) view.findViewById(R.id.layoutLoading);
        // The loading views must be found before the request starts, because loadFilterData shows
        // the spinner at once.
        loadingImage = (ImageView) view.findViewById(R.id.loading_image);

        // Called last, because the request and the later applyFilterData use searchButton,
        // filterRadioGroup, courseTextView and the loading views found above.
        loadFilterData();
    }

    /**
     * Shows or hides the loading spinner.
     */
    public void setLoadingVisible(boolean loading) {
        // Each branch returns early when already in the wanted state, so calling it twice neither
        // restarts nor stacks the animation.
        if (loading) {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            loadingLayout.setVisibility(View.VISIBLE);
            // The animation is loaded fresh for each show and cleared on hide.
            Animation loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_loading_animation);
            loadingImage.startAnimation(loadingAnimation);
        } else {
            if (loadingLayout.getVisibility() == View.GONE) {
                return;
            }
            loadingLayout.setVisibility(View.GONE);
            loadingImage.clearAnimation();
        }
    }

    /**
     * Resets every picker to its default and updates the item label and search button for the
     * chosen filter type.
     */
    private void onFilterTypeChanged(int checkedId) {
        String courseHint = null;
        String startTime = null;
        // Position 0 is the placeholder row, so the course and teacher choices read as "not
        // chosen".
        coursePicker.setSelectedIndex(0);
        teacherPicker.setSelectedIndex(0);
        // The hour slot is used as the range start and the minute slot as the range end, so by
        // default the range runs from the first to the last entry of TIMES.
        timePicker.setSelectedHour(TimePickerFragment.TIMES[0]);
        timePicker.setSelectedMinute(TimePickerFragment.TIMES[TimePickerFragment.TIMES.length - 1]);

        switch (checkedId) {
            case R.id.rbtn_Course:
                // Course and teacher need an explicit pick first. Time can search at once with its
                // default range.
                searchButton.setEnabled(false);
                courseHint = courseNames.get(0);
                break;
            case R.id.rbtn_Teacher:
                searchButton.setEnabled(false);
                courseHint = teacherNames.get(0);
                break;
            case R.id.rbtn_Time:
                searchButton.setEnabled(true);
                // Example: if TIMES ran from "06:00" to "22:00", the label would read "06:00 -
                // 22:00".
                startTime = timePicker.getSelectedHour() + " - " + timePicker.getSelectedMinute();
                break;
        }
        // For course or teacher the text becomes null, so the hint from position 0 shows. For time
        // the text holds the default range and the hint is cleared.
        courseTextView.setHint(courseHint);
        courseTextView.setText(startTime);
    }

    /**
     * Handles every click, keyed by view id. Each picker's listener is set again just before it is
     * shown, so it refers to the view that was clicked.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.img_cancel:
                    dismiss();
                    break;
                case R.id.txt_choose_store:
                    storePicker.setListener(new TextPickerFragment.OnTextSelectedListener() {
                        @Override
                        public void onSelected(int which, String text) {
                            // The chosen store name becomes the shared sessionToken and the label.
                            // Then the lists are fetched again for the new store, and
                            // CourseAllFragment's handler gets message -1.
                            AppConfig.sessionToken = text;
                            ((TextView) view).setText(text);

                            // reload filter data after store was changed
                            loadFilterData();
                            CourseAllFragment.refreshHandler.sendEmptyMessage(-1);
                        }
                    });

                    // All pickers share one tag. Only one is shown at a time from this dialog.
                    storePicker.show(getChildFragmentManager(), "PickerDialogFragment");
                    break;
                case R.id.txt_course_choose_item:
                    switch (filterRadioGroup.getCheckedRadioButtonId()) {
                        case R.id.rbtn_Course:
                            coursePicker.setListener(new TextPickerFragment.OnTextSelectedListener() {
                                @Override
                                public void onSelected(int which, String text) {
                                    // Picking the placeholder row clears the text, so the hint
                                    // shows again and search stays disabled.
                                    text = which == 0 ? null : text;
                                    ((TextView) view).setText(text);
                                    searchButton.setEnabled(which != 0);
                                }
                            });
                            coursePicker.show(getChildFragmentManager(), "PickerDialogFragment");
                            break;
                        case R.id.rbtn_Teacher:
                            teacherPicker.setListener(new TextPickerFragment.OnTextSelectedListener() {
                                @Override
                                public void onSelected(int which, String text) {
                                    text = which == 0 ? null : text;
                                    ((TextView) view).setText(text);
                                    searchButton.setEnabled(which != 0);
                                }
                            });
                            teacherPicker.show(getChildFragmentManager(), "PickerDialogFragment");
                            break;
                        case R.id.rbtn_Time:
                            // This listener only updates the label. The search reads the hour and
                            // minute straight from timePicker.
                            timePicker.setListener(new TimePickerFragment.OnTimeSelectedListener() {
                                @Override
                                public void onTimeSelected(String hour, String minute) {
                                    ((TextView) view).setText(hour + " - " + minute);
                                }
                            });
                            timePicker.show(getChildFragmentManager(), "TimePickerDialogFragment");
                            break;
                    }
                    break;
                case R.id.btn_course_search:
                    // The search button is left enabled here, so it can be pressed again if the
                    // dialog stays open.
                    view.setEnabled(true);
                    // COURSE is the default. The teacher and time cases change it.
                    SearchRequest.ChatTarget chatTarget = SearchRequest.ChatTarget.COURSE;
                    String teacherId = null;
                    String time = null;
                    String startTime = null;
                    String endTime = null;
                    switch (filterRadioGroup.getCheckedRadioButtonId()) {
                        case R.id.rbtn_Course:
                            AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.CourseMain_SearchBtnClass);
                            // For a course search, time holds the chosen course name and teacherId
                            // holds that course's id. At position 0 these are the prompt and the
                            // empty id.
                            time = courseNames.get(coursePicker.getSelectedIndex());
                            teacherId = courseIds.get(coursePicker.getSelectedIndex());
                            break;
                        case R.id.rbtn_Teacher:
                            AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.CourseMain_SearchBtnTrainer);
                            chatTarget = SearchRequest.ChatTarget.TEACHER;
                            // For a teacher search the same two variables hold the teacher's name
                            // and id.
                            time = teacherNames.get(teacherPicker.getSelectedIndex());
                            teacherId = teacherIds.get(teacherPicker.getSelectedIndex());
                            break;
                        case R.id.rbtn_Time:
                            AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.CourseMain_SearchBtnTime);
                            chatTarget = SearchRequest.ChatTarget.TIME;
                            // Only the time search sets startTime and endTime, from the hour and
                            // minute slots. The id stays null.
                            time = timePicker.getSelectedHour() + " - " + timePicker.getSelectedMinute();
                            startTime = timePicker.getSelectedHour();
                            endTime = timePicker.getSelectedMinute();
                            break;
                    }
                    // With the all-stores entry selected this is null, and the store name passed
                    // next comes from the picker's own text.
                    String storeId = storeIds.get(storePicker.getSelectedIndex());
                    ((MainActivity) getActivity()).showTimeRangeDialog(chatTarget, teacherId, time, storePicker.getSelectedText(), storeId, startTime, endTime, new ResultCallback<CourseSearchAdapter.SearchSection>() {
                        // When the activity's range dialog returns a chosen section, its schedule
                        // id opens the reservation screen and this dialog closes.
                        @Override
                        public void onResult(CourseSearchAdapter.SearchSection result) {
                            ((MainActivity) getActivity()).showCourseReserve(result.getItem().getScheduleId());
                            dismiss();
                        }
                    });
                    break;
            }
        }
    };

    @Override
    public boolean isTouchOutsideCancelable() {
        // A touch outside the dialog closes it.
        return true;
    }

    @Override
    public double getHeightRatio() {
        // Height and width ratios of 1 make the dialog fill the screen.
        return 1;
    }

    @Override
    public double getWidthRatio() {
        return 1;
    }
}
