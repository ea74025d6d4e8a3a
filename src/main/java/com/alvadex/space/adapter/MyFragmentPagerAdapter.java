/*
 * Serves pages from a caller-supplied Fragment array: the count is the array length and getItem
 * returns the instance at that index, so the adapter hands back those same fragments.
 */
package com.alvadex.space.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * 按固定数组提供页面的碎片适配器。
 */
public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private final Fragment[] fragments;

    public MyFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        // The array reference is kept, not copied.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }
}
