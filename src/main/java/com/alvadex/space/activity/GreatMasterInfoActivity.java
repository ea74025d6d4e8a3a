/*
 * Shows one event's detail screen, chosen by the cms_event_id extra, and lets a signed-in user
 * pick a round and move on to ProtocolActivity, or share the event. onCreate builds views, tabs
 * and listeners through initUI, then initValue posts the event request; its success callback fills
 * the header texts, image and four tab lists and sets whether the round button responds. That
 * button opens a popup list backed by roundData, which initData fetches each time the popup opens;
 * selection state lives in selectedPosition, map and initChecked, shared by the list click
 * listener, the row adapter and the confirm button. onResume refreshes the message badge and the
 * avatar on the head image.
 */
package com.alvadex.space.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvadex.space.R;
import com.alvadex.space.adapter.MyFragmentPagerAdapter;
import com.alvadex.space.adapter.OneItemRecyclerViewAdapter;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.GreatMasterInfoBean;
import com.alvadex.space.bean.MessageListBean;
import com.alvadex.space.bean.RoundListInfoBean;
import com.alvadex.space.dialog.StringDialogCallback;
import com.alvadex.space.fragment.GreatMasterSub1Fragment;
import com.alvadex.space.fragment.GreatMasterSub2Fragment;
import com.alvadex.space.fragment.GreatMasterSub3Fragment;
import com.alvadex.space.fragment.GreatMasterSub4Fragment;
import com.alvadex.space.utils.Util;
import com.alvadex.space.utlis.JPush;
import com.alvadex.space.view.BadgeView;
import com.alvadex.space.view.NoScrollViewPager;
import com.alvadex.space.view.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.alexrs.prefs.lib.Prefs;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends RBBaseActivity, from which it uses mContext and getStatusBarHeight, and overrides its
 * initUI and initValue hooks.
 */
public class GreatMasterInfoActivity extends RBBaseActivity {

    private static final String TAG = "GreatMasterInfoActivity";
    private SimpleDraweeView uc_zoomiv;

    private Toolbar mToolBar;
    private View statusBar;
    private AppBarLayout mAppBarLayout;
    private CommonTabLayout mTablayout;
    /**
     * One TabEntity per tab title, added by initTab in the same order as the titles.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();
    private NoScrollViewPager mViewPager;
    private String[] mNames;

    /**
     * Pages and their titles for pagerAdapter, filled by initTab; index i of each list belongs to
     * the same tab.
     */
    ArrayList<View> viewListView = new ArrayList<>();
    ArrayList<String> titleListView = new ArrayList<>();

    private TextView tvMore, tvTime1, tvAddress;
    private TextView tvName;
    private TextView tvName2;
    private TextView tvNameInfo1, tvNameInfo2;

    /**
     * Event id read from the launching intent; sent with both requests and placed in the share
     * link and in the extras passed to ProtocolActivity. It is null if the extra was not supplied.
     */
    private String cms_event_id;
    private GreatMasterInfoBean.DataBean.DetailinfoBean detailinfo;
    /**
     * One RecyclerView per tab, in tab order; created in initTab and given adapters only when the
     * event response succeeds.
     */
    private RecyclerView recyclerView, recyclerView1, recyclerView2, recyclerView3;
    private List<GreatMasterInfoBean.DataBean.ClassesClassScheduleBean> classes_class_schedule;
    private RoundedImageView sdHead;
    private TextView text1, text2, text3, text4;
    private EditText et_1, et_2, et_3;

    private GreatMasterSub1Fragment sub1Fragment;
    private GreatMasterSub2Fragment sub2Fragment;
    private GreatMasterSub3Fragment sub3Fragment;
    private GreatMasterSub4Fragment sub4Fragment;

    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    private List<Fragment> fragments;
    /**
     * Set from the raw data.is_end value of the event response; 1 puts the round button into its
     * ended state.
     */
    private int is_end;
    /**
     * Copied from the event response on success and read later by the share listener; until that
     * response arrives they stay null.
     */
    private String large_url, start_date, place, title, sub_title, intro;
    /**
     * Shared by both popups: each show replaces it, so dismiss calls act on whichever popup was
     * shown last.
     */
    private PopupWindow popupWindow;
    /**
     * Created in findId and attached to the head image only once getMessageNum sees a non-zero
     * total.
     */
    private BadgeView mBadgeView;

    /**
     * The event id must be read before initValue, which sends it; initUI runs first so the views
     * the response fills already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_great_master_info);
        cms_event_id = getIntent().getStringExtra("cms_event_id");
        initUI();
        initValue();
    }

    /**
     * Runs on every return to the foreground, including coming back from the login and
     * personal-centre screens this activity opens, so the badge count and avatar are reloaded each
     * time; a failed image load shows the default head drawable.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMessageNum();
        Glide.with(mContext).load(RBBaseApplication.avatar_url).error(R.drawable.touxiang).into(sdHead);
    }

    /**
     * Binds views and click handlers and makes the toolbar and the status-bar strip start fully
     * transparent over the header image; initListener later raises their alpha as the app bar
     * collapses.
     */
    private void findId() {
        findViewById(R.id.share_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopupWindow();
            }
        });
        uc_zoomiv = (SimpleDraweeView) findViewById(R.id.uc_zoomiv);
        tvMore = (TextView) findViewById(R.id.tvMore);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a token the user is sent to LoginActivity instead of the round picker;
                // token must not be null here, since equals is called on it.
                if (RBBaseApplication.token.equals("")) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    showPopupWindow();
                }
            }
        });
        tvTime1 = (TextView) findViewById(R.id.tvTime1);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvName = (TextView) findViewById(R.id.tvName);
        tvName2 = (TextView) findViewById(R.id.tvName2);
        tvNameInfo1 = (TextView) findViewById(R.id.tvNameInfo1);
        tvNameInfo2 = (TextView) findViewById(R.id.tvNameInfo2);


        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        statusBar = findViewById(R.id.statusBarView);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        mTablayout = (CommonTabLayout) findViewById(R.id.uc_tablayout);
        mViewPager = (NoScrollViewPager) findViewById(R.id.uc_viewpager);
        sdHead = (RoundedImageView) findViewById(R.id.sdHead);
        mBadgeView = new BadgeView(this);

        mToolBar.setBackgroundColor(getResources().getColor(R.color.C_white));
        statusBar.setBackgroundColor(getResources().getColor(R.color.C_white));
        // Both backgrounds are white but start at alpha 0, so the header image shows through until
        // scrolling begins.
        mToolBar.getBackground().setAlpha(0);
        statusBar.getBackground().setAlpha(0);

        sdHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GreatMasterInfoActivity.this, PersonalCenterActivity.class));
            }
        });

        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        Util.StatusBarLightMode(this);
        // The strip view takes the status bar height, and the toolbar gets the same top margin so
        // it sits just below that strip.
        layoutParams.height = getStatusBarHeight();

        CollapsingToolbarLayout.LayoutParams toolbarLayoutParams = (CollapsingToolbarLayout.LayoutParams) mToolBar.getLayoutParams();
        toolbarLayoutParams.topMargin = getStatusBarHeight();
        mToolBar.setLayoutParams(toolbarLayoutParams);

        mToolBar.setTitle("");
        mToolBar.setTitleTextColor(getResources().getColor(R.color.colorGray5));

        setSupportActionBar(mToolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Drawable drawable = getResources().getDrawable(R.drawable.back);
        // The back arrow is tinted with the toolbar title colour; SRC_ATOP keeps the drawable's
        // shape and replaces its colour.
        drawable.setColorFilter(getResources().getColor(R.color.colorGray5), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation taps simply finish this screen.
                GreatMasterInfoActivity.this.finish();
            }
        });
    }

    /**
     * Inflates the share sheet and routes all four clickable parts through shareClickListener. The
     * window fills the screen, is shown at the bottom of the decor view, and is created
     * non-focusable, unlike the round picker.
     */
    private void sharePopupWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.share_weixin_window, null, false);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
        TextView cancle_tv = (TextView) view.findViewById(R.id.cancle_tv);
        LinearLayout share_circle_of_friends = (LinearLayout) view.findViewById(R.id.share_circle_of_friends);
        LinearLayout share_weixin = (LinearLayout) view.findViewById(R.id.share_weixin);

        rl.setOnClickListener(shareClickListener);
        cancle_tv.setOnClickListener(shareClickListener);
        share_circle_of_friends.setOnClickListener(shareClickListener);
        share_weixin.setOnClickListener(shareClickListener);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Handles the share sheet: the backdrop and cancel only dismiss, while the two share targets
     * build the same link and differ only in the integer flag, 1 or 0, passed to the share call.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read on each click, defaulting to an empty string when no member id is stored.
            String share_member_id = Prefs.with(mContext).getString("member_id", "");
            switch (v.getId()) {
                case R.id.rl:
                    popupWindow.dismiss();
                    break;
                case R.id.share_circle_of_friends:
                    // The avatar URL is percent-encoded because it sits inside another URL's
                    // query; a value containing ?a=1&b=2 would otherwise split into extra
                    // parameters. title, sub_title and large_url are null if the event response
                    // has not arrived yet.
                    RBBaseApplication.shareToWeChatWithWebpage(mContext, "http://test.studio-app.example/wap/share.html?cms_event_id=" + cms_event_id + "&type=topic&phone=" + RBBaseApplication.phone + "&myPic=" + Uri.encode(RBBaseApplication.avatar_url) + "&share_member_id=" + share_member_id, title, sub_title, 1, large_url);
                    break;
                case R.id.share_weixin:
                    RBBaseApplication.shareToWeChatWithWebpage(mContext, "http://test.studio-app.example/wap/share.html?cms_event_id=" + cms_event_id + "&type=topic&phone=" + RBBaseApplication.phone + "&myPic=" + Uri.encode(RBBaseApplication.avatar_url) + "&share_member_id=" + share_member_id, title, sub_title, 0, large_url);
                    break;
                case R.id.cancle_tv:
                    popupWindow.dismiss();
                    break;
            }
        }
    };

    private int mPosition = -1;
    /**
     * Holds at most one entry, the tapped row mapped to 100; getView only tests whether a row has
     * an entry, so the value itself is never read.
     */
    private HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
    /**
     * Row the confirm button acts on; set by a tap, or by getView when it auto-checks the first
     * free row.
     */
    int selectedPosition;
    /**
     * A tap records the row, clears any earlier choice and redraws so only the tapped row's radio
     * is checked; tapping row 2 leaves map as {2=100}. Tapping a row already paid still selects
     * it, so confirm then shows the toast instead of continuing.
     */
    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            selectedPosition = i;
            BuyActivity.ViewHolder holder = (BuyActivity.ViewHolder) view.getTag();
            map.clear();
            map.put(i, 100);
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Row adapter for the round picker, reading roundData directly; with no data it reports zero
     * rows, so the list stays empty until initData succeeds.
     */
    BaseAdapter adapter = new BaseAdapter() {

        private int selectID;

        @Override
        public int getCount() {
            return roundData == null ? 0 : roundData.size();
        }

        @Override
        public Object getItem(int i) {
            return roundData == null ? i : roundData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            BuyActivity.ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_great_window, null);
                holder = new BuyActivity.ViewHolder();
                holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
                holder.time_tv = (TextView) view.findViewById(R.id.time_tv);
                holder.intro_tv = (TextView) view.findViewById(R.id.intro_tv);
                holder.multiple_choice_rb = (RadioButton) view.findViewById(R.id.multiple_choice_rb);
                holder.multiple_choice_rb.setTag(position);
                view.setTag(holder);
            } else {
                holder = (BuyActivity.ViewHolder) view.getTag();
            }

            if (roundData != null) {
                int user_have_pay = roundData.get(position).getUser_have_pay();
                // A round with user_have_pay 1 is drawn greyed with a suffix and no radio button,
                // so it never shows as chosen.
                if (user_have_pay == 1) {
                    holder.name_tv.setTextColor(Color.parseColor("#dcdcdc"));
                    holder.time_tv.setTextColor(Color.parseColor("#dcdcdc"));
                    holder.intro_tv.setTextColor(Color.parseColor("#dcdcdc"));
                    holder.name_tv.setText(roundData.get(position).getLocation_name() + " (已报名)");
                    holder.multiple_choice_rb.setVisibility(View.GONE);
                } else {
                    holder.name_tv.setTextColor(getResources().getColor(R.color.C1_Color));
                    holder.time_tv.setTextColor(getResources().getColor(R.color.C6_Color));
                    holder.intro_tv.setTextColor(getResources().getColor(R.color.C6_Color));
                    holder.name_tv.setText(roundData.get(position).getLocation_name());
                    holder.multiple_choice_rb.setVisibility(View.VISIBLE);
                    // Only the first unpaid row drawn while initChecked is true gets checked and
                    // becomes selectedPosition; for rounds [paid, free, free] that is row 1.
                    // initChecked then stays false for the rest of this activity's life.
                    if (initChecked) {
                        holder.multiple_choice_rb.setChecked(true);
                        selectedPosition = position;
                        initChecked = false;
                    } else {
                        // After the first auto-check, a row is checked exactly when map has an
                        // entry for its position.
                        Integer checkedPosition = map.get(position);
                        holder.multiple_choice_rb.setChecked(checkedPosition == null ? false : true);
                    }
                }
                // Time and the staff and category line are filled for paid and unpaid rows alike.
                holder.time_tv.setText(roundData.get(position).getDate_time());
                holder.intro_tv.setText(roundData.get(position).getStaff_name() + " | " + roundData.get(position).getCategory_name());
            }
            return view;
        }
    };
    /**
     * Starts true and is cleared by getView once a free row has been auto-checked.
     */
    boolean initChecked = true;

    public static class ViewHolder {
        RadioButton multiple_choice_rb;
        TextView name_tv;
    }

    /**
     * Builds the round picker: a full-screen, focusable popup whose list uses the shared adapter
     * and listItemClickListener. It is shown first and initData is called afterwards, so the list
     * opens with whatever roundData held before and refreshes when the new round list arrives.
     */
    private void showPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.buy_window, null, false);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        ConstraintLayout cl = (ConstraintLayout) view.findViewById(R.id.cl);
        TextView text1 = (TextView) view.findViewById(R.id.text1);
        TextView text2 = (TextView) view.findViewById(R.id.text2);
        text2.setVisibility(View.GONE);
        text1.setText("选择场次");
        cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the backdrop layout closes the picker without choosing.
                popupWindow.dismiss();
            }
        });
        listView.setOnItemClickListener(listItemClickListener);
        listView.setAdapter(adapter);
        TextView done_buy = (TextView) view.findViewById(R.id.done_buy);
        done_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming without tapping a row uses the first free round, the one shown checked.
                if (roundData != null && roundData.size() > 0) {
                    // Paid state, time and package are read from the selected round; only an
                    // unpaid round leads on, otherwise the same toast as for an empty list is
                    // shown.
                    int user_have_pay = roundData.get(selectedPosition).getUser_have_pay();
                    String location_name = roundData.get(selectedPosition).getLocation_name();
                    String date_time = roundData.get(selectedPosition).getDate_time();
                    RoundListInfoBean.DataBean.PackageInfoBean package_info = roundData.get(selectedPosition).getPackage_info();
                    if (user_have_pay != 1) {
                        popupWindow.dismiss();
                        // The chosen round's time and package and the event id travel as extras;
                        // package_info must be Serializable or Parcelable for putExtra to accept
                        // it.
                        Intent intent = new Intent(GreatMasterInfoActivity.this, ProtocolActivity.class);
                        intent.putExtra("date_time", date_time);
                        intent.putExtra("package_info", package_info);
                        intent.putExtra("cms_event_id", cms_event_id);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "暂无可选场次", Toast.LENGTH_SHORT).show();
                        popupWindow.dismiss();
                    }
                } else {
                    Toast.makeText(mContext, "暂无可选场次", Toast.LENGTH_SHORT).show();
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        initData();
    }

    /**
     * Asks JPush for the message list and turns the three unread counts into the badge on the head
     * image. Nothing changes when the reported error is non-zero.
     */
    private void getMessageNum() {
        JPush.getTheJpushList(this, new JPush.JPushMessageCallback() {
            @Override
            public void onMessage(MessageListBean messageListBean) {
                if (messageListBean.getError() == 0) {
                    MessageListBean.DataBean.NumBean num = messageListBean.getData().getNum();
                    int sys_msg_num = num.getSys_msg_num();
                    int adv_msg_num = num.getAdv_msg_num();
                    int cus_msg_num = num.getCus_msg_num();

                    if (sys_msg_num == 0 && adv_msg_num == 0 && cus_msg_num == 0) {
                        mBadgeView.setVisibility(View.GONE);
                    } else {
                        // For example counts of 2, 0 and 3 give a badge of 5, attached to the head
                        // image.
                        int total_msg_num = sys_msg_num + adv_msg_num + cus_msg_num;
                        mBadgeView.setBadgeCount(total_msg_num);
                        mBadgeView.setTargetView(sdHead);
                    }
                }
            }
        });
    }

    /**
     * Posts the token, the event id and fixed language values to fetch the event's rounds; the
     * reply is handled in a StringDialogCallback subclass.
     */
    private void initData() {
        OkGo.<String>post("https://www.studio-app.example/admin/?c=apiEvent&m=Roundlist")
                .tag(this)
                .params("token", RBBaseApplication.token)
                .params("cms_event_id", cms_event_id)
                .params("lang", "chs")
                .params("lang_type", "chs")
                .cacheKey("cachekey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringDialogCallback(GreatMasterInfoActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d(TAG, "onSuccess: " + response.body().toString());
                        RoundListInfoBean roundListInfoBean = new Gson().fromJson(s, RoundListInfoBean.class);
                        // roundData is only replaced, and the list redrawn, on success.
                        String message = roundListInfoBean.getMessage();
                        // Comparing the text form accepts the error field whatever its numeric or
                        // string type; an error of 0 gives "0".
                        if ("0".equals("" + roundListInfoBean.getError())) {
                            roundData = roundListInfoBean.getData();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Null until the first successful round request; replaced whole on each later success.
     */
    private List<RoundListInfoBean.DataBean> roundData;

    /**
     * Pages are the prebuilt views in viewListView: each view is added to the container when
     * needed, returned as its own key, and removed on destroy, while the list keeps the view so it
     * can be added again.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return viewListView == null ? 0 : viewListView.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewListView.get(position));
            return viewListView.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleListView.get(position);
        }
    };

    /**
     * Inflates the same list layout four times so each tab gets its own RecyclerView; index i of
     * the views, titles, tab entities and recyclers all match, which initValue relies on when it
     * gives adapter i to recycler i. The recyclers get layout managers here but no adapters until
     * the event response arrives.
     */
    private void initTab() {
        View view1 = LayoutInflater.from(this).inflate(R.layout.fragment_great_master_stu1, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.fragment_great_master_stu1, null);
        View view3 = LayoutInflater.from(this).inflate(R.layout.fragment_great_master_stu1, null);
        View view4 = LayoutInflater.from(this).inflate(R.layout.fragment_great_master_stu1, null);

        recyclerView = (RecyclerView) view1.findViewById(R.id.list);
        recyclerView1 = (RecyclerView) view2.findViewById(R.id.list);
        recyclerView2 = (RecyclerView) view3.findViewById(R.id.list);
        recyclerView3 = (RecyclerView) view4.findViewById(R.id.list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView1.setLayoutManager(new LinearLayoutManager(this));
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));
        recyclerView3.setLayoutManager(new LinearLayoutManager(this));

        viewListView.add(view1);
        viewListView.add(view2);
        viewListView.add(view3);
        viewListView.add(view4);
        titleListView.add(getResources().getString(R.string.item1));
        titleListView.add(getResources().getString(R.string.item2));
        titleListView.add(getResources().getString(R.string.item3));
        titleListView.add(getResources().getString(R.string.item4));
        for (String title : titleListView) {
            mTabEntities.add(new TabEntity(title));
        }

        mTablayout.setTabData(mTabEntities);
        // The pager adapter is set last, after viewListView is full, so getCount sees all four
        // pages.
        mViewPager.setAdapter(pagerAdapter);
    }

    /**
     * Ties the toolbar transparency to the app bar scroll and keeps the tab strip and pager on the
     * same index in both directions.
     */
    private void initListener() {

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // Fraction of the collapse: 0 when fully expanded, 1 when fully collapsed. For a
                // scroll range of 400 and an offset of -200 it is 0.5, giving alpha 127.
                float slideOffset = Float.valueOf(Math.abs(verticalOffset)) / Float.valueOf(appBarLayout.getTotalScrollRange());
                mToolBar.getBackground().setAlpha((int) (255 * slideOffset));
                statusBar.getBackground().setAlpha((int) (255 * slideOffset));
            }
        });

        mTablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab tap moves the pager; the page listener below moves the tab back to match,
                // so both stay on one index.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTablayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void initUI() {
        findId();
        initListener();
        initTab();
    }

    @Override
    public void initValue() {
        OkGo.<String>post("https://www.studio-app.example/admin/?c=apiEvent&m=doGetEvent")
                .tag(this)
                .params("cms_event_id", cms_event_id)
                .cacheKey("cachekey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringDialogCallback(GreatMasterInfoActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d(TAG, "onSuccess: " + s);
                        GreatMasterInfoBean greatMasterInfoBean = new Gson().fromJson(s, GreatMasterInfoBean.class);
                        GreatMasterInfoBean.DataBean data = greatMasterInfoBean.getData();
                        String message = greatMasterInfoBean.getMessage();
                        // Same error test as initData; on any other error nothing on screen
                        // changes.
                        if ("0".equals("" + greatMasterInfoBean.getError())) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(s);
                                JSONObject objectData = jsonObject.getJSONObject("data");
                                is_end = objectData.getInt("is_end");
                                // An ended event gets the ended text, a grey background and no
                                // clicks. The response lands after findId attached the click
                                // listener, so this later setClickable call is the state that
                                // holds.
                                if (is_end == 1) {
                                    tvMore.setText(getResources().getString(R.string.is_end));
                                    tvMore.setBackgroundResource(R.drawable.bg_button_gray);
                                    tvMore.setClickable(false);
                                } else {
                                    tvMore.setClickable(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            large_url = data.getLarge_url();
                            start_date = data.getStart_date();
                            String end_date = data.getEnd_date();
                            place = data.getPlace();
                            title = data.getTitle();
                            sub_title = data.getSub_title();
                            intro = data.getIntro();
                            detailinfo = data.getDetailinfo();
                            classes_class_schedule = data.getClasses_class_schedule();

                            // A failed load of the large image shows a fallback drawable.
                            Glide.with(GreatMasterInfoActivity.this).load(large_url).error(R.drawable.img09).into(uc_zoomiv);
                            // Start and end dates are shown as one string joined by a space.
                            tvTime1.setText(start_date + " " + end_date);
                            tvAddress.setText(place);
                            tvName.setText(title);
                            tvName2.setText(sub_title);
                            tvNameInfo1.setText(intro);

                            // Every tab adapter gets the same detailinfo and its tab index, 0 to
                            // 3, matching the order of recyclers built in initTab.
                            OneItemRecyclerViewAdapter adapter0 = new OneItemRecyclerViewAdapter(0, detailinfo);
                            OneItemRecyclerViewAdapter adapter1 = new OneItemRecyclerViewAdapter(1, detailinfo);
                            OneItemRecyclerViewAdapter adapter2 = new OneItemRecyclerViewAdapter(2, detailinfo);
                            OneItemRecyclerViewAdapter adapter3 = new OneItemRecyclerViewAdapter(3, detailinfo);

                            recyclerView.setAdapter(adapter0);
                            recyclerView1.setAdapter(adapter1);
                            recyclerView2.setAdapter(adapter2);
                            recyclerView3.setAdapter(adapter3);

                        }
                    }
                });
    }
}
