/*
 * Shows two tabs, each backed by an RBActivitySubFragment with its own type and type_id, inside a
 * ViewPager kept in step with a TabLayout in both directions. The root view is inflated in
 * onCreateView, but the widgets are found and wired in onActivityCreated through initUI, so a
 * setTabIdx call made earlier only records the index, which initUI applies at its end.
 */
package com.alvadex.space.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvadex.space.R;

/**
 * 活动
 */

public class RBActivityFragment extends RBBaseFragment {
    private static final String TAG = "RBActivityFragment";
    View view;
    /**
     * Page shown when initUI finishes; setTabIdx updates it so a choice made before the pager
     * exists is not lost.
     */
    int initTabIndx = 0;
    TabLayout tabLayout;
    ViewPager viewpager;
    private Fragment[] fragments;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_activity, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewpager = view.findViewById(R.id.viewpager);
        initUI();
    }

    @Override
    public void initUI() {
        fragments = new Fragment[2];
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.top_list)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.list1)));
        // The first tab requests type "topic" with type_id "0", the second type "all" with an
        // empty type_id.
        fragments[0] = new RBActivitySubFragment("topic", "0");
        fragments[1] = new RBActivitySubFragment("all", "");
        // With two fragments the tabs are always fixed width; scrollable mode would apply only
        // from three fragments up.
        if (fragments.length < 3) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Swiping pages moves the tab indicator, while the listener above maps a tab tap back to a
        // page.
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Child fragment manager, since the pages live inside this fragment.
        viewpager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()));

        viewpager.setCurrentItem(initTabIndx);
    }

    @Override
    public void initValue() {

    }

    public void setTabIdx(int tabIdx) {
        // Only indices 0 and 1 are accepted, one per page; others are ignored. Before initUI runs
        // viewpager is null, so the index is just stored.
        if (tabIdx == 0 || tabIdx == 1) {
            if (viewpager != null) {
                viewpager.setCurrentItem(tabIdx);
            }
            initTabIndx = tabIdx;
        }
    }

    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }
    }
}
