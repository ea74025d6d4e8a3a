/*
 * Shows a pull-to-refresh grid of coaches loaded page by page from the getCoachList endpoint, ten
 * per request. Two lists are kept: initValue fills coachData using the token, a "Cycle" category
 * and a location read from the stored venue_id, while getLocationList, which can be called from
 * outside, fills dataCoach for a given location. Once dataCoach is non-null, pull down and pull up
 * go through getLocationList, taps read from dataCoach, and the adapter is given whichever list
 * was just loaded, with the other passed as null.
 */
package com.alvadex.space.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.alvadex.space.R;
import com.alvadex.space.activity.CoachInfoActivity;
import com.alvadex.space.adapter.RBCoachAdapter;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.CoachListBean;
import com.alvadex.space.dialog.StringDialogCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.List;

import me.alexrs.prefs.lib.Prefs;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 教练课
 */

public class RBCoachFragment extends RBBaseFragment implements AdapterView.OnItemClickListener {


    private static final String TAG = "RBCoachFragment";
    private List<CoachListBean.DataBean> coachData;
    View view;
    /**
     * Starts at 0 as an int field, so the first initValue sends iDisplayStart 0; a pull down sets
     * it to 1.
     */
    int pageNum;
    public RBCoachAdapter mAdapter;
    PullToRefreshGridView gridView;
    /**
     * Non-null once getLocationList has succeeded, which switches refresh, paging and taps to the
     * location-based list.
     */
    private List<CoachListBean.DataBean> dataCoach;
    /**
     * Stays 0 when no venue_id is stored and getLocationList has not been called.
     */
    private int mLocationId;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_coach, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        String venueId = Prefs.with(getActivity()).getString("venue_id", "");
        Log.d("场馆", "onActivityCreated: " + venueId);
        if (venueId == null || "".equals(venueId)) {
        } else {
            // A stored id is parsed as an int; an empty value leaves mLocationId at 0.
            mLocationId = Integer.parseInt(venueId);
            Log.d(TAG, "onCreate: " + mLocationId);
        }
        // Runs after initUI so gridView and mAdapter exist when the response arrives.
        initValue();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initUI() {
        gridView = view.findViewById(R.id.gridView);
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setOnRefreshListener(refreshListener);
        mAdapter = new RBCoachAdapter(getContext());
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
    }

    PullToRefreshBase.OnRefreshListener2<GridView> refreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
        /**
         * 下拉刷新
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            setUpdateTime(refreshView);
            refreshItems();
        }

        /**
         * 上拉加载
         */
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            setUpdateTime(refreshView);
            geneItems();
        }
    };

    private void refreshItems() {
        pageNum = 1;
        // Which request is sent depends on whether a location-based list has already been loaded.
        if (dataCoach != null) {
            getLocationList(mLocationId);
        } else {
            initValue();
        }
    }

    private void geneItems() {
        // The emptiness check reads coachData in both modes; onRefreshComplete ends the pull state
        // before returning.
        if (coachData == null || coachData.size() == 0) {
            Toast.makeText(getActivity(), "没有更新的数据了", Toast.LENGTH_SHORT).show();
            gridView.onRefreshComplete();
            return;
        }
        pageNum++;
        if (dataCoach != null) {
            getLocationList(mLocationId);
        } else {
            initValue();
        }
    }

    private void setUpdateTime(PullToRefreshBase<GridView> refreshView) {
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils
                .FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // 显示上次刷新时间
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    @Override
    public void initValue() {
        Log.d(TAG, "initValue:mLocationId "+mLocationId);
        // Sends pageNum as iDisplayStart with iDisplayLength 10, under cache mode DEFAULT.
        OkGo.post("https://www.spacecycle.cn/admin/?c=apiCoach&m=getCoachList")
                .tag(this)
                .params("token", RBBaseApplication.token)
                .params("location_id", mLocationId)
                .params("category", "Cycle")
                .params("iDisplayStart", pageNum)
                .params("iDisplayLength", "10")
                .cacheKey("cachekey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringDialogCallback(getActivity()) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d(TAG, "onSuccess: " + response.body().toString());
                        Gson gson = new Gson();
                        CoachListBean teacherListBean = gson.fromJson(s, CoachListBean.class);
                        // Later pages are appended only when both the stored list and the new data
                        // are non-null; otherwise the new data replaces the list. Example: page 1
                        // gives 10 coaches, page 2 adds 10 more for 20.
                        if (pageNum > 1 && coachData != null && teacherListBean.getData() != null) {
                            coachData.addAll(teacherListBean.getData());
                        } else {
                            coachData = teacherListBean.getData();
                        }
                        teacherListBean.getMessage();
                        // Concatenating with "" turns any error value into a string, so both a
                        // number 0 and a string "0" count as success; the grid is updated only
                        // then, but the pull state always ends.
                        if ("0".equals("" + teacherListBean.getError())) {
                            mAdapter.setCoachData(coachData, null);
                            mAdapter.notifyDataSetChanged();
                        }
                        gridView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        gridView.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //跳转详情
        Intent intent = new Intent(mActivity, CoachInfoActivity.class);
        // The position indexes the list directly, taken from dataCoach when it has been loaded.
        if (dataCoach != null) {
            intent.putExtra("coach_id", dataCoach.get(position).getId());
        } else {
            intent.putExtra("coach_id", coachData.get(position).getId());
        }
        // mPosition carries the location id, not the tapped position.
        intent.putExtra("mPosition", mLocationId);
        mActivity.startActivity(intent);
    }

    /**
     * 按门店获取教练列表
     */
    public void getLocationList(int locationId) {
        // 换门店从第一页开始
        if (locationId != mLocationId) pageNum = 1;
        // Stored so later pull downs and pull ups stay on this location. Unlike initValue, this
        // request sends no token or category.
        mLocationId = locationId;
        OkGo.post("https://www.spacecycle.cn/admin/?c=apiCoach&m=getCoachList")
                .tag(this)
                .params("location_id", mLocationId)
                .params("iDisplayStart", pageNum)
                .params("iDisplayLength", "10")
                .cacheKey("cachekey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringDialogCallback(getActivity()) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d(TAG, "onSuccess: " + s);

                        Gson gson = new Gson();
                        CoachListBean listBean = gson.fromJson(s, CoachListBean.class);
                        // Same append-or-replace rule as initValue, applied to dataCoach.
                        if (pageNum > 1 && dataCoach != null && listBean.getData() != null) {
                            dataCoach.addAll(listBean.getData());
                        } else {
                            dataCoach = listBean.getData();
                        }
                        listBean.getMessage();
                        if ("0".equals("" + listBean.getError())) {
                            // The new list goes in the second slot with the first set to null.
                            mAdapter.setCoachData(null, dataCoach);
                            mAdapter.notifyDataSetChanged();
                        }
                        gridView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        gridView.onRefreshComplete();
                    }
                });

    }

    /**
     * Location currently used for requests, 0 if none is set.
     */
    public int getLocationId() {
        return mLocationId;
    }
}
