/*
 * Feeds a ViewPager a fixed list of fragments and optional tab titles. The list is filled in when
 * the page manager instantiates an item, so getItem later returns the fragment that is actually
 * attached. Titles are set separately and fall back to the superclass when missing or out of
 * range.
 */
package com.velvivio.zcj_common_libs.widgets.viewpager;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // This replaces the list entry with the instance the manager returned, which can be an
        // existing fragment it found rather than the list's original. Later getItem calls then
        // return the attached one.
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // For an out-of-range position or a null list, this returns null instead of throwing.
        if (position < 0 || fragments == null || position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && position < titles.length && position >= 0) {
            return titles[position];
        }
        // This is reached when no titles were set or the position is outside the array.
        return super.getPageTitle(position);
    }

    public void setTitles(String titles[]){
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
