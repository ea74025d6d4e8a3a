/*
 * Shows a toolbar screen with a title, a back arrow, the user's avatar with an unread-message
 * badge, and a list of packages laid out two per row. onCreate builds the views and requests the
 * first ten packages once. onResume reloads the avatar and the badge count every time the screen
 * comes back to the foreground. The package response is paired into PackageListData rows before
 * being handed to CardBagAdapter.
 */
package com.alvadex.space.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvadex.space.R;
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

import okhttp3.Call;
import okhttp3.Response;

public class CardBagActivity extends RBBaseActivity {

    private static final String TAG = "CardBagActivity";
    private View statusBar;
    Toolbar mToolbar;
    BadgeView mBadgeView;
    RoundedImageView sdHead;
    ListView listView;
   CardBagAdapter mAdapter;
    /**
     * The latest package list from the server, kept after it has been paired into rows.
     */
    private List<PackageStoreListBean.DataBean> packageData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_bag);
        initUI();
        initValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMessageNum();
        // Loaded on every resume so the current avatar_url is shown. The touxiang drawable
        // replaces it if loading fails.
        Glide.with(mContext).load(RBBaseApplication.avatar_url).error(R.drawable.touxiang).into(sdHead);
    }

    @Override
    public void initUI() {

        sdHead = (RoundedImageView)findViewById(R.id.sdHead);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        listView = (ListView)findViewById(R.id.listView);
        mBadgeView = new BadgeView(this);
        statusBar = findViewById(R.id.statusBarView);
        // The status bar placeholder gets the status bar's height. The params object is changed in
        // place before the first layout, so the new height applies when the view is laid out.
        ViewGroup.LayoutParams layoutParams =  statusBar.getLayoutParams();
        Util.StatusBarLightMode(this);
        layoutParams.height = getStatusBarHeight();


        mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        mToolbar.setTitle("");
        tvTitle.setText(getResources().getString(R.string.cardbag));
        tvTitle.setVisibility(View.VISIBLE);
        setSupportActionBar(mToolbar);
        sdHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CardBagActivity.this, PersonalCenterActivity.class));
            }
        });
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The back icon is tinted with colorGray5. SRC_ATOP keeps the icon's shape and replaces
        // only its colour.
        Drawable drawable =getResources().getDrawable(R.drawable.back);
        drawable.setColorFilter(getResources().getColor(R.color.colorGray5), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        // The navigation arrow finishes this activity rather than starting a parent screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {

                        CardBagActivity.this.finish();
            }
        });

         mAdapter = new CardBagAdapter(mContext);
        listView.setAdapter(mAdapter);

    }
    /**
     * Fetches message counts through JPush and shows their sum on the avatar. For example, 2
     * system, 0 advertising and 3 customer messages make the badge read 5, and all zero hides it.
     * A nonzero error code leaves the badge unchanged.
     */
    private void getMessageNum() {
        JPush.getTheJpushList(CardBagActivity.this, new JPush.JPushMessageCallback() {
            @Override
            public void onMessage(MessageListBean messageListBean) {

                if (messageListBean.getError() == 0) {
                    MessageListBean.DataBean.NumBean numBean = messageListBean.getData().getNum();
                    int sys_msg_num = numBean.getSys_msg_num();
                    int adv_msg_num = numBean.getAdv_msg_num();
                    int cus_msg_num = numBean.getCus_msg_num();
                    //设置红标数字
                    if (sys_msg_num == 0 && adv_msg_num == 0 && cus_msg_num == 0) {
                        mBadgeView.setVisibility(View.GONE);
                    }else {
                        int badge = sys_msg_num+adv_msg_num+cus_msg_num;
                        mBadgeView.setBadgeCount(badge);
                        //设置目标标签
                        mBadgeView.setTargetView(sdHead);
                    }


                }
            }
        });
    }

    @Override
    public void initValue() {
        // Requests only the first page, start 0 and limit 10, with NO_CACHE so the list always
        // comes from the server.
        OkGo.get("https://www.booking-app.example/admin/?c=apiDeal&m=getPackageList").tag(this)
                .params("token",RBBaseApplication.token)
                .params("start",0)
                .params("limit",10).cacheKey("cachekey")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringDialogCallback(CardBagActivity.this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.d(TAG, "onSuccess: "+s);
                Gson gson = new Gson();
                PackageStoreListBean packageStoreListBean = gson.fromJson(s,PackageStoreListBean.class);
                int error = packageStoreListBean.getError();
                if (error == 0) {
                    packageData = packageStoreListBean.getData();
                    List<PackageListData> rows = new ArrayList<>();
                    // Pairs packages two per row, with a null second slot when the count is odd:
                    // five packages give rows (0,1), (2,3) and (4,null).
                    for (int i = 0; i < packageData.size(); i += 2) {
                        rows.add(new PackageListData(packageData.get(i), i + 1 < packageData.size() ? packageData.get(i + 1) : null));
                    }
                    // The adapter receives the paired rows, not the raw package list, so each list
                    // item draws up to two packages.
                    mAdapter.setData(rows);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
