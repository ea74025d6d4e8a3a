/*
 * Runs the app's main screen: five tab fragments switched under one toolbar, a push-message toast,
 * an unread-message badge on the avatar, and a venue picker for the coach tab. onCreate first
 * sends any deep-link Uri to a detail screen, then builds the tab holders in initUI, shows tab 0
 * and loads the badge counts; initValue runs again on each onStart. TabHolder creates tab
 * fragments lazily, and they are swapped with add/show/hide in one transaction, so each keeps its
 * state while hidden. showVenueWindow and the network callback in initData share showVenueSel,
 * loc_ids and locData, and the callback reopens the picker once the list has loaded.
 */
package com.alvadex.space.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alvadex.space.ExampleUtil;
import com.alvadex.space.R;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.MessageListBean;
import com.alvadex.space.bean.VenueListBean;
import com.alvadex.space.dialog.LocSelector;
import com.alvadex.space.dialog.StringDialogCallback;
import com.alvadex.space.fragment.RBActivityFragment;
import com.alvadex.space.fragment.RBCoachFragment;
import com.alvadex.space.fragment.RBCurriculumFragment;
import com.alvadex.space.fragment.RBHomeFragment;
import com.alvadex.space.fragment.RBStoreFragment;
import com.alvadex.space.utils.PopWin;
import com.alvadex.space.utils.Util;
import com.alvadex.space.utlis.JPush;
import com.alvadex.space.view.BadgeView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.alexrs.prefs.lib.Prefs;

import okhttp3.Call;
import okhttp3.Response;

public class RBMainActivity extends RBBaseActivity implements View.OnClickListener {
    private static final String TAG = "RBMainActivity";
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    View statusBar;
    TextView tvDate;
    Toolbar mToolbar;
    ImageView ivLeft;
    /**
     * The three arrays are parallel and indexed by tab position: entry n of FTAGS, FLAYOUTS and
     * FCLS together describe tab n. Only the home tab uses homeLayout; the other four share
     * fragmentLayout.
     */
    private static final String[] FTAGS = {"TAG_HOME", "TAG_ACTIVITY", "TAG_KCCURRICLUMB", "TAG_COACH", "TAG_STORE"};
    private static final int[] FLAYOUTS = {R.id.homeLayout, R.id.fragmentLayout, R.id.fragmentLayout, R.id.fragmentLayout, R.id.fragmentLayout};
    private static final Class<?>[] FCLS = {RBHomeFragment.class, RBActivityFragment.class, RBCurriculumFragment.class, RBCoachFragment.class, RBStoreFragment.class};
    LinearLayout fragmentLayout;
    LinearLayout homeLayout;
    TabHolder[] mTabHolders;
    TabHolder mTabHolder;
    ImageView ivVenue;
    ImageView ivCurriculum;
    ImageView ivCart;
    BadgeView mBadgeView;
    RoundedImageView sdHead;
    LinearLayout llBottom;
    //沉浸式用
    int statusBarLightMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null keeps the base class from restoring saved state; savedInstanceState is
        // still used below to look up existing fragments by tag.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        mTabHolders = new TabHolder[FTAGS.length];
        Uri uri = this.getIntent().getData();
        // The deep link's query parameters decide which detail screen opens on top of the main
        // screen, e.g. ?type=coach&id=7 starts CoachInfoActivity with coach_id "7".
        if (uri != null) {
            //参数
            String id = uri.getQueryParameter("id");

            // 跳转类型
            String type = uri.getQueryParameter("type");
            // A missing or unknown type starts nothing and the main screen still loads.
            switch (type == null ? "" : type) {
                case "classes":
                    Intent intent = new Intent(this, CurriculumDetailActivity.class);
                    intent.putExtra("class_schedule_id", id);
                    intent.putExtra("classState", type);
                    startActivity(intent);
                    break;
                case "active":
                    Intent intent2 = new Intent(RBMainActivity.this, ActivityInfoActivity.class);
                    // "" + id turns a missing id into the text "null" rather than a null extra.
                    intent2.putExtra("cms_event_id", "" + id);
                    startActivity(intent2);
                    break;
                case "coach":
                    Intent intent3 = new Intent(RBMainActivity.this, CoachInfoActivity.class);
                    intent3.putExtra("coach_id", "" + id);
                    startActivity(intent3);
                    break;
                case "message":
                    Intent intent4 = new Intent(RBMainActivity.this, SpceNewsInfoActivity.class);
                    intent4.putExtra("jpush_id", id);
                    startActivity(intent4);
                    break;
                case "topic":
                    Intent intent5 = new Intent(RBMainActivity.this, GreatMasterInfoActivity.class);
                    intent5.putExtra("cms_event_id", "" + id);
                    startActivity(intent5);
                    break;
            }
        }
        // Registered here; onDestroy unregisters this same receiver instance.
        registerMessageReceiver();
        //初始化
        initUI();
        // Must follow initUI, which fills mTabHolders. A tag with no fragment gives null, and
        // getFragment then builds a new instance.
        if (savedInstanceState != null) {
            for (TabHolder tabHolder : mTabHolders) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHolder.tag);
                tabHolder.setFragment(fragment);
            }
        }

        // Shows the home tab; mTabHolder is still null here, so nothing is hidden.
        setTabCurrItem(0);
        initValue();

        // The agreement notice is shown at most once per member id. The key is the member id plus
        // "_agr_update", e.g. member "42" uses "42_agr_update", and once that key holds "ok" the
        // early return skips the timer.
        if (!TextUtils.isEmpty(RBBaseApplication.token)) {
            String agree = Prefs.with(RBMainActivity.this).getString("member_id", "") + "_agr_update";
            String agree_update = Prefs.with(RBMainActivity.this).getString(agree, "");
            if (agree_update.equals("ok")) return;
            // The notice is posted two seconds later through runOnUiThread, since TimerTask runs
            // on the timer's own thread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PopWin.showNotice(RBMainActivity.this,
                                    getString(R.string.newAgreeTl),
                                    getString(R.string.newAgreeC1) + getString(R.string.newAgreeC2) + getString(R.string.newAgreeC3),
                                    getString(R.string.newAgreeSure));
                        }
                    });
                }
            }, 2000);
            // The flag is saved at once, before the delayed notice appears, so leaving the screen
            // within those two seconds still marks the notice as shown.
            Prefs.with(RBMainActivity.this).save(agree, "ok");
        }
    }

    /**
     * 程序页面注册监听广播接收
     */
    private MessageReceiver mMessageReceiver;

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * 程序接收消息
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The toast text is "message : <text>\n", followed by "extras : <extras>\n" only
                // when ExampleUtil finds extras not empty; any exception while building it is
                // dropped and nothing is shown.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String message = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + message + "\n");
                    if (!ExampleUtil.isEmpty(extras))
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    setCustomMsg(showMsg.toString());
                }
            } catch (Exception e) {
            }
        }
    }

    private void setCustomMsg(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume so that an avatar changed elsewhere shows when the user returns; a
        // failed load falls back to the touxiang drawable.
        String str = Prefs.with(this).getString("avatar_url", "");
        //设置头像
        Glide.with(mContext).load(str).error(R.drawable.touxiang).into(sdHead);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void initUI() {
        statusBar = findViewById(R.id.statusBarView);
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        // The status-bar spacer view takes the system status-bar height, so the content below
        // starts under the status bar.
        statusBarLightMode = Util.StatusBarLightMode(this);
        layoutParams.height = getStatusBarHeight();

        tvDate = findViewById(R.id.tvDate);
        sdHead = findViewById(R.id.sdHead);
        mBadgeView = new BadgeView(this);

        //跳去个人中心
        sdHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RBMainActivity.this, PersonalCenterActivity.class));
            }
        });

        mToolbar = findViewById(R.id.id_toolbar);
        ivLeft = findViewById(R.id.ivLeft);
        ivCurriculum = findViewById(R.id.ivCurriculum);
        //卡包
        ivCart = findViewById(R.id.ivCart);
        ivCart.setOnClickListener(mCartListener);
        //门店
        ivVenue = findViewById(R.id.ivVenue);
        ivVenue.setOnClickListener(this);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        fragmentLayout = (LinearLayout) findViewById(R.id.fragmentLayout);
        homeLayout = (LinearLayout) findViewById(R.id.homeLayout);
        //TAB切换
        View.OnClickListener tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ivCurriculum shares this listener but has no tab index, so it opens
                // CurriculumActivity instead of switching tabs.
                if (view.getId() != R.id.ivCurriculum) {
                    int idx = (int) view.getTag();
                    setTabCurrItem(idx);
                } else {
                    Intent intent = new Intent(mContext, CurriculumActivity.class);
                    startActivity(intent);
                }
            }
        };

        //底部TAB
        int[] TABS = new int[]{R.id.tvHome, R.id.tvActivity, R.id.tvClasses, R.id.tvCoach, R.id.tvStore, R.id.ivCurriculum};
        // TABS holds six ids but only the first five become tabs. Each of those gets its index as
        // the view tag and a TabHolder built from the parallel arrays, while the sixth,
        // ivCurriculum, only receives the click listener.
        mTabHolders = new TabHolder[FTAGS.length];
        int idx = 0;
        for (int tabId : TABS) {
            View view = findViewById(tabId);
            if (idx < FTAGS.length) {
                view.setTag(idx);
                mTabHolders[idx] = new TabHolder(FCLS[idx], idx, FTAGS[idx], FLAYOUTS[idx], view);
                idx++;
            }
            view.setOnClickListener(tabClickListener);
        }
    }

    /**
     * Switches tabs in one fragment transaction: the first visit adds the fragment to its layout
     * under its tag, later visits show it, and the previous tab's fragment is hidden rather than
     * removed. Tapping the current tab returns early, because equals compares idx only.
     */
    public void setTabCurrItem(int idx) {
        TabHolder tabHolder = mTabHolders[idx];
        if (tabHolder.equals(mTabHolder)) {
            return;
        }
        Fragment fragment = tabHolder.getFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (tabHolder.isFirst) {
            ft.add(tabHolder.layout, fragment, tabHolder.tag);
            tabHolder.isFirst = false;
        } else {
            ft.show(fragment);
        }
        if (mTabHolder != null) {
            ft.hide(mTabHolder.getFragment());
            // The old tab's view is re-enabled and the new one disabled, so the current tab cannot
            // be tapped again.
            mTabHolder.view.setEnabled(true);
        }
        // commitAllowingStateLoss lets the switch run even after the activity state has been
        // saved, but then the change is not part of that saved state.
        ft.commitAllowingStateLoss();
        mTabHolder = tabHolder;
        mTabHolder.view.setEnabled(false);

        // Tab 2 hides the toolbar. Tab 3, the coach tab, is the only one that shows the venue
        // icon.
        if (mTabHolder.idx == 2) {
            mToolbar.setVisibility(View.GONE);
        } else {
            mToolbar.setVisibility(View.VISIBLE);
        }
        //门店
        if (mTabHolder.idx == 3) {
            ivVenue.setVisibility(View.VISIBLE);
        } else {
            ivVenue.setVisibility(View.GONE);
        }

        // Home (tab 0) gets a transparent toolbar and uses homeLayout; every other tab gets white
        // and fragmentLayout.
        mToolbar.setBackgroundColor(getResources().getColor((mTabHolder.idx == 0) ? R.color.colorTransparent : R.color.C_white));
        homeLayout.setVisibility((mTabHolder.idx == 0) ? View.VISIBLE : View.GONE);
        fragmentLayout.setVisibility((mTabHolder.idx != 0) ? View.VISIBLE : View.GONE);
        llBottom.setBackgroundColor(getResources().getColor((mTabHolder.idx == 0) ? R.color.colorTransparent : R.color.C_white));
        // setBackgroundResource replaces the color set on the line above: other tabs end with
        // line_bg2, and for home the resource 0 leaves llBottom with no background.
        llBottom.setBackgroundResource(mTabHolder.idx != 0 ? R.drawable.line_bg2 : 0);

    }

    /**
     * Passes a sub-tab index to the activity fragment only while tab 1 is current; otherwise the
     * call does nothing.
     */
    public void setShowAct(int idx) {
        if (mTabHolder.idx == 1) {
            ((RBActivityFragment) mTabHolder.mFragment).setTabIdx(idx);
        }
    }

    /**
     * Holds one tab's fragment class, index, fragment tag, container layout id and tab view.
     * isFirst marks whether the fragment still has to be added to its container.
     */
    private static class TabHolder {
        Class cls;
        int idx;
        String tag;
        int layout;
        View view;
        private Fragment mFragment;
        Boolean isFirst = true;

        TabHolder(Class cls, int idx, String tag, int layout, View view) {
            this.cls = cls;
            this.idx = idx;
            this.tag = tag;
            this.layout = layout;
            this.view = view;
        }

        public Fragment getFragment() {
            // Creates the fragment on first use by reflection through its no-argument constructor;
            // a failure is swallowed and null is returned.
            if (mFragment == null) {// 按需创建
                try {
                    mFragment = (Fragment) cls.newInstance();
                } catch (Exception e) {
                }
            }
            return mFragment;
        }

        public void setFragment(Fragment mFragment) {
            this.mFragment = mFragment;
        }

        @Override
        public boolean equals(Object o) {
            // Two holders are equal when their idx matches. Null or another type is never equal,
            // so the first setTabCurrItem call always goes ahead.
            return (o instanceof TabHolder) && ((TabHolder) o).idx == idx;
        }
    }

    View.OnClickListener mCartListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(RBMainActivity.this, CardBagActivity.class);
            startActivity(intent);
        }
    };

    /**
     * onStart requests the counts again, so at launch the request is made both here and in
     * onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initValue();
    }

    @Override
    public void initValue() {
        //极光推送
        JPush.JPushMessageCallback jPushMessageCallback = new JPush.JPushMessageCallback() {
            @Override
            public void onMessage(MessageListBean mJPushBean) {
                // Only an error code of 0 updates the badge. The three counts are summed, e.g. 2
                // system, 0 advert and 3 customer messages show 5 on the avatar; all three at 0
                // hide the badge.
                if (mJPushBean.getError() == 0) {
                    int sys_msg_num = mJPushBean.getData().getNum().getSys_msg_num();
                    int adv_msg_num = mJPushBean.getData().getNum().getAdv_msg_num();
                    int cus_msg_num = mJPushBean.getData().getNum().getCus_msg_num();
                    if (sys_msg_num == 0 && adv_msg_num == 0 && cus_msg_num == 0) {
                        mBadgeView.setVisibility(View.GONE);
                    } else {
                        int size = sys_msg_num + adv_msg_num + cus_msg_num;
                        mBadgeView.setBadgeCount(size);
                        mBadgeView.setTargetView(sdHead);
                    }
                }
            }
        };
        JPush.getTheJpushList(RBMainActivity.this, jPushMessageCallback);
    }

    public void setDate(String date) {
        tvDate.setText(date);
    }

    /**
     * Only ivVenue registers the activity itself as its listener, so this handler opens the venue
     * picker.
     */
    @Override
    public void onClick(View v) {
        showVenueWindow();
    }

    private Boolean showVenueSel = false;
    private String lastToken;
    private List<String> loc_ids;
    private Map<String, VenueListBean.DataBean> locData;

    /**
     * showVenueSel blocks reentry while a picker or load is in progress. This method only starts
     * initData and leaves the flag set when the locations are not cached, or when
     * RBBaseApplication.token is not the same reference as lastToken. initData's success callback
     * then clears the flag and calls back here, which takes the else branch.
     */
    private void showVenueWindow() {
        if (showVenueSel) return;
        showVenueSel = true;

        if (loc_ids == null || locData == null || lastToken != RBBaseApplication.token) {
            lastToken = RBBaseApplication.token;
            initData();
        } else {

            // The picker preselects the coach fragment's current location; indexOf gives -1 when
            // that id is not in loc_ids.
            RBCoachFragment coachFragment = (RBCoachFragment) mTabHolders[3].getFragment();
            LocSelector sel = new LocSelector(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            sel.showPopupWindow(this, loc_ids, locData, "", loc_ids.indexOf("" + coachFragment.getLocationId()));
            sel.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissal clears the guard. A selected position above -1 reloads the coach
                    // list for that location, whose id must parse as an integer.
                    showVenueSel = false;
                    int idx = sel.getSelectedPosition();
                    if (idx > -1) {
                        String loc_id = loc_ids.get(idx);
                        coachFragment.getLocationList(Integer.parseInt(loc_id));
                    }
                }
            });
        }
    }

    /**
     * Fetches locations with the token saved in lastToken, bypassing the cache, and keeps them in
     * two forms: loc_ids in server order for the picker rows, and locData keyed by location id. A
     * duplicate id appears twice in loc_ids, while locData keeps the last bean for it.
     */
    private void initData() {
        PostRequest post = OkGo.post("https://www.fitspace.example/admin/?c=apiSetting&m=get_locations_v2");
        post.tag(this)
                .params("token", lastToken)
                .cacheKey("cachekey")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringDialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        VenueListBean venueListBean = new Gson().fromJson(s, VenueListBean.class);
                        List<VenueListBean.DataBean> dataList = venueListBean.getData();
                        loc_ids = new ArrayList<>();
                        locData = new HashMap<>();
                        for (int i = 0; i < dataList.size(); i++) {
                            VenueListBean.DataBean bean = dataList.get(i);
                            String loc_id = bean.getLocation_id();
                            loc_ids.add(loc_id);
                            locData.put(loc_id, bean);
                        }

                        // Reopens the picker only when a click is still waiting on this load.
                        if (showVenueSel) {
                            showVenueSel = false;
                            showVenueWindow();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed load lets the next click try again.
                        showVenueSel = false;
                    }
                });
    }

}
