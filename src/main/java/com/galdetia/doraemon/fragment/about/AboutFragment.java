/*
 * Hosts three swipeable pages under a tab bar: teachers, courses and a store page. The store page
 * is a store list when debug is enabled and a single store-info page otherwise. Tab titles come
 * from a string array indexed by page position, so that array must follow the order of the
 * addFragment calls. A tab listener logs an analytics event on each selection or reselection, and
 * MainActivity's settings screen opens from the gear image.
 */
package com.galdetia.doraemon.fragment.about;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bookfast.fitness.theyogashala.R;
import com.google.android.material.tabs.TabLayout;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.base.TabPagerAdapter;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.courseinfo.CourseFragment;
import com.galdetia.doraemon.about.store.AboutStoreInfoFragment;
import com.galdetia.doraemon.about.store.StoreListFragment;
import com.galdetia.doraemon.about.teacher.TeacherListFragment;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;

public class AboutFragment extends BaseFragment {
    private TabLayout tabLayout;

    /**
     * Exposes the tab bar to other code; it is null until onCreateView has run.
     */
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Selection and reselection share one handler; the flag picks between the plain event and its
     * NoChange variant.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab g) {
            handleTabSelected(g, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab g) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab g) {
            handleTabSelected(g, false);
        }

        private void handleTabSelected(final TabLayout.Tab tab, boolean forEvent) {
            // The tab is identified by comparing its text with the title strings, so a title that
            // differs from all three strings logs nothing.
            if (tab.getText().equals(getString(R.string.fragment_about_tab_store_title))) {
                AnalyticsManager.getInstance().getTracker().logEvent(forEvent ?
                        AnalyticsEvent.About_Tab_Store :
                        AnalyticsEvent.About_Tab_Store_NoChange);
            } else if (tab.getText().equals(getString(R.string.fragment_about_tab_course_title))) {
                AnalyticsManager.getInstance().getTracker().logEvent(forEvent ?
                        AnalyticsEvent.About_Tab_Class :
                        AnalyticsEvent.About_Tab_Class_NoChange);
            } else if (tab.getText().equals(getString(R.string.fragment_about_tab_teacher_title))) {
                AnalyticsManager.getInstance().getTracker().logEvent(forEvent ?
                        AnalyticsEvent.About_Tab_Teacher :
                        AnalyticsEvent.About_Tab_Teacher_NoChange);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        // Setting button
        ImageView settingButton = (ImageView) view.findViewById(R.id.img_setting);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showSettings();
            }
        });

        // Tab layout
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // Looks up the title by page position, so position 0 takes the first entry of
                // fragment_about_tabs.
                return getContext().getResources().getStringArray(R.array.fragment_about_tabs)[position];
            }
        };
        tabPagerAdapter.addFragment(new TeacherListFragment());
        tabPagerAdapter.addFragment(new CourseFragment());
        if (AppConfig.debugEnabled) {
			tabPagerAdapter.addFragment(new StoreListFragment());
		} else {
			tabPagerAdapter.addFragment(new AboutStoreInfoFragment());
		}
        ViewPager viewPage = (ViewPager) view.findViewById(R.id.layout_pager);
        // With three pages, a limit of 2 keeps every page alive, so switching tabs does not
        // recreate the course page or rerun its first load.
        viewPage.setOffscreenPageLimit(2);
        viewPage.setAdapter(tabPagerAdapter);
        tabLayout = (TabLayout) view.findViewById(R.id.layout_tab);
        // Color.parseColor throws IllegalArgumentException if AppConfig.themeColor is not a color
        // string it can parse.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppConfig.themeColor));
        tabLayout.setTabTextColors(getContext().getResources().getColor(R.color.color_tab_textView_content), Color.parseColor(AppConfig.themeColor));
        tabLayout.setupWithViewPager(viewPage);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        return view;
    }
}
