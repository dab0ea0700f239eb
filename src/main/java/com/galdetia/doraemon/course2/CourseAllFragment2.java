package com.galdetia.doraemon.course2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.CourseListAdapter;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.dialog.ticket.WebFragment;
import com.galdetia.doraemon.calendar.PrefsUtil;

/**
 * Shows one day's courses, read from the enclosing CourseAllFragment, and routes a tapped item
 * either to a web dialog or to the schedule screen.
 */
public class CourseAllFragment2 extends BaseFragment {
    private String day;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle args = getArguments();
        if (args != null) {
            // Defaults to an empty string when the argument is absent; if there are no arguments
            // at all, day stays null.
            day = args.getString("DAY", "");
        }

    }

    String storeId = "";
    String storePhone = "";

    private void parseStoreInfo() {
        String[] arrName = storeId.split("_");
        String[] arrAddr = storePhone.split("_");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_all_bookinfo, container, false);
        // Assumes the fragment returned by getParentFragment() is a CourseAllFragment; any other type throws
        // ClassCastException here.
        CourseListAdapter adapter = new CourseListAdapter(((CourseAllFragment) getParentFragment()).getCoursesForDate(day)) {
            @Override
            public void onItemClick(EveryWeekCourseResponse.DataByListBean.ScheduleListBean bean, int position) {
                // Only items whose course info exists and is flagged as a web page open the web
                // dialog; everything else, including a null course info, goes to openSchedule.
                if (bean.getCourseInfo() != null && bean.getCourseInfo().isWebPage()) {
                    // Open the course page in a web dialog instead of the schedule detail
                    storeId = PrefsUtil.getValue(CourseAllFragment2.this.getContext(), "pStoreID", "string");
                    // Both preference values are read before parseStoreInfo runs, because it
                    // splits whatever these fields hold at that moment.
                    storePhone = PrefsUtil.getValue(CourseAllFragment2.this.getContext(), "pStorePhone", "string");
                    parseStoreInfo();
                    WebFragment webFragment = new WebFragment();
                    webFragment.setTitle(CourseAllFragment2.this.getString(R.string.ec_title));
                    webFragment.setUrl(bean.getCourseInfo().getUrl());
                    webFragment.setShowShare(true);
                    webFragment.show(CourseAllFragment2.this.getChildFragmentManager(), "ListAdapter_CourseAll");
                }else {
                    ((MainActivity) CourseAllFragment2.this.getActivity()).showCourseReserve(bean.getScheduleId());
                }
            }
        };
        RecyclerView rvList = view.findViewById(R.id.course_all_data_list);
        rvList.setAdapter(adapter);
        return view;
    }
}
