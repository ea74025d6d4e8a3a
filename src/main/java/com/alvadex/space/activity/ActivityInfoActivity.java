/*
 * Shows one event's detail screen. onCreate reads the event id, schedule id, state, type and theme
 * flag from the launching intent, builds a list whose header holds the poster, text fields, share
 * and play controls, then posts the event id and fills the header and song rows from the reply.
 * Scrolling fades the toolbar and status-bar backgrounds from fully transparent to opaque over the
 * first 320 dp. The more button opens either the course detail screen or a round picker filled by
 * a second request. The share sheet and the round picker both use the one popupWindow field, so
 * listeners dismiss whichever opened last.
 */
package com.alvadex.space.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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

import com.allure.lbanners.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.adapter.CoachInfoAdapter;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.GreatMasterInfoBean;
import com.alvadex.space.bean.MessageListBean;
import com.alvadex.space.bean.RoundListInfoBean;
import com.alvadex.space.dialog.StringDialogCallback;
import com.alvadex.space.utils.Util;
import com.alvadex.space.utlis.JPush;
import com.alvadex.space.view.BadgeView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.List;

import me.alexrs.prefs.lib.Prefs;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the item-click listener of the song list and as the click listener of the header's
 * play-all button, both registered in initUI.
 */
public class ActivityInfoActivity extends RBBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "ActivityInfoActivity";
    /**
     * Set from every parsed event reply, even before the error code is checked; its fields are
     * only copied into views when the error is 0.
     */
    private GreatMasterInfoBean.DataBean data;
    /**
     * Songs from the event reply; because the list has a header row, list position n shows
     * songlist entry n - 1.
     */
    private List<GreatMasterInfoBean.DataBean.SonglistBean> songlist;
    View statusBar;
    int statusBarLightMode = 0;
    Toolbar mToolbar;
    RoundedImageView sdHead;
    ListView listView;
    CoachInfoAdapter mAdapter;
    private ImageView sdwImage;
    private TextView tvCoach, tvMore, tvName, tvNameInfo, tvTime1, tvTime2, tvAddress, bike_tv;
    private View view;
    private List<GreatMasterInfoBean.DataBean.ClassesClassScheduleBean> classes_class_schedule;
    BadgeView mBadgeView;
    private PopupWindow popupWindow;
    /**
     * One listener serves all four share-sheet controls. The backdrop and cancel only dismiss. The
     * two share rows build the same page address from the event id, the cached phone, the
     * URL-encoded avatar URL and the member id read from Prefs (an empty string when absent). They
     * differ only in the int argument, 1 or 0.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String share_member_id = Prefs.with(ActivityInfoActivity.this.mContext).getString("member_id", "");
            switch (v.getId()) {
                case R.id.rl://空白处
                    popupWindow.dismiss();
                    break;
                case R.id.cancle_tv://取消
                    popupWindow.dismiss();
                    break;
                case R.id.share_circle_of_friends://朋友圈
                    // title, sub_title1 and large_url are only filled by a successful event reply
                    // in initValue.
                    RBBaseApplication.shareToWeChatWithWebpage(mContext, "http://test.app-host.example/wap/share.html?cms_event_id="
                                    + cms_event_id + "&type=active&phone=" + RBBaseApplication.phone + "&myPic=" + Uri.encode(RBBaseApplication.avatar_url)
                                    + "&share_member_id=" + share_member_id,
                            title, sub_title1, 1, large_url);
                    break;
                case R.id.share_weixin://微信
                    RBBaseApplication.shareToWeChatWithWebpage(mContext, "http://test.app-host.example/wap/share.html?cms_event_id="
                                    + cms_event_id + "&type=active&phone=" + RBBaseApplication.phone + "&myPic=" + Uri.encode(RBBaseApplication.avatar_url)
                                    + "&share_member_id=" + share_member_id,
                            title, sub_title1, 0, large_url);
                    break;
            }
        }
    };
    private String title;
    /**
     * Read from the raw event reply; 1 turns tvMore into a grey, unclickable button with the ended
     * text.
     */
    private int is_end;
    private String cms_event_id;
    private String sub_title1;
    private EditText et_1, et_2, et_3;
    private String large_url;
    /**
     * class_schedule_id, classState and type come from the launching intent; type "classes"
     * changes both where tvMore leads and where the round picker's confirm button leads.
     */
    private String class_schedule_id;
    private String classState;
    private String type;
    private ImageView play_all_iv;
    private View mPlaySection;
    /**
     * Read with a default of 0; when it is 1 and type is not "classes", tvMore opens course detail
     * directly instead of the round picker.
     */
    private int is_theme;//是否是主题课程

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_info);
        Intent i = getIntent();
        cms_event_id = i.getStringExtra("cms_event_id");
        class_schedule_id = i.getStringExtra("class_schedule_id");
        classState = i.getStringExtra("classState");
        type = i.getStringExtra("type");
        is_theme = i.getIntExtra("is_theme", 0);
        // The extras must be read first, because initValue posts cms_event_id and the tvMore
        // listener built in initUI reads type, is_theme and the schedule fields.
        initUI();
        initValue();

    }


    @Override
    protected void onResume() {
        super.onResume();
        //获取通知栏标信息
        getMessageNum();
        // Runs on every resume, so the badge count and the avatar follow the application-wide
        // token state and avatar_url each time the screen returns to front.
        Glide.with(mContext).load(RBBaseApplication.avatar_url).error(R.drawable.touxiang).into(sdHead);
    }

    @Override
    public void initUI() {
        sdHead = (RoundedImageView) findViewById(R.id.sdHead);
        listView = (ListView) findViewById(R.id.listView);
        mAdapter = new CoachInfoAdapter(mContext);
        listView.setAdapter(mAdapter);
        // Created here but only attached to sdHead when the message counts are not all zero.
        mBadgeView = new BadgeView(this);
        statusBar = findViewById(R.id.statusBarView);
        statusBar.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
        ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
        Util.StatusBarLightMode(this);
        // Sizes the placeholder view to the system status bar so the toolbar sits below it.
        lp.height = getStatusBarHeight();

        mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        mToolbar.setTitle("");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.colorGray5));
        setSupportActionBar(mToolbar);
        sdHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityInfoActivity.this, PersonalCenterActivity.class));
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);// 显示返回键
        }
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        drawable.setColorFilter(getResources().getColor(R.color.colorGray5), PorterDuff.Mode.SRC_ATOP);
        // Swaps in the back arrow tinted with the same gray as the title text.
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.setBackgroundColor(getResources().getColor(R.color.C_white));
        statusBar.setBackgroundColor(getResources().getColor(R.color.C_white));
        // Both bars get a white background and then alpha 0, so they start fully transparent over
        // the poster; onScrollChanged raises the alpha as the list scrolls.
        mToolbar.getBackground().setAlpha(0);
        statusBar.getBackground().setAlpha(0);

        // The header is inflated without a parent and added at addHeaderView below, so it takes
        // list position 0 and pushes every song row down by one.
        view = LayoutInflater.from(this).inflate(R.layout.listview_head_activity_info, null);
        ImageView share_iv = (ImageView) view.findViewById(R.id.share_iv);
        share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopupWindow();
            }
        });
        play_all_iv = (ImageView) view.findViewById(R.id.play_all_iv);
        play_all_iv.setOnClickListener(this);
        sdwImage = (ImageView) view.findViewById(R.id.sdwImage);
        mPlaySection = view.findViewById(R.id.play_section);
        bike_tv = (TextView) view.findViewById(R.id.bike_tv);

        tvCoach = (TextView) view.findViewById(R.id.tvCoach);
        tvMore = (TextView) view.findViewById(R.id.tvMore);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token sends the user to login. Otherwise, type "classes" always opens
                // the round picker; any other type opens course detail when is_theme is 1 and the
                // round picker otherwise.
                if (RBBaseApplication.token.equals("")) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    if ("classes".equals(type)) {
                        showPopupWindow();
                    } else {
                        if (is_theme == 1) {
                            Intent i = new Intent(mContext, CurriculumDetailActivity.class);
                            i.putExtra("class_schedule_id", class_schedule_id);
                            i.putExtra("classState", classState);
                            mContext.startActivity(i);
                        } else {
                            showPopupWindow();
                        }
                    }
                }
            }
        });
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvNameInfo = (TextView) view.findViewById(R.id.tvNameInfo);
        tvTime1 = (TextView) view.findViewById(R.id.tvTime1);
        tvTime2 = (TextView) view.findViewById(R.id.tvTime2);
        tvAddress = (TextView) view.findViewById(R.id.tvAddress);

        // Position 0 now belongs to the header, which is why onItemClick ignores it and subtracts
        // one.
        listView.addHeaderView(view);
        listView.setOnItemClickListener(this);
        // Fade distance in pixels; at a density of 3 this is 960 px.
        height = ScreenUtils.dip2px(this, 320);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Maps each adapter position to the height and top its row had when last seen as the
            // first visible row, since a ListView keeps no scroll offset of its own.
            private SparseArray recordSp = new SparseArray(0);
            private int mCurrentfirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Kept in a field so getScrollY knows which records lie above the first visible
                // row.
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);
                if (null != firstView) {
                    // Reuses the record for this position when one exists, so its height and top
                    // are refreshed rather than duplicated.
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    // For a key already present this replaces the stored record.
                    recordSp.append(firstVisibleItem, itemRecord);
                    int h = getScrollY();//滚动距离
                    onScrollChanged(h);
                }
            }

            // Sums the recorded heights of every row above the first visible one and subtracts
            // that row's top, which is zero or negative. Example: a 900 px header fully scrolled
            // past and row 1 at top -50 gives 900 - (-50) = 950. A row never seen as first counts
            // as height 0.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i, new ItemRecod());
                    height += itemRecod.height;
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }


            class ItemRecod {
                int height = 0;
                int top = 0;
            }

        });
    }

    /**
     * 弹出分享窗口
     */
    private void sharePopupWindow() {
        // Builds a new share sheet on each tap and stores it in popupWindow, replacing any
        // reference to an earlier popup.
        View window = LayoutInflater.from(mContext).inflate(R.layout.share_weixin_window, null, false);
        RelativeLayout rl = (RelativeLayout) window.findViewById(R.id.rl);
        TextView cancle_tv = (TextView) window.findViewById(R.id.cancle_tv);
        LinearLayout share_circle_of_friends = (LinearLayout) window.findViewById(R.id.share_circle_of_friends);
        LinearLayout share_weixin = (LinearLayout) window.findViewById(R.id.share_weixin);
        rl.setOnClickListener(shareClickListener);//空白处
        cancle_tv.setOnClickListener(shareClickListener);//取消
        share_circle_of_friends.setOnClickListener(shareClickListener);//朋友圈
        share_weixin.setOnClickListener(shareClickListener);//微信
        // Fills the whole screen and is not focusable, so a tap on the blank area lands on the rl
        // backdrop, whose listener dismisses it.
        popupWindow = new PopupWindow(window, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Only a reply with error 0 changes the badge. All three counts zero hides it; otherwise the
     * sum is shown on sdHead, for example 2 system + 0 platform + 3 user = 5.
     */
    private void getMessageNum() {
        JPush.getTheJpushList(ActivityInfoActivity.this, new JPush.JPushMessageCallback() {
            @Override
            public void onMessage(MessageListBean message) {

                if (message.getError() == 0) {
                    MessageListBean.DataBean.NumBean numBean = message.getData().getNum();
                    int sysNum = numBean.getSys_msg_num();//系统消息
                    int advNum = numBean.getAdv_msg_num();//平台消息
                    int cusNum = numBean.getCus_msg_num();//用户消息
                    if (sysNum == 0 && advNum == 0 && cusNum == 0) {
                        mBadgeView.setVisibility(View.GONE);
                    } else {
                        int totalNum = sysNum + advNum + cusNum;
                        mBadgeView.setBadgeCount(totalNum);
                        mBadgeView.setTargetView(sdHead);
                    }
                }
            }
        });
    }

    /**
     * Rounds from the Roundlist reply; both the picker adapter and the confirm button index it
     * with selectedPosition.
     */
    private List<RoundListInfoBean.DataBean> roundData;

    /**
     * Shows the popup first and then calls initData, so the list starts with whatever roundData
     * holds and is refreshed when the reply arrives. The adapter and its selection state are
     * fields, so they carry over between openings.
     */
    private void showPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.buy_window, null, false);

        ListView listView = (ListView) view.findViewById(R.id.listView);//数据列表
        ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(R.id.cl);
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView text1 = (TextView) view.findViewById(R.id.text1);
        TextView text2 = (TextView) view.findViewById(R.id.text2);

        text2.setVisibility(View.GONE);
        text1.setText("选择场次");
        listView.setOnItemClickListener(listItemClickListener);
        listView.setAdapter(adapter);
        TextView done_buy = (TextView) view.findViewById(R.id.done_buy);//完成购买
        done_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With rounds present, a paid round (user_have_pay 1) only shows a toast. For an
                // unpaid round, is_cycle "1" opens course detail with isActivity true. Otherwise,
                // type "classes" opens course detail with classState, and any other type opens the
                // protocol screen. Every branch ends by dismissing the popup.
                if (roundData != null && roundData.size() > 0) {
                    int user_have_pay = roundData.get(selectedPosition).getUser_have_pay();
                    if (user_have_pay != 1) {
                        String roundId = roundData.get(selectedPosition).getLocation_name();
                        String is_cycle = roundData.get(selectedPosition).getIs_cycle();//是否循环
                        String class_schedule_id = roundData.get(selectedPosition).getClass_schedule_id();
                        if (is_cycle.equals("1")) {
                            String time1 = roundData.get(selectedPosition).getDate_time();
                            RoundListInfoBean.DataBean.PackageInfoBean package_info = roundData.get(selectedPosition).getPackage_info();
                            Intent i = new Intent(ActivityInfoActivity.this, CurriculumDetailActivity.class);
                            i.putExtra("class_schedule_id", class_schedule_id);
                            i.putExtra("isActivity", true);
                            i.putExtra("date_time", time1);
                            i.putExtra("package_info", package_info);
                            i.putExtra("cms_event_id", cms_event_id);
                            startActivity(i);
                        } else {
                            if ("classes".equals(type)) {
                                String date_time = roundData.get(selectedPosition).getDate_time();
                                Intent i = new Intent(mContext, CurriculumDetailActivity.class);
                                RoundListInfoBean.DataBean.PackageInfoBean packageInfo = roundData.get(selectedPosition).getPackage_info();
                                i.putExtra("class_schedule_id", class_schedule_id);
                                i.putExtra("classState", classState);
                                i.putExtra("package_info", packageInfo);
                                i.putExtra("cms_event_id", cms_event_id);
                                i.putExtra("date_time", date_time);
                                mContext.startActivity(i);
                            } else {

                                String time2 = roundData.get(selectedPosition).getDate_time();
                                RoundListInfoBean.DataBean.PackageInfoBean package_info2 = roundData.get(selectedPosition).getPackage_info();

                                // This branch dismisses before starting the protocol screen; the
                                // dismiss after the branches runs for it as well.
                                popupWindow.dismiss();
                                Intent i = new Intent(ActivityInfoActivity.this, ProtocolActivity.class);
                                i.putExtra("date_time", time2);
                                i.putExtra("package_info", package_info2);
                                i.putExtra("cms_event_id", cms_event_id);
                                startActivity(i);
                            }
                        }

                    } else {
                        Toast.makeText(ActivityInfoActivity.this, "暂无可选场次", Toast.LENGTH_SHORT).show();
                    }
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(ActivityInfoActivity.this, "暂无场次", Toast.LENGTH_SHORT).show();
                    popupWindow.dismiss();
                }
            }
        });
        // Unlike the share sheet this popup is focusable, so it takes input focus while shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        initData();
    }

    /**
     * Posts the login token and event id. Only a reply whose error is 0 replaces roundData and
     * refreshes the picker; any other reply leaves the previous rounds in place.
     */
    private void initData() {
        PostRequest request = OkGo.<String>post("https://www.app-host.example/admin/?c=apiEvent&m=Roundlist")//
                .tag(this)//
                .params("token", RBBaseApplication.token)
                .params("cms_event_id", cms_event_id)
                .cacheKey("cachekey")
                .cacheMode(CacheMode.DEFAULT);
        request.execute(new StringDialogCallback(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.d(TAG, "onSuccess: " + response.body().toString());
                RoundListInfoBean roundListInfoBean = new Gson().fromJson(s, RoundListInfoBean.class);
                String message = roundListInfoBean.getMessage();
                // Appending an empty string turns the error into text, so 0 becomes "0" whatever
                // type getError returns.
                String error = roundListInfoBean.getError() + "";
                if ("0".equals(error)) {
                    roundData = roundListInfoBean.getData();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    //item点击监听器
    private int mPosition = -1;
    /**
     * Holds at most one key, the tapped position; the value 100 only marks presence, and getView
     * checks for null.
     */
    private HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
    /**
     * Taps on paid rows are ignored. Any other tap records selectedPosition, clears the map, marks
     * the new position and redraws, so exactly one radio button shows as checked.
     */
    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            int user_have_pay = roundData.get(position).getUser_have_pay();
            if (user_have_pay != 1) {
                selectedPosition = position;
                BuyActivity.ViewHolder viewHolder = (BuyActivity.ViewHolder) view.getTag();
                map.clear();//清除已经选择过得位置
                map.put(position, 100);
                adapter.notifyDataSetChanged();//刷新数据
            }
        }
    };

    /**
     * Index into roundData read by the confirm button; set either by the first unpaid row getView
     * binds or by a tap.
     */
    int selectedPosition;
    /**
     * True until getView binds the first unpaid row. That row is checked by default and becomes
     * selectedPosition, so confirming without tapping picks it.
     */
    boolean initChecked = true;
    BaseAdapter adapter = new BaseAdapter() {
        private int selectID;

        @Override
        public int getCount() {
            return roundData == null ? 0 : roundData.size();
        }

        @Override
        public Object getItem(int position) {
            return roundData == null ? position : roundData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Reuses the row's holder when a view is recycled. Paid rows get grey text, an "already
        // registered" suffix and no radio button. Unpaid rows get the theme colours and a radio
        // button whose state comes from initChecked or the map.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BuyActivity.ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_great_window, null);
                holder = new BuyActivity.ViewHolder();
                holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
                holder.intro_tv = (TextView) convertView.findViewById(R.id.intro_tv);
                holder.multiple_choice_rb = (RadioButton) convertView.findViewById(R.id.multiple_choice_rb);
                holder.multiple_choice_rb.setTag(position);
                convertView.setTag(holder);

            } else {
                holder = (BuyActivity.ViewHolder) convertView.getTag();
            }
            if (roundData != null) {
                int user_have_pay = roundData.get(position).getUser_have_pay();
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
                    if (initChecked) {
                        holder.multiple_choice_rb.setChecked(true);
                        selectedPosition = position;
                        initChecked = false;
                    } else {
                        // Checked only when the map holds this position, that is, the last tapped
                        // unpaid row.
                        holder.multiple_choice_rb.setChecked(map.get(position) == null ? false : true);

                    }

                }
                holder.time_tv.setText(roundData.get(position).getDate_time());
                holder.intro_tv.setText(roundData.get(position).getStaff_name() + " | " + roundData.get(position).getCategory_name());
            }

            return convertView;
        }

    };

    public static class ViewHolder {
        TextView name_tv;
        RadioButton multiple_choice_rb;
    }


    /**
     * Play-all opens the player with the first song's link. initValue only shows the play section
     * when songlist has at least one entry.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_all_iv:
                //播放全部歌曲
                Intent i = new Intent(mContext, PlayMusicActivity.class);
                i.putExtra("music", songlist.get(0).getLink());
                startActivity(i);
                break;
            case R.id.tvMore:
                startActivity(new Intent(mContext, CurriculumActivity.class));
                break;
        }
    }

    /**
     * Loads the event by id. On error 0, is_end is read with org.json from the raw reply rather
     * than from the bean; a JSONException there is only printed, and the remaining fields are
     * still applied to the header.
     */
    @Override
    public void initValue() {
        PostRequest request = OkGo.<String>post("https://www.app-host.example/admin/?c=apiEvent&m=doGetEvent")//
                .tag(this)//
                .params("cms_event_id", cms_event_id)
                .cacheKey("cachekey")
                .cacheMode(CacheMode.DEFAULT);
        request.execute(new StringDialogCallback(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.d(TAG, "onSuccess: " + response.body().toString());
                GreatMasterInfoBean greatMasterInfoBean = new Gson().fromJson(s, GreatMasterInfoBean.class);
                data = greatMasterInfoBean.getData();
                String message = greatMasterInfoBean.getMessage();
                String error = greatMasterInfoBean.getError() + "";
                if ("0".equals(error)) {
                    try {
                        JSONObject object = new JSONObject(s);
                        JSONObject dataObject = object.getJSONObject("data");
                        is_end = dataObject.getInt("is_end");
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
                    String start_date = data.getStart_date();
                    String place = data.getPlace();
                    title = data.getTitle();
                    String time = data.getTime();
                    String intro = data.getIntro();
                    songlist = data.getSonglist();
                    classes_class_schedule = data.getClasses_class_schedule();
                    sub_title1 = data.getSub_title();
                    String category = data.getCategory_name();
                    String staff_name = data.getStaff_name();
                    GreatMasterInfoBean.DataBean.DetailinfoBean introInfo = data.getDetailinfo();
                    Glide.with(ActivityInfoActivity.this).load(large_url).error(R.drawable.img09).into(sdwImage);
                    bike_tv.setText(category);
                    tvCoach.setText(staff_name);
                    tvName.setText(title);
                    tvNameInfo.setText(intro);
                    tvTime1.setText(start_date);
                    tvTime2.setText(time);
                    tvAddress.setText(place);

                    //设置列表数据
                    mAdapter.setData(songlist, null);
                    mAdapter.notifyDataSetChanged();

                    // A list with songs gets 1 px dividers and the play section; an empty or
                    // missing list hides both.
                    Boolean showDivider = (songlist != null && songlist.size() > 0);
                    listView.setDividerHeight(showDivider ? 1 : 0);
                    mPlaySection.setVisibility(showDivider ? View.VISIBLE : View.GONE);
                }
            }
        });
    }


    /**
     * Set in initUI to 320 dp in pixels; it must be non-zero before the first scroll because
     * onScrollChanged divides by it.
     */
    private int height = 0;
    int toolbarAlpha = 0;

    /**
     * Clamps the offset to the range 0 to height, then scales it to an alpha of 0 to 255 with
     * integer division. Example: height 960 and h 480 give 255 * 480 / 960 = 127; any h at or past
     * 960 gives 255.
     */
    public void onScrollChanged(int h) {
        if (h >= height) h = height;
        if (h <= 0) h = 0;
        toolbarAlpha = (255 * h / height);
        mToolbar.getBackground().setAlpha(toolbarAlpha);
        statusBar.getBackground().setAlpha(toolbarAlpha);
    }

    /**
     * Only acts when songs exist. Position 0 is the header and is skipped; position n opens the
     * song list screen with the link of songlist entry n - 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (songlist != null && songlist.size() > 0) {
            if (position != 0) {
                String link = songlist.get(position - 1).getLink();
                Intent i = new Intent(this, SongListActivity.class);
                i.putExtra("link", link);
                startActivity(i);
            }
        }
    }
}
