/*
 * Hosts a tabbed pager of a store-population page and a notice page, and picks the pages, the
 * title and the tab bar from the EntryInfotab preference. Mode -1 shows only the store page and -2
 * shows only the notice page. Modes 1 and 2 show both pages, store first, and preselect tab 0 or
 * tab 1. Tab titles come from a string array indexed by page position, so its order must match the
 * order in which pages are added. Any other mode adds no page.
 */
package com.galdetia.doraemon.entry;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bookfast.fitness.theyogashala.R;
import com.google.android.material.tabs.TabLayout;
import com.galdetia.doraemon.adapter.base.TabPagerAdapter;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.fragment.BaseFragment;

public class EntryInfoFragment extends BaseFragment {
    private Context context;
    /**
     * Raw EntryInfotab preference value, compared against -1, -2, 1 and 2 below.
     */
    private String tabMode;
    TabLayout tabLayout;
    TabPagerAdapter pagerAdapter;
    ViewPager viewPager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_entry_info, container, false);
        context = getContext();

        TextView title = (TextView) v.findViewById(R.id.title);
        ImageView cancelButton = (ImageView) v.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(cancelClickListener);
        ViewUtils.setTint(cancelButton, Color.parseColor(AppConfig.themeColor));
        LinearLayout lLineLayout = (LinearLayout) v.findViewById(R.id.llline);

        tabMode = PrefsUtil.getValue(context, "EntryInfotab", "string");

        pagerAdapter = new TabPagerAdapter(this.getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are looked up by position on each call. In modes -1 and -2 the single
                // page still takes index 0 of the array, whichever page it is.
                String[] tablist = EntryInfoFragment.this.getContext().getResources().getStringArray(R.array.fragment_tabs_entry_info);
                return tablist[position];
            }

        };

        if (tabMode.equals("-1")) {//EntryStoresFragment
            pagerAdapter.addFragment(new EntryStoresFragment());
            title.setText(getContext().getResources().getString(R.string.fragment_entry_info_check_population_title));
        } else if (tabMode.equals("-2")) {//EntryNoticeSingleFragment
            pagerAdapter.addFragment(new EntryNoticeSingleFragment());
            title.setText(getContext().getResources().getString(R.string.fragment_entry_notice));
        } else if (tabMode.equals("1") || tabMode.equals("2")) {
            pagerAdapter.addFragment(new EntryStoresFragment());
            pagerAdapter.addFragment(new EntryNoticeSingleFragment());
            title.setText(getContext().getResources().getString(R.string.fragment_entry_info));
            // The separator line is hidden only in the two-page modes, where the tab bar shows
            // instead.
            lLineLayout.setVisibility(View.GONE);
        }


        viewPager = (ViewPager) v.findViewById(R.id.layout_pager);
        // A limit of 2 covers both possible pages, so neither is destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) v.findViewById(R.id.layout_tab);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppConfig.themeColor));
        tabLayout.setTabTextColors(
                getContext().getResources().getColor(R.color.color_tab_textView_content),
                Color.parseColor(AppConfig.themeColor));
        // setupWithViewPager builds the tabs from the adapter's pages and titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        if (tabMode.equals("1")) {
            // Selection is posted so it runs after onCreateView returns. For example, mode 2
            // selects tab 1, the notice page.
            final Handler delay = new Handler();
            delay.post(new Runnable() {
                @Override
                public void run() {
                    tabLayout.getTabAt(0).select();
                }
            });
        } else if (tabMode.equals("2")) {
            final Handler delay = new Handler();
            delay.post(new Runnable() {
                @Override
                public void run() {
                    tabLayout.getTabAt(1).select();
                }
            });
        } else {
            // Modes -1 and -2, and any unmatched value, hide the tab bar, since at most one page
            // exists.
            tabLayout.setVisibility(View.GONE);
        }
        return v;
    }

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {

        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Only the cancel icon uses this listener, and clicking it pops the back stack.
            switch (v.getId()) {

                default:
                    break;

                case R.id.img_cancel:
                    getActivity().onBackPressed();
                    break;
            }

        }
    };

}
