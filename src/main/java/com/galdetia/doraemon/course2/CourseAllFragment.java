/*
 * Shows one week of courses for a selected store, with a store picker, a tab-and-pager calendar
 * and pull-to-refresh. onCreateView wires the views and then calls loadStoreFilter and
 * loadCourses. The first fills storeIds and storeNames and the picker's values. The second fetches
 * the week and hands it to showWeekCourses, which fills coursesByDate and the pager's day keys.
 * Both requests read the store id at the picker's selected index, so the two maps and the picker
 * values must stay in the same order. Successful responses are cached as JSON and read back on
 * failure (store list) or when offline (courses), and reloads also come from the picker,
 * refreshHandler and EventBus code 500.
 */
package com.galdetia.doraemon.course2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bookfast.fitness.theyogashala.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.EventMessage;
import com.galdetia.doraemon.data.response.SearchFilterResponse;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.core.DataObserver;
import com.galdetia.doraemon.core.EventBus;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.dialog.calendar.TextPickerFragment;
import com.galdetia.doraemon.calendar.CacheUtils;
import com.galdetia.doraemon.calendar.CoursePagerAdapter;
import com.galdetia.doraemon.calendar.DialogCallback;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.ResponseErrorHandler;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.view.calendar.WeekCalendarView;
import com.galdetia.doraemon.view.rebound.ReboundScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseAllFragment extends BaseFragment {


    private TextView storeTextView;
    private WeekCalendarView courseListView;
    private CoursePagerAdapter pagerAdapter;

    /**
     * Maps picker position to store id. Keys run 0..n-1 in insertion order, so a picker index can
     * be looked up directly. When AppConfig.debugEnabled is set, entry 0 holds a null id for the
     * all-stores row.
     */
    private LinkedHashMap<Integer, String> storeIds = new LinkedHashMap<>();
    /**
     * Maps picker position to store name, in step with storeIds; its values become the picker's
     * entries in the same order.
     */
    private LinkedHashMap<Integer, String> storeNames = new LinkedHashMap<>();

    private TextPickerFragment storePicker = new TextPickerFragment();
    /**
     * Schedule lists keyed by the date string each day entry carries; written by showWeekCourses
     * and read through getCoursesForDate.
     */
    private HashMap<String, List<EveryWeekCourseResponse.DataByListBean.ScheduleListBean>> coursesByDate = new HashMap<>();

    /**
     * Static, so other screens can trigger a reload. It is replaced each time onCreate runs, so it
     * points at the newest instance.
     */
    public static Handler refreshHandler;
    private TextView dateTextView;

    /**
     * Receives EventBus posts only while resumed. An EventMessage with code 500 triggers a course
     * reload, and any other code is only logged. The cast requires every argument posted on the
     * bus to be an EventMessage.
     */
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            EventMessage data = (EventMessage) arg;
            Log.i("FragmentCourseAll", "mData---->>" + data.getCode());
            if (data.getCode() == 500) {
                loadCourses();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The picked name is written to AppConfig.sessionToken and shown on the tapped
                // view, then the store list and the courses are both reloaded. The course request
                // uses the picker's selected index, which now points at the new store.
                case R.id.txt_choose_store: {
                    storePicker.setListener(new TextPickerFragment.OnTextSelectedListener() {
                        @Override
                        public void onSelected(int position, final String text) {
                            AppConfig.sessionToken = text;
                            ((TextView) v).setText(text);
                            loadStoreFilter();
                            loadCourses();
                        }
                    });
                    storePicker.show(getChildFragmentManager(), "PickerDialogFragment");
                    break;
                }
                case R.id.img_search: {
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.CourseList_Search);
                    ((MainActivity) getActivity()).showInfoDialog();
                    break;
                }
                // Only asks the calendar view to refresh; no network request is made here.
                case R.id.txt_book_group_today: {
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.CourseList_Today);
                    courseListView.refresh();
                    break;
                }
            }
        }
    };

    /**
     * Requests the store list for the selected store id and rebuilds the picker from it. A
     * successful response with no error body is cached under "searchFilter" before use. A
     * transport failure or non-success code reads that cache back instead. Both methods of the
     * dialog callback do nothing, so error dialogs lead to no further action here.
     */
    private void loadStoreFilter() {
        ApiClient.init();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        Call<SearchFilterResponse> call =
                apiService.SearchFilter(AppConfig.apiKey, storeIds.get(storePicker.getSelectedIndex()));
        call.enqueue(new Callback<SearchFilterResponse>() {
            private DialogCallback dialogCallback = new DialogCallback() {
                @Override
                public void onDismiss() {
                    //Nothing to do
                }

                @Override
                public void onButtonClick(Object action, Object action2) {
                    //Nothing to do
                }
            };

            @Override
            public void onFailure(Call<SearchFilterResponse> call, Throwable t) {
                if (getActivity() == null) return;
                Logger.log("FragmentCourseAll", "onFailure " + t.getMessage());
                // Transport failures pass no error body and code 0, the same arguments the default
                // branch of onResponse uses.
                new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 0);

                // applyStoreFilter accepts a null result here, which leaves only the debug row, if
                // any, in the picker.
                SearchFilterResponse data = new Gson().fromJson(
                        CacheUtils.get(getContext(), "searchFilter"),
                        new TypeToken<SearchFilterResponse>() {
                        }.getType()
                );
                applyStoreFilter(data);
            }

            @Override
            public void onResponse(Call<SearchFilterResponse> call, Response<SearchFilterResponse> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("FragmentCourseAll", response.body().toString());
                    } else if (response.errorBody() == null) {
                        Logger.log("FragmentCourseAll", response.body().toString());
                        CacheUtils.put(
                                getContext(),
                                "searchFilter",
                                new Gson().toJson(response.body())
                        );
                        applyStoreFilter(response.body());
                    }
                } else {
                    if (!response.isSuccessful()) {
                        // 400, 401 and 403 hand the error body to the handler with flag true and
                        // code 1. Every other code gets the same generic arguments as onFailure.
                        switch (response.code()) {
                            case 401:
                            case 403:
                            case 400:
                                new ResponseErrorHandler(
                                        getContext(),
                                        dialogCallback,
                                        true,
                                        response.isSuccessful(),
                                        response.errorBody(),
                                        1
                                );
                                break;
                            default:
                                new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 0);
                                break;
                        }
                    }
                    //Even if server error load data from cache
                    SearchFilterResponse data = new Gson().fromJson(
                            CacheUtils.get(getContext(), "searchFilter"),
                            new TypeToken<SearchFilterResponse>() {
                            }.getType()
                    );
                    applyStoreFilter(data);
                }
            }
        });

    }

    /**
     * Rebuilds both maps from scratch, so positions restart at 0 on every call. Example: with
     * debug on and stores A and B, ids become {0:null, 1:A's id, 2:B's id} and names {0:all-stores
     * label, 1:A, 2:B}. With debug off they become {0:A's id, 1:B's id}. The names then replace
     * the picker values in that order.
     */
    private void applyStoreFilter(SearchFilterResponse data) {
        storeIds.clear();
        storeNames.clear();
        if(AppConfig.debugEnabled){
            storeIds.put(0, null);
            storeNames.put(0, getString(R.string.fragment_all_store));
        }
        if (data != null && !data.getStoreFilter().isEmpty()) {
            for (SearchFilterResponse.StoreFilterBean mData : data.getStoreFilter()) {
                // Using the current size as the key appends at the next position, keeping keys
                // dense after the optional debug row.
                storeIds.put(storeIds.size(), mData.getStoreID());
                storeNames.put(storeNames.size(), mData.getName());
            }
        }

        String[] tmpValues = storeNames.values().toArray(new String[storeNames.values().size()]);
        storePicker.setValues(tmpValues);
    }

    /**
     * Tabs are rebuilt even when data is null, for example with an empty cache. coursesByDate is
     * cleared only when data exists, so a null result keeps the previous schedules. The pager's
     * day keys are always taken from the rebuilt calendar.
     */
    private void showWeekCourses(EveryWeekCourseResponse data) {
        courseListView.buildWeekTabs();
        if (data != null) {
            courseListView.updateActivatedTabs(data.getActivatedDates());

            coursesByDate.clear();
            for (EveryWeekCourseResponse.DataByListBean dataByListBean : data.getDataByList())
                coursesByDate.put(dataByListBean.getDate(), dataByListBean.getScheduleList());
        }
        pagerAdapter.setDayKeys(courseListView.getDayKeys());
    }

    /**
     * The observer is registered in onResume and removed here, so reload events only arrive during that
     * window.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().deleteObserver(dataObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(dataObserver);
    }

    /**
     * Unknown dates get a new empty list, so callers receive a list rather than null for days with
     * no entry.
     */
    public List<EveryWeekCourseResponse.DataByListBean.ScheduleListBean> getCoursesForDate(String key) {
        return coursesByDate.containsKey(key) ? coursesByDate.get(key) : new ArrayList<EveryWeekCourseResponse.DataByListBean.ScheduleListBean>();
    }

    /**
     * Points the host activity's no-network cancel button at retryNetworkRequest. Both casts
     * require the host to be MainActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MainActivity) getActivity()).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).retryNetworkRequest();
            }
        });
    }

    /**
     * When offline, shows the week cached under "everyWeekCourse" and returns without touching the
     * loading indicator. When online, shows the indicator and requests the week for the selected
     * store. A successful response with no error body is cached and shown. The indicator is hidden
     * on every path that reaches the end of either callback. Failed or non-success responses leave
     * the current schedule on screen.
     */
    public void loadCourses() {
        if (!NetworkUtils.checkConnection(getContext(), 0)) {
            EveryWeekCourseResponse data = new Gson().fromJson(
                    CacheUtils.get(getContext(), "everyWeekCourse"),
                    new TypeToken<EveryWeekCourseResponse>() {
                    }.getType()
            );
            showWeekCourses(data);
            return;
        }
        ((MainActivity) getActivity()).showLoading();
        ApiClient.init();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        Call<EveryWeekCourseResponse> call =
                apiService.EveryWeekCourseWithoutDateMap(AppConfig.apiKey, storeIds.get(storePicker.getSelectedIndex()));
        call.enqueue(new Callback<EveryWeekCourseResponse>() {
            @Override
            public void onFailure(Call<EveryWeekCourseResponse> call, Throwable t) {
                // Both callbacks can arrive after the fragment has detached. A null activity means
                // there is nothing to update, so they return before touching views or the
                // indicator.
                if (getActivity() == null) return;
                Logger.log("FragmentCourseAll", "onFailure " + t.getMessage());
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onResponse(Call<EveryWeekCourseResponse> call, Response<EveryWeekCourseResponse> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("FragmentCourseAll", response.body().toString());
                    } else if (response.errorBody() == null) {
                        CacheUtils.put(
                                getContext(),
                                "everyWeekCourse",
                                new Gson().toJson(response.body())
                        );

                        showWeekCourses(response.body());
                    }
                } else {
                    response.isSuccessful();
                }

                ((MainActivity) getActivity()).hideLoading();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bound to the looper of the thread running onCreate. Only msg.what == -1 does anything:
        // it copies AppConfig.sessionToken into the store label, moves the picker to the matching
        // name, then reloads stores and courses. Example: with the token "B" and names [all, A,
        // B], the index becomes 2. A name not in storeNames gives index -1. storeTextView is only
        // set in onCreateView, so a message that arrives before then fails on it.
        refreshHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what != -1) return;
                storeTextView.setText(AppConfig.sessionToken);

                // The picker is only moved when the label is non-empty and differs from the
                // current selection.
                if (!TextUtils.isEmpty(storeTextView.getText().toString()) && !storePicker.getSelectedText().equals(storeTextView.getText().toString())) {
                    List<String> keyList = new ArrayList<>(storeNames.values());
                    int index = keyList.indexOf(storeTextView.getText().toString());
                    storePicker.setSelectedIndex(index);
                }
                loadStoreFilter();
                loadCourses();

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course_all, container, false);
        storeTextView = rootView.findViewById(R.id.txt_choose_store);
        // The store chooser can only be tapped when debugEnabled is set. Otherwise the selection
        // changes only through refreshHandler.
        storeTextView.setVisibility(AppConfig.debugEnabled? View.VISIBLE :View.GONE);
        storeTextView.setOnClickListener(clickListener);

        ImageView searchImg = rootView.findViewById(R.id.img_search);
        searchImg.setOnClickListener(clickListener);
        ViewUtils.setTint(
                searchImg,
                Color.parseColor(AppConfig.themeColor)
        );

        dateTextView = rootView.findViewById(R.id.txt_book_group_choose_date);

        TextView todayTextView = rootView.findViewById(R.id.txt_book_group_today);
        todayTextView.setTextColor(Color.parseColor(AppConfig.themeColor));
        todayTextView.setOnClickListener(clickListener);

        ReboundScrollView scrollView = rootView.findViewById(R.id.scroller);

        FragmentTabHost fragmentTabHost = rootView.findViewById(android.R.id.tabhost);
        fragmentTabHost.setup(getContext(), getChildFragmentManager(), android.R.id.tabcontent);
        // Tabs whose id is DateTab.EMPTY are ignored. Any other tab id is itself the text put in
        // the date label.
        fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (tabId.equals(DateTab.EMPTY.name()))
                    return;
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.CourseList_DateSelector);
                dateTextView.setText(tabId);
            }
        });

        pagerAdapter = new CoursePagerAdapter(getChildFragmentManager());

        ViewPager viewPager = rootView.findViewById(R.id.pager);
        // Keeps up to seven pages on each side of the current one alive instead of recreating
        // them.
        viewPager.setOffscreenPageLimit(7);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.CourseList_CourseListView_Change);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Created only after the scroll view, tab host and pager are found and configured. It is
        // then initialised with AppConfig.pageSize.
        courseListView = new WeekCalendarView(getContext(), scrollView, fragmentTabHost, viewPager);
        courseListView.initialize(AppConfig.pageSize);

        SwipeRefreshLayout refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.CourseList_Reload);
                // The swipe spinner is stopped at once; progress is shown instead by the
                // activity's loading indicator inside loadCourses.
                refreshLayout.setRefreshing(false);
                loadCourses();
            }
        });

        // Both requests start together, so loadCourses reads storeIds before the store list has
        // arrived. On the first load that map is empty and the course request carries a null store
        // id.
        loadStoreFilter();
        loadCourses();

        return rootView;
    }

    /**
     * Tab id that the tab-change listener skips.
     */
    enum DateTab {
        EMPTY
    }
}
