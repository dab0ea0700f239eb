package com.galdetia.doraemon.calendar;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galdetia.doraemon.course2.CourseAllFragment2;

import java.util.ArrayList;

/**
 * The day pages of the course list: one CourseAllFragment2 per day key, which receives its key
 * as the "DAY" argument. Setting new day keys rebuilds every page, so the pages read the courses
 * loaded since.
 */
public class CoursePagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<String> dayKeys = new ArrayList<>();

    public CoursePagerAdapter(FragmentManager fragmentManager) {
        // Only the visible day page reaches RESUMED. The pages beside it stop at STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setDayKeys(ArrayList<String> keys) {
        // Copied, because the week view keeps adding to its own list.
        dayKeys.clear();
        // Repeated keys give repeated pages.
        dayKeys.addAll(keys);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Each call makes a new page. The adapter saves the state of pages that leave the screen.
        args.putString("DAY", dayKeys.get(position));
        CourseAllFragment2 page = new CourseAllFragment2();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return dayKeys.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page counts as changed, so new day keys replace all the pages, including the one
        // on screen.
        return POSITION_NONE;
    }
}
