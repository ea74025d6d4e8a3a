/*
 * Builds the package store page: a toolbar with the user's avatar, links to the FAQ and to a
 * package content page, and a list filled from a package list request. initUI wires the views.
 * initValue fetches the first ten packages and arranges them into header rows and two-per-row
 * entries for CardBagAdapter. onResume refreshes the avatar and the unread-message badge, and
 * reloads the list when the token has changed. lastToken holds the token seen last, so onResume
 * can detect a different token.
 */
package com.alvadex.space.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.activity.PersonalCenterActivity;
import com.alvadex.space.activity.faq.FAQActivity;
import com.alvadex.space.activity.faq.FAQContentActivity;
import com.alvadex.space.activity.packages.PackageListData;
import com.alvadex.space.adapter.CardBagAdapter;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.MessageListBean;
import com.alvadex.space.bean.PackageStoreListBean;
import com.alvadex.space.dialog.StringDialogCallback;
import com.alvadex.space.utils.Util;
import com.alvadex.space.utlis.JPush;
import com.alvadex.space.view.BadgeView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

public class RBStoreFragment extends RBBaseFragment {
    private static final String TAG = "RBStoreFragment";
    private View view;
    /**
     * Token the list was last requested with; it is set after the first initValue and compared in
     * onResume.
     */
    private String lastToken;
    ListView listView;
    CardBagAdapter mAdapter;
    Toolbar mToolbar;
    RoundedImageView sdHead;
    View statusBar;
    private List<PackageListData> packageData;
    BadgeView mBadgeView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_card_bag,container,false);
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        initValue();
        lastToken = RBBaseApplication.token;
    }
    @Override
    public void onResume() {
        super.onResume();
        getMessageNum();
        // Reloads the package list only when RBBaseApplication.token has been replaced since it
        // was last stored, then stores the new one.
        if (lastToken != RBBaseApplication.token){
            lastToken = RBBaseApplication.token;
            initValue();
        }
        // Reloading on every resume picks up the current avatar_url; touxiang is shown if the load
        // fails.
        Glide.with(mContext)
                .load(RBBaseApplication.avatar_url)
                .error(R.drawable.touxiang)
                .into(sdHead);
    }


    @Override
    public void initUI() {
        sdHead= view.findViewById(R.id.sdHead);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        listView =  view.findViewById(R.id.listView);
        mBadgeView  = new BadgeView(getActivity());
        statusBar =  view.findViewById(R.id.statusBarView);
        // The statusBarView spacer is sized to the status bar height, and Util.StatusBarLightMode
        // is applied to the host activity.
        ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
        Util.StatusBarLightMode(getActivity());
        lp.height = getStatusBarHeight();
        mToolbar = view.findViewById(R.id.id_toolbar);
        //设置Title
        mToolbar.setTitle("");
        tvTitle.setText(getResources().getString(R.string.cardbag));
        // The toolbar title is blanked and the title text is set but hidden, so the bar shows no
        // title.
        tvTitle.setVisibility(View.GONE);
        mActivity.setSupportActionBar(mToolbar);
        sdHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                startActivity(intent);
            }
        });
        if (mActivity.getSupportActionBar() != null){
            //隐藏图标
            mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // The back drawable is tinted colorGray5 with SRC_ATOP, which keeps its shape and replaces
        // its colors, before it becomes the up indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.colorGray5), PorterDuff.Mode.SRC_ATOP);
        mActivity.getSupportActionBar().setHomeAsUpIndicator(upArrow);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Objects.requireNonNull(getActivity()).finish();
            }
        });
        mAdapter = new CardBagAdapter(mContext);
        listView.setAdapter(mAdapter);

        view.findViewById(R.id.row_faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FAQActivity.class);
                startActivity(intent);
            }
        });
        // Opens FAQContentActivity with the packageActTl string as the category name and the fixed
        // category id "8".
        view.findViewById(R.id.row_act).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FAQContentActivity.class);
                String category_name = RBStoreFragment.this.getString(R.string.packageActTl);
                intent.putExtra("category_name",category_name);
                intent.putExtra("category_id", "8");
                startActivity(intent);
            }
        });
    }

    /**
     * Asks JPush for the message counts and acts only when the reply has error 0. The three
     * counters are summed: all zero hides the badge, otherwise sys 2, adv 0 and cus 3, for
     * example, give a badge of 5 attached to the avatar.
     */
    private void getMessageNum() {
        JPush.getTheJpushList(getActivity(), new JPush.JPushMessageCallback() {
            @Override
            public void onMessage(MessageListBean bean) {
                if (bean.getError() == 0){
                    MessageListBean.DataBean.NumBean num = bean.getData().getNum();
                    int sys_msg_num = num.getSys_msg_num();
                    int adv_msg_num = num.getAdv_msg_num();
                    int cus_msg_num = num.getCus_msg_num();
                    if (sys_msg_num == 0 && adv_msg_num == 0 && cus_msg_num == 0){
                        mBadgeView.setVisibility(View.GONE);
                    }else {
                        mBadgeView.setBadgeCount(sys_msg_num + adv_msg_num + cus_msg_num);
                        mBadgeView.setTargetView(sdHead);
                    }
                }
            }
        });
    }

    @Override
    public void initValue() {
        // Requests the first page of packages, start 0 and limit 10, with the current token and no
        // cache; tag(this) labels the request with this fragment.
        OkGo.get("https://www.spacecycle.cn/admin/?c=apiDeal&m=getPackageList")
                .tag(this)
                .params("token", RBBaseApplication.token)
                .params("start", 0)
                .params("limit", 10)
                .cacheKey("cachekey")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringDialogCallback(getActivity()) {
                    @Override
                    public void onSuccess(String str, Call call, Response response) {
                        Log.d(TAG, "onSuccess: " + str);
                        PackageStoreListBean bean = new Gson().fromJson(str, PackageStoreListBean.class);
                        // When the response error is not 0 nothing changes, and the adapter keeps
                        // its old rows.
                        if (bean.getError() == 0){
                            List<PackageStoreListBean.DataBean> data = bean.getData();
                            // Rows are built fresh on each call: first a header, then the package
                            // pairs, and afterwards the featured row and the second header are
                            // inserted.
                            packageData = new ArrayList<>();
                            packageData.add(new PackageListData(getString(R.string.packageTl1), getString(R.string.packageTl1Sub)));
                            List<PackageStoreListBean.DataBean> featuredPackages = new ArrayList<>();
                            PackageStoreListBean.DataBean left = null;
                            PackageStoreListBean.DataBean right = null;
                            int i = 0;
                            // Pair the packages two per row; packages "9" and "474" are collected separately
                            while ( i < data.size()){
                                int nextIndex = i + 1;
                                PackageStoreListBean.DataBean temp = data.get(i);
                                // temp becomes null once a run of listed ids reaches the end of
                                // data; nextIndex still advances, so i then ends the outer loop.
                                while (temp != null && (temp.getPackage_id().equals("9") || temp.getPackage_id().equals("474"))){
                                    featuredPackages.add(temp);
                                    temp = nextIndex < data.size() ? data.get(nextIndex) : null;
                                    nextIndex++;
                                }
                                // If left is already set and temp is null at the end, right stays
                                // null and the pending left is still flushed below as a one-item
                                // row.
                                if (left == null){
                                    left = temp;
                                }else {
                                    right = temp;
                                }
                                if (left != null && (right != null || nextIndex >= data.size())){
                                    packageData.add(new PackageListData(left,right));
                                    left = null;
                                    right = null;
                                }
                                i = nextIndex;
                            }
                            // Only the first two featured packages form the row at index 1, right
                            // after the first header; any later ones are not shown.
                            if (featuredPackages.size() > 0){
                                packageData.add(1,new PackageListData(featuredPackages.get(0), featuredPackages.size() > 1 ? featuredPackages.get(1) : null));
                            }
                            // The second header goes right after the featured row, or right after
                            // the first header when there is none. For the example above the rows
                            // become header 1, (9,null), header 2, (A,B), (C,null); with empty
                            // data only the two headers remain.
                            packageData.add(featuredPackages.size() > 0 ? 2 : 1,new PackageListData(getString(R.string.packageTl2), null));
                            mAdapter.setData(packageData);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
