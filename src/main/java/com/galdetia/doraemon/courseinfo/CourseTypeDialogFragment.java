/*
 * Shows a titled list of course items handed in through the constructor, with a count line, and
 * opens the course info screen for a tapped item. onCreateView inflates the layout on the layout
 * background color, and onViewCreated binds the title, tints the back button, fills the adapter
 * and sets the counter.
 */
package com.galdetia.doraemon.courseinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.course.AboutCourseAdapter;
import com.galdetia.doraemon.course.CourseItem;
import com.galdetia.doraemon.adapter.base.BaseRecyclerAdapter;

import java.util.ArrayList;

public class CourseTypeDialogFragment extends BaseFragment {
    private String title;
    private ArrayList<CourseItem> courses;
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView courseList;
    private TextView counterView;

    /**
     * The no-argument constructor gives a null title and an empty list, so the counter then shows
     * zero.
     */
    public CourseTypeDialogFragment() {
        this(null, new ArrayList<>());
    }

    /**
     * Keeps the given list reference itself, so the adapter and the counter see that same list.
     */
    public CourseTypeDialogFragment(String title, ArrayList<CourseItem> courseItems) {
        super();
        this.title = title;
        this.courses = courseItems;
    }

    private void goBack(View v) {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getResources().getColor(R.color.color_layout_background);
        int themeColor = Color.parseColor(AppConfig.themeColor);

        backButton = view.findViewById(R.id.img_back);
        titleView = view.findViewById(R.id.tv_about_course_title);
        courseList = view.findViewById(R.id.rv_about_course);
        counterView = view.findViewById(R.id.txt_counter);

        ViewUtils.tintImage(backButton, themeColor);

        titleView.setTextColor(getResources().getColor(R.color.color_toolbar_textView_content));
        titleView.setText(title);
        // The adapter starts empty and receives the stored list through setItems. A tap opens
        // course info by the item's course id.
        AboutCourseAdapter adapter = new AboutCourseAdapter(new ArrayList<>()) {
            @Override
            public void onItemClick(CourseItem item) {
                ((MainActivity) getActivity()).showCourseInfo(item.getCourse().getCourseId());
            }
        };
        courseList.setAdapter(adapter);
        adapter.setItems(courses);
        // The count is passed as a string into the format resource, so three items put "3" into
        // fragment_about_count.
        counterView.setText(getString(R.string.fragment_about_count, String.valueOf(courses.size())));
        backButton.setOnClickListener(this :: goBack);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int backgroundColor = getResources().getColor(R.color.color_layout_background);
        View view = inflater.inflate(R.layout.dialog_fragment_about_course_type, container, false);
        view.setBackgroundColor(backgroundColor);
        return view;
    }
}
