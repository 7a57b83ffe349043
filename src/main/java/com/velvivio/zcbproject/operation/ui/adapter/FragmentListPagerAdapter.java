/*
 * Serves a fixed list of fragments to a ViewPager. Each time a page is instantiated, it queues a
 * video preload keyed by the title string at that position. Titles are never displayed, because
 * getPageTitle returns an empty string.
 */
package com.velvivio.zcbproject.operation.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velvivio.lbpet.component.shortvideo.proxy.VideoProxyManager;

import java.util.List;

public class FragmentListPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private List<String> titles;
    private List<Fragment> fragments;
    private Context context;

    public FragmentListPagerAdapter(List<Fragment> fragments, List<String> titles, FragmentManager fm, Context context) {
        super(fm);
        this.titles = titles;
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        android.util.Log.d("leon", "=============instantiateItem:" + fragment);
        // Replaces the list entry with the instance the fragment manager actually returned, which
        // can be a restored fragment, so later getItem calls hand out that same instance.
        fragments.set(position, fragment);
        // The title list can be shorter than the fragment list; positions past its end get no
        // preload.
        if (position < titles.size()) {
            VideoProxyManager.getInstance(context).addPreloadTask(titles.get(position), position);
        }
        return fragment;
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
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
