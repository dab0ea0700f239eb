package com.galdetia.doraemon.adapter.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of the fragments added to it, in the order added; screens override getPageTitle to name
 * the tabs. notifyDataSetChanged re-creates the pages' views, so pages that show lists their
 * parent refilled in place show the new rows.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Adding does not redraw. Call notifyDataSetChanged when pages are added after the pager is
     * set up.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged rebuilds all page views, not only
        // the ones that were added.
        return POSITION_NONE;
    }
}
