/*
 * Hosts three notification tabs in a ViewPager linked to a TabLayout, with the close icon, the tab
 * indicator and the selected text tinted with AppConfig.themeColor. The pager adapter holds the
 * personal, brand and system fragments in that order. Tab titles are read by position from a
 * string array, so the two orders must match. Selecting or reselecting a tab sends an analytics
 * event, chosen by matching the tab's title text, and the close icon goes back through the
 * activity's back handling.
 */
package com.galdetia.doraemon.message.system;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bookfast.fitness.theyogashala.R;
import com.google.android.material.tabs.TabLayout;
import com.galdetia.doraemon.adapter.base.TabPagerAdapter;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.course2.CourseHomeFragment;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;

/**
 * Display the different message tabs.
 */

public class MessageCenterFragment extends BaseFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sent on every attach, before any view exists; the static handler must already be set, or
        // this throws.
        CourseHomeFragment.handler.sendEmptyMessage(200);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View oView = inflater.inflate(R.layout.fragment_message_center, container, false);

        ImageView cancel_button = oView.findViewById(R.id.img_cancel);
        cancel_button.setOnClickListener(backClickListener);
        ViewUtils.setTint(cancel_button, Color.parseColor(AppConfig.themeColor));

        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are looked up by position, so fragment_message_center_tabs needs at least
                // one entry for each fragment added below, in the same order.
                String[] tabs = getContext().getResources().getStringArray(R.array.fragment_message_center_tabs);
                return tabs[position];
            }
        };

        // the order is very important here
        adapter.addFragment(new MessagePersonalFragment());
        // Index 1 in the pager, and therefore the second title in the tab array.
        adapter.addFragment(new MessageBrandFragment());
        adapter.addFragment(new MessageSystemFragment());

        ViewPager viewPager = (ViewPager) oView.findViewById(R.id.layout_pager);
        // With three pages, a limit of 2 keeps every page alive from any position, so the tabs'
        // views are not torn down and their initial refreshData does not run again on each switch.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        TabLayout mTabLayout = oView.findViewById(R.id.layout_tab);
        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppConfig.themeColor));
        mTabLayout.setTabTextColors(getContext().getResources().getColor(R.color.color_tab_textView_content),Color.parseColor(AppConfig.themeColor));
        // Builds the tabs from the adapter's page titles, so the listener added next can identify
        // tabs by that text.
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.addOnTabSelectedListener(tabChangeListener);
        return oView;
    }

    /**
     * Reselecting passes true, which sends the plain event; selecting a different tab passes
     * false, which sends the _NoChange event.
     */
    private TabLayout.OnTabSelectedListener tabChangeListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            sendTabEvent(tab,true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            sendTabEvent(tab,false);
        }

        // Matches the tab text against the localized title strings; a title that matches none
        // sends no event. getText is not null here because every title comes from getPageTitle's
        // string array.
        private void sendTabEvent(TabLayout.Tab tab,boolean isSelected){
            if (tab.getText().equals(getString(R.string.fragment_message_tab_personal_title))){
                AnalyticsManager.getInstance().getTracker().trackEvent(isSelected ? AnalyticsEvent.NotificationCenter_Personal : AnalyticsEvent.NotificationCenter_Personal_NoChange);
            } else if (tab.getText().equals(getString(R.string.fragment_message_tab_brand_title))){
                AnalyticsManager.getInstance().getTracker().trackEvent(isSelected ? AnalyticsEvent.NotificationCenter_Announcement : AnalyticsEvent.NotificationCenter_Announcement_NoChange);
            } else if (tab.getText().equals(getString(R.string.fragment_message_tab_system_title))){
                AnalyticsManager.getInstance().getTracker().trackEvent(isSelected ? AnalyticsEvent.NotificationCenter_System : AnalyticsEvent.NotificationCenter_System_NoChange);
            }
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id check limits back navigation to the close icon, even though the listener is a
            // field that could be attached to other views.
            if (v.getId() == R.id.img_cancel) {
                getActivity().onBackPressed();
            }
        }
    };
}
