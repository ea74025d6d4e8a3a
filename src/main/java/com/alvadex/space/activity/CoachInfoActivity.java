/*
 * Shows one coach's profile. initValue posts the coach_id extra to the getCoach endpoint and, when
 * error is 0, fills the header view and passes the song list to CoachInfoAdapter. The header sits
 * at list position 0, so song clicks subtract one before indexing songlist. A scroll listener
 * rebuilds the absolute scroll offset from recorded row sizes and feeds onScrollChanged, which
 * fades the white toolbar and status-bar backgrounds in over the first 320dp. onResume refetches
 * the unread-message badge and avatar, and the header's share icon opens a popup whose buttons
 * build a share link from coach_id, login fields and the loaded data.
 */
package com.alvadex.space.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allure.lbanners.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvadex.space.R;
import com.alvadex.space.adapter.CoachInfoAdapter;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.CoachInfoBean;
import com.alvadex.space.bean.MessageListBean;
import com.alvadex.space.dialog.StringDialogCallback;
import com.alvadex.space.utils.Util;
import com.alvadex.space.utlis.JPush;
import com.alvadex.space.view.BadgeView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Calendar;
import java.util.List;

import me.alexrs.prefs.lib.Prefs;

import okhttp3.Call;
import okhttp3.Response;

public class CoachInfoActivity extends RBBaseActivity implements View.OnClickListener {
    private static final String TAG = "CoachInfoActivity";
    Toolbar mToolbar;
    private TextView coach_name_tv;
    private String coach_id;
    private TextView tvMore;
    private SimpleDraweeView sdwImage;
    private TextView tvName;
    private TextView tvNameInfo;
    /**
     * Assigned in initValue's callback, before the error check, and null until that callback runs,
     * which is why the share icon and play-all button test it first.
     */
    private CoachInfoBean.DataBean data;
    /**
     * Songs listed under the header; list position n maps to index n - 1 here.
     */
    private List<CoachInfoBean.DataBean.SonglistBean> songlist;
    ListView listView;
    private ImageView play_all_iv;
    CoachInfoAdapter mAdapter;
    RoundedImageView sdHead;
    BadgeView mBadgeView;
    private PopupWindow popupWindow;
    /**
     * Location index from the launching intent, 0 when absent, forwarded to CurriculumActivity as
     * location_id.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_info);
        Intent intent = getIntent();
        coach_id = intent.getStringExtra("coach_id");
        mPosition = intent.getIntExtra("mPosition", 0);
        initUI();
        initValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on every resume, so the badge count and avatar are fetched again each time the
        // user returns to this screen.
        getMessageNum();
        Glide.with(mContext).load(RBBaseApplication.avatar_url).error(R.drawable.touxiang).into(sdHead);
    }

    View statusBar;

    @Override
    public void initUI() {
        sdHead = findViewById(R.id.sdHead);
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view added in initUI, so song rows start at 1; tapping
                // position 3 plays songlist entry 2.
                if (position > 0) {
                    Intent intent = new Intent(mContext, PlayMusicActivity.class);
                    intent.putExtra("music", songlist.get(position - 1).getLink());
                    startActivity(intent);
                }
            }
        });
        // Created here but only attached to sdHead by getMessageNum when at least one unread count
        // is nonzero.
        mBadgeView = new BadgeView(this);

        sdHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CoachInfoActivity.this, PersonalCenterActivity.class));
            }
        });
        /***
         * 头部颜色渐变
         */
        statusBar = findViewById(R.id.statusBarView);
        statusBar.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        Util.StatusBarLightMode(this);
        // Changes the height through the view's existing layout params so the placeholder matches
        // the status bar height.
        layoutParams.height = getStatusBarHeight();
        mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        mToolbar.setTitle("");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.colorGray5));
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Drawable navigationIcon = getResources().getDrawable(R.drawable.back);
        navigationIcon.setColorFilter(getResources().getColor(R.color.colorGray5), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(navigationIcon);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        /***
         * toolbar渐变
         */
        mToolbar.setBackgroundColor(getResources().getColor(R.color.C_white));// 标题的背景色
        statusBar.setBackgroundColor(getResources().getColor(R.color.C_white));
        // Both backgrounds start fully transparent; the white color set just above is what
        // onScrollChanged later fades in by raising the alpha.
        mToolbar.getBackground().setAlpha(0);
        statusBar.getBackground().setAlpha(0);
        // Inflated with no parent because the ListView owns the header once addHeaderView attaches
        // it.
        View headView = LayoutInflater.from(this).inflate(R.layout.listview_head_coach_info, null);
        ImageView share_iv = headView.findViewById(R.id.share_iv);
        share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data != null) {
                    sharePopupWindow();
                }
            }
        });
        sdwImage = headView.findViewById(R.id.sdwImage);
        tvName = headView.findViewById(R.id.tvName);
        tvMore = headView.findViewById(R.id.tvMore);
        tvMore.setOnClickListener(this);
        coach_name_tv = headView.findViewById(R.id.coach_name_tv);
        tvNameInfo = headView.findViewById(R.id.tvNameInfo);
        play_all_iv = headView.findViewById(R.id.play_all_iv);
        play_all_iv.setOnClickListener(this);
        // Added before setAdapter, which older Android versions require for header views.
        listView.addHeaderView(headView);
        mAdapter = new CoachInfoAdapter(mContext);
        listView.setAdapter(mAdapter);

        // Fade distance in pixels: scrolling 320dp or more gives a fully opaque bar.
        headViewHeight = ScreenUtils.dip2px(this, 320);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Height and top of each row seen as the first visible one, keyed by list position;
            // ListView exposes no absolute scroll offset, so getScrollY rebuilds it from these
            // records.
            private SparseArray recordSp = new SparseArray(0);
            private int mCurrentfirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);
                if (null != firstView) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecod) {
                        itemRecod = new ItemRecod();
                    }
                    itemRecod.height = firstView.getHeight();
                    itemRecod.top = firstView.getTop();
                    // SparseArray.append falls back to put when the key is not the largest, so
                    // revisiting a row overwrites its record.
                    recordSp.append(firstVisibleItem, itemRecod);
                    int scrollY = getScrollY();
                    onScrollChanged(scrollY);

                }
            }

            // Sums the recorded heights of every row above the first visible one and subtracts
            // that row's top, which is zero or negative. Example: header recorded at 900px, first
            // visible row 1 with top -50, giving 900 - (-50) = 950. Rows never recorded add 0.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    height += null == itemRecod ? 0 : itemRecod.height;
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
     * Full-screen popup shown over the decor view; the backdrop rl and the cancel text dismiss it,
     * and the two share rows differ only in the integer passed to the share helper, 1 or 0.
     */
    private void sharePopupWindow() {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.share_weixin_window, null, false);
        RelativeLayout Main_layout = popupView.findViewById(R.id.rl);
        TextView cancel_tv = popupView.findViewById(R.id.cancle_tv);
        LinearLayout share_circle_of_friends = popupView.findViewById(R.id.share_circle_of_friends);
        LinearLayout share_weixin = popupView.findViewById(R.id.share_weixin);
        Main_layout.setOnClickListener(shareClickListener);
        cancel_tv.setOnClickListener(shareClickListener);
        share_circle_of_friends.setOnClickListener(shareClickListener);
        share_weixin.setOnClickListener(shareClickListener);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.setOutsideTouchable(true);
    }

    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Empty string when no member_id has been saved.
            String share_member_id = Prefs.with(mContext).getString("member_id", "");
            switch (view.getId()) {
                case R.id.rl:
                    popupWindow.dismiss();
                    break;
                case R.id.cancle_tv:
                    popupWindow.dismiss();
                    break;
                case R.id.share_circle_of_friends:
                    // Link carries coach_id, phone, the URI-encoded avatar URL and the member id;
                    // title, description and thumbnail come from data, which is non-null because
                    // sharePopupWindow is only reached after that check.
                    RBBaseApplication.shareToWeChatWithWebpage(mContext, "http://test.sample-host.example/wap/share.html?coach_id=" + coach_id + "&type=coach&phone=" + RBBaseApplication.phone + "&myPic=" + Uri.encode(RBBaseApplication.avatar_url) + "&share_member_id=" + share_member_id, data.getName(), data.getSlogan(), 1, data.getThumb_url());
                    break;
                case R.id.share_weixin:
                    RBBaseApplication.shareToWeChatWithWebpage(mContext, "http://test.sample-host.example/wap/share.html?coach_id=" + coach_id + "&type=coach&phone=" + RBBaseApplication.phone + "&myPic=" + Uri.encode(RBBaseApplication.avatar_url) + "&share_member_id=" + share_member_id, data.getName(), data.getSlogan(), 0, data.getThumb_url());
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Last alpha applied by onScrollChanged, from 0 to 255.
     */
    int toolbarAlpha = 0;

    /**
     * Sums the three unread counts from the push message list. All zero hides the badge;
     * otherwise, for example, 2 + 0 + 3 shows 5 on sdHead. A nonzero error leaves the badge as it
     * was.
     */
    private void getMessageNum() {
        JPush.getTheJpushList(this, new JPush.JPushMessageCallback() {
            @Override
            public void onMessage(MessageListBean messagelistBean) {
                if (messagelistBean.getError() == 0) {
                    MessageListBean.DataBean.NumBean message_num = messagelistBean.getData().getNum();
                    int sys_msg_num = message_num.getSys_msg_num();
                    int adv_msg_num = message_num.getAdv_msg_num();
                    int cus_msg_num = message_num.getCus_msg_num();
                    if (sys_msg_num == 0 && adv_msg_num == 0 && cus_msg_num == 0) {
                        mBadgeView.setVisibility(View.GONE);
                    } else {
                        int i = sys_msg_num + adv_msg_num + cus_msg_num;
                        mBadgeView.setBadgeCount(i);
                        mBadgeView.setTargetView(sdHead);
                    }
                }
            }
        });
    }

    @Override
    public void initValue() {
        // Tagged with this activity and cached under a fixed key; CacheMode.DEFAULT follows the
        // HTTP cache headers.
        PostRequest request = OkGo.post("https://www.sample-host.example/admin/?c=apiCoach&m=getCoach")
                .tag(this)
                .params("coach_id", coach_id)
                .cacheKey("cachekey")
                .cacheMode(CacheMode.DEFAULT);
        request.execute(new StringDialogCallback(this) {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                Log.d(TAG, "onSuccess: " + response.body().toString());
                Gson gson = new Gson();
                CoachInfoBean coachinfobean = gson.fromJson(result, CoachInfoBean.class);
                data = coachinfobean.getData();
                String message = coachinfobean.getMessage();
                String error = coachinfobean.getError() + "";
                if ("0".equals(error)) {
                    songlist = data.getSonglist();
                    Glide.with(mContext).load(data.getLarge_url()).error(R.drawable.img12).into(sdwImage);
                    coach_name_tv.setText(data.getCategory());
                    tvName.setText(data.getName());
                    tvNameInfo.setText(data.getSlogan());
                    // The adapter gets only the song list; its first argument is null.
                    mAdapter.setData(null, songlist);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    private int headViewHeight = 0;

    /**
     * Clamps scrollY to 0 through headViewHeight, then scales it linearly to 0–255. With
     * headViewHeight 960, scrollY 480 gives 255 * 480 / 960 = 127. Multiplying before dividing
     * keeps the integer division from dropping to 0.
     */
    public void onScrollChanged(int scrollY) {
        if (scrollY >= headViewHeight) {
            scrollY = headViewHeight;
        }
        if (scrollY <= 0) {
            scrollY = 0;
        }
        toolbarAlpha = 255 * scrollY / headViewHeight;
        mToolbar.getBackground().setAlpha(toolbarAlpha);
        statusBar.getBackground().setAlpha(toolbarAlpha);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvMore:
                Calendar calendar = Calendar.getInstance();
                String datetime = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                Intent intent = new Intent(mContext, CurriculumActivity.class);
                intent.putExtra("coach_id", coach_id);
                intent.putExtra("location_id", mPosition);
                startActivity(intent);
                break;
            case R.id.play_all_iv:
                if (data != null) {
                    Intent intent2 = new Intent(mContext, PlayMusicActivity.class);
                    // Play-all sends the coach's single song link, not the list entries.
                    intent2.putExtra("music", data.getSongLink());
                    startActivity(intent2);
                }
                break;
            default:
                break;
        }
    }
}
