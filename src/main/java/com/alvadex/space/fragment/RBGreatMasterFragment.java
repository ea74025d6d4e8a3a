/*
 * Builds a tabbed pager of topic event lists: a fixed first tab plus one tab per topic category
 * fetched from the server. initValue loads the categories, then initUI creates the tabs and a
 * matching RBActivitySubFragment for each. The adapter is set on the pager only after a second
 * request, for the event list, succeeds. The fragments array is shared by initUI and the pager
 * adapter, so its length and order must match the tabs.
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
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.ActivityEventsBean;
import com.alvadex.space.bean.TypesBean;
import com.alvadex.space.dialog.StringDialogCallback;
import com.alvadex.space.utlis.MD5Util;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RBGreatMasterFragment extends RBBaseFragment {
    View view ;
    TabLayout tabLayout;
    ViewPager viewpager ;
    /**
     * Index 0 holds the fixed first tab; index i+1 belongs to titleData entry i.
     */
    private Fragment[] fragments;

    private List<TypesBean.DataBean> titleData;
    private List<ActivityEventsBean.DataBean.ClassBean> classX;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_activity,container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewpager = view.findViewById(R.id.viewpager);
        // Views are looked up before initValue because its callback calls initUI, which uses them.
        initValue();
    }

    @Override
    public void initUI() {
        if (titleData != null) {
            // One slot more than the categories for the first tab; with no category data only that
            // tab exists.
            fragments  = new Fragment[titleData.size()+1];
        }else {
            fragments  = new Fragment[1];
        }
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.top_list)));
        fragments[0] = new RBActivitySubFragment("topic","0");
        if(titleData!=null){
            for (int i=0;i<titleData.size();i++) {
                tabLayout.addTab(tabLayout.newTab().setText(titleData.get(i).getName()));
                fragments[i+1] = new RBActivitySubFragment("topic",titleData.get(i).getId());
                // After the loop the limit equals the category count, so every page is kept alive
                // once created.
                viewpager.setOffscreenPageLimit(i+1);

            }
        }

        // Up to two categories (three tabs) use fixed mode; more switch to scrolling tabs, e.g. 5
        // categories give 6 scrollable tabs.
        if (titleData == null || titleData.size()<3) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }else {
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

        // Together with the tab listener above this keeps tab and page selection in step both
        // ways.
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

    }
    /**
     * Pages come straight from the prebuilt fragments array, so initUI must fill it before this
     * adapter is attached; getCount follows the array length.
     */
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter{

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        public Fragment getItem(int position) {
            return fragments[position];
        }

    }

    @Override
    public void initValue() {
        PostRequest topic = OkGo.post("https://api.fitness-club.example/admin/?c=apiSetting&m=get_typecategorys")
                .tag(this)
                .params("types[]", "topic")
                .cacheKey("cachekey")
                .cacheMode(CacheMode.NO_CACHE);
        topic.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                TypesBean typesBean = gson.fromJson(s, TypesBean.class);
                titleData = typesBean.getData();
                String message = typesBean.getMessage();
                int error = typesBean.getError();
                // Tabs are built only on error code 0; on any other code neither tabs nor pager
                // adapter are set.
                if(error==0){
                    initUI();
                    PostRequest getEventList = OkGo.post("https://api.fitness-club.example/admin/?c=apiClass&m=getEventList")
                            .tag(this)
                            .cacheKey("cachekey")
                            .cacheMode(CacheMode.NO_CACHE)
                            .params("type","topic")
                            .params("location_id",1)
                            .params("token", RBBaseApplication.token)
                            .params("page",10);
                    // The pager adapter is attached only when this request succeeds; the parsed
                    // classX list is stored, while each page is created from its category id.
                    getEventList.execute(new StringDialogCallback(getActivity()) {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Gson gson = new Gson();
                            ActivityEventsBean activityEventsBean = gson.fromJson(s, ActivityEventsBean.class);
                            ActivityEventsBean.DataBean data = activityEventsBean.getData();
                            classX = data.getClassX();

                            viewpager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()));
                        }
                    });
                }
            }
        });
        String TIME = System.currentTimeMillis()/1000+"";

        MD5Util.string2MD5(TIME+"API_SALT_PLACEHOLDER");

    }
}
