/*
 * Shows the studio's course catalogue in a swipe-to-refresh list and picks between two layouts for
 * it. loadCourses fetches the courses through Retrofit, or on an unsuccessful HTTP response reads
 * a cached JSON copy, and passes them to showCourses. showCourses sorts each course by its first
 * type and then shows either a flat list with a count or one preview section per type. Reloads
 * come from pull-to-refresh or from an event-bus message, and taps go to MainActivity screens. The
 * host activity must be MainActivity, since every callback casts to it.
 */
package com.galdetia.doraemon.courseinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfast.fitness.theyogashala.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.course.AboutCourseAdapter;
import com.galdetia.doraemon.course.CourseItem;
import com.galdetia.doraemon.course.CourseTypeAdapter;
import com.galdetia.doraemon.course.CourseTypeAdapter.CourseType;
import com.galdetia.doraemon.calendar.CacheUtils;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.EventMessage;
import com.galdetia.doraemon.data.response.about.InfoCourseResponse;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.core.DataObserver;
import com.galdetia.doraemon.core.EventBus;
import com.galdetia.doraemon.service.api.ApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseFragment extends BaseFragment {

    /**
     * Adapter for the flat layout, used when at most one course type has any courses.
     */
    private AboutCourseAdapter courseAdapter;
    /**
     * Adapter for the grouped layout: one CourseType section per non-empty type, each holding a
     * short preview list and the full list.
     */
    private CourseTypeAdapter groupedAdapter;
    private TextView counterText;
    private RecyclerView courseList;

    /**
     * Reacts to bus messages only while registered (between onResume and onPause), so a message
     * whose code is 500 reloads the list with the loading overlay only while the fragment is
     * resumed.
     */
    private DataObserver observer = new DataObserver() {
        @Override
        public void update(Observable observable, Object o) {
            super.update(observable, o);

            EventMessage message = (EventMessage) o;
            if (message.getCode() == 500)
                loadCourses(true);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Removing here keeps the bus from calling loadCourses on a paused fragment, and pairs
        // with the addObserver in onResume so the observer is never added twice.
        EventBus.getInstance().deleteObserver(observer);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(observer);
    }

    /**
     * Rebinds MainActivity's shared no-network cancel button to retry the request each time this
     * fragment attaches, replacing any listener set there before.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).retryNetworkRequest();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_course, container, false);

        // Layout
        counterText = (TextView) view.findViewById(R.id.txt_counter);
        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.CourseInfo_Reload);
                // The swipe spinner is stopped at once; progress is shown by MainActivity's
                // loading overlay, which loadCourses(true) turns on.
                refreshLayout.setRefreshing(false);

                loadCourses(true);
            }
        });

        // Adapter
        courseAdapter = new AboutCourseAdapter(new ArrayList<CourseItem>()) {
            @Override
            public void onItemClick(CourseItem courseItem) {
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.CourseInfo_CourseInfoCard);

                ((MainActivity) getActivity()).showCourseInfo(courseItem.getCourse().getCourseId());
            }
        };

        // The click listener takes a CourseType and a position; any position other than 5 or -1 is
        // used as an index into courseType.getCourses() to open one course's details.
        groupedAdapter = new CourseTypeAdapter(new ArrayList<CourseType>(), getActivity(), new CourseTypeAdapter.OnCourseClickListener() {
            @Override
            public void onClick(CourseType courseType, int position) {

                // 5 and -1 open the full list of the course type
                if (position == 5 || position == -1) {
                    ((MainActivity) getActivity()).showCourseSchedule(courseType);
                } else {
                    ((MainActivity) getActivity()).showCourseInfo(((CourseItem) courseType.getCourses().get(position)).getCourse().getCourseId());
                }
            }
        });

        // List
        courseList = (RecyclerView) view.findViewById(R.id.about_course_list);

        // Load courses
        loadCourses(false);
        return view;
    }

    /**
     * Starts an asynchronous fetch and returns at once; both callbacks use counterText, courseList
     * and the adapters, so it must only run after onCreateView has set them. The first load passes
     * false, so no overlay is shown then, while reloads pass true.
     */
    private void loadCourses(boolean showLoading) {
        if (showLoading){
            ((MainActivity) getActivity()).showLoading();
		}

        // The Retrofit instance is set up before retrofit.create is called on it.
        ApiClient.initialize();
        API_command api = ApiClient.retrofit.create(API_command.class);
        api.CourseInformation(AppConfig.apiKey, 999).enqueue(new Callback<ArrayList<InfoCourseResponse.CourseBean>>() {
            @Override
            public void onResponse(Call<ArrayList<InfoCourseResponse.CourseBean>> call, Response<ArrayList<InfoCourseResponse.CourseBean>> response) {
                // The response can arrive after the fragment has been detached; without this guard
                // the MainActivity casts and getString calls below would fail.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("FragmentAboutCourse", response.body().toString());
                    } else {
                        showCourses(true, response.body());
                    }
                } else {
                    // On an unsuccessful HTTP status the list is rebuilt from the JSON cached
                    // under the key "infoCourse", parsed with Gson into the same list type as the
                    // network response.
                    Gson gson = new Gson();
                    ArrayList<InfoCourseResponse.CourseBean> infoCourseResponse = gson.fromJson(CacheUtils.read(requireContext(), "infoCourse"), new TypeToken<ArrayList<InfoCourseResponse.CourseBean>>() {}.getType());
					showCourses(true, infoCourseResponse);
                }

                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<ArrayList<InfoCourseResponse.CourseBean>> call, Throwable t) {
                // On a network failure nothing is redrawn, so the list keeps what it showed before
                // and only the overlay is hidden.
                if (getActivity() == null) return;
                Logger.log("FragmentAboutCourse", "onFailure " + t.getMessage());

                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * Splits the courses into group, private and term buckets and picks the layout; both callers
     * pass isSuccess as true. With a null list, no bucket is counted as empty, so emptyCount stays
     * 0 and the grouped adapter receives an empty type list.
     */
    @SuppressLint("StringFormatMatches")
    private void showCourses(boolean isSuccess, ArrayList<InfoCourseResponse.CourseBean> infoCourseResponse) {
        ArrayList<CourseType> typeList = new ArrayList<>();
        List<CourseItem> list = new ArrayList<>();

        ArrayList<CourseItem> groupList = new ArrayList<>();
        ArrayList<CourseItem> privateList = new ArrayList<>();
        ArrayList<CourseItem> termList = new ArrayList<>();

        ArrayList<CourseItem> allGroupList = new ArrayList<>();
        ArrayList<CourseItem> allPrivateList = new ArrayList<>();
        ArrayList<CourseItem> allTermList = new ArrayList<>();

        int emptyCount = 0;
        if (infoCourseResponse != null) {
            int size = infoCourseResponse.size();
            counterText.setText(getString(R.string.fragment_about_count, size));

            // Only the first entry of each course's type list decides its bucket; a course whose
            // first type matches none of the three cases lands in no bucket but still appears in
            // the flat list.
            for (InfoCourseResponse.CourseBean courseBean : infoCourseResponse) {

                // Course Type
                switch ((String) courseBean.getCourseTypeList().get(0)) {
                    case "GroupCourse":
                        groupList.add(new CourseItem(courseBean));
                        allGroupList.add(new CourseItem(courseBean));
                        break;

                    case "PrivateCourse":
                        privateList.add(new CourseItem(courseBean));
                        allPrivateList.add(new CourseItem(courseBean));
                        break;

                    case "TermCourse":
                        termList.add(new CourseItem(courseBean));
                        allTermList.add(new CourseItem(courseBean));
                        break;
                }

                list.add(new CourseItem(courseBean));
            }

            // A type with more than five courses gets a preview of its first six plus the full
            // list; for example 8 group courses give 6 preview items and 8 in allGroupList, while
            // 4 courses use the same 4-item contents for both.
            if (groupList.size() > 5) {
                ArrayList<CourseItem> groups = new ArrayList<>(groupList.subList(0, 6));
                typeList.add(new CourseType(getString(R.string.course_filter_group), groups, allGroupList));
            } else if (groupList.size() == 0) {
                // Each type with no courses adds one here and gets no section in the grouped
                // layout.
                emptyCount++;
            } else {
                typeList.add(new CourseType(getString(R.string.course_filter_group), groupList, allGroupList));
            }

            if (privateList.size() > 5) {
                ArrayList<CourseItem> privates = new ArrayList<>(privateList.subList(0, 6));
                typeList.add(new CourseType(getString(R.string.course_filter_private), privates, allPrivateList));
            } else if (privateList.size() == 0) {
                emptyCount++;
            } else {
                typeList.add(new CourseType(getString(R.string.course_filter_private), privateList, allPrivateList));
            }

            if (termList.size() > 5) {
                ArrayList<CourseItem> terms = new ArrayList<>(termList.subList(0, 6));
                typeList.add(new CourseType(getString(R.string.course_filter_term), terms, allTermList));
            } else if (termList.size() == 0) {
                emptyCount++;
            } else {
                typeList.add(new CourseType(getString(R.string.course_filter_term), termList, allTermList));
            }
        }

        if (isSuccess) {
            // Two or more empty types switch to the flat layout; for example 3 group, 0 private
            // and 0 term courses give emptyCount 2, so all 3 are listed flat with the counter
            // visible, while 3 group and 1 private give 1 and show two sections.
            if (emptyCount >= 2) {
                courseList.setAdapter(courseAdapter);
                courseAdapter.setItems(list);
                counterText.setVisibility(View.VISIBLE);
            } else {
                courseList.setAdapter(groupedAdapter);
                groupedAdapter.updateCourseTypes(typeList);
                counterText.setVisibility(View.GONE);
            }
        }
    }

}
