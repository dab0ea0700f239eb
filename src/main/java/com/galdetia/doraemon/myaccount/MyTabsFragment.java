/*
 * Hosts the My area as two swipeable tabs, account info first and appointment records second, each
 * a child fragment in a TabPagerAdapter. Page titles are read from a string array by position, so
 * the array order must match the order in which fragments are added. Tab selection and reselection
 * are sent to analytics by comparing each tab's text with the two title strings.
 */
package com.galdetia.doraemon.myaccount;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.bookfast.fitness.theyogashala.R;
import com.google.android.material.tabs.TabLayout;
import com.galdetia.doraemon.adapter.base.TabPagerAdapter;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.fragment.BaseFragment;

public class MyTabsFragment extends BaseFragment {

    /**
     * 聲明tabLayout
     */
    public TabLayout tabLayout;

    /**
     * Assigned in onCreateView, so this returns null before the view exists.
     */
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return MyTabsFragment.this.getContext().getResources().getStringArray(R.array.fragment_my_tabs)[position];
            }
        };

        pagerAdapter.addFragment(new MyAccountInfoFragment());
        pagerAdapter.addFragment(new AppointmentRecordFragment());

        ViewPager viewPager = view.findViewById(R.id.layout_pager);
        // A limit of 2 keeps both pages alive once they are created, so switching tabs does not
        // recreate either fragment.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = view.findViewById(R.id.layout_tab);
        tabLayout.setTabTextColors(getContext().getResources().getColor(R.color.color_tab_textView_content), Color.parseColor(AppConfig.themeColor));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppConfig.themeColor));
        tabLayout.setupWithViewPager(viewPager);
        // Added after setupWithViewPager, so the tabs and their titles already exist when
        // selection events start.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        return view;
    }

    /**
     * 切換 tab 時記錄
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            trackTabSelection(tab, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            trackTabSelection(tab, false);
        }

        // Tabs are told apart by their displayed text, so these title strings must equal the
        // matching array entries; a tab that matches neither logs nothing. The isEntered flag is
        // true only for reselection.
        private void trackTabSelection(TabLayout.Tab tab, boolean isEntered) {
            if (tab.getText().equals(getString(R.string.fragment_my_tab_account_info_title))) {
                AnalyticsManager.getInstance().getTracker().logEvent(
                        !isEntered ? AnalyticsEvent.My_Tab_AccountDetail :
                                AnalyticsEvent.My_Tab_AccountDetail_NoChange
                );
            } else if (tab.getText().equals(getString(R.string.fragment_my_tab_appointment_record_title))) {
                AnalyticsManager.getInstance().getTracker().logEvent(
                        isEntered ? AnalyticsEvent.My_Tab_MyBooking :
                                AnalyticsEvent.My_Tab_MyBooking_NoChange
                );
            }
        }
    };


}
