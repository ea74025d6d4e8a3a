package com.alvadex.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.MessageListBean;
import com.alvadex.space.bean.SpceNewsInfoBean;
import com.alvadex.space.dialog.StringDialogCallback;
import com.alvadex.space.utlis.JPush;
import com.alvadex.space.view.BadgeView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import me.alexrs.prefs.lib.Prefs;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空间资讯
 */
public class SpceNewsInfoActivity extends RBBaseActivity {

    private static final String TAG = "SpceNewsInfoActivity";
    private PopupWindow popupWindow;
    RoundedImageView sdHead;
    BadgeView mBadgeView;
    private String jpush_id;
    private String msg_title;
    private String msg;
    private String news_img_src;
    /**
     * 分享弹窗的点击监听，点击屏幕中间或取消隐藏popupwindow
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read again on every click. If it was never stored, the share link carries an empty
            // share_member_id.
            String member_id = Prefs.with(mContext).getString("member_id", "");
            switch (v.getId()) {
                case R.id.rl:
                    popupWindow.dismiss();
                    break;
                case R.id.cancle_tv:
                    popupWindow.dismiss();          //分享popupwindow点击取消的监听
                    break;
                // Both share cases build the same link. They differ only in the scene argument: 1
                // for the friends-circle case, 0 for the chat case.
                case R.id.share_circle_of_friends:   //微信朋友圈
                    String url = "http://test.fitness-studio.example/wap/share.html?type=message&jpush_id=" + jpush_id + "&share_member_id=" + member_id;
                    RBBaseApplication.shareToWeChatWithWebpage(mContext, url, msg_title, msg, 1, news_img_src);
                    break;
                case R.id.share_weixin:   //微信
                    String url1 = "http://test.fitness-studio.example/wap/share.html?type=message&jpush_id=" + jpush_id + "&share_member_id=" + member_id;
                    RBBaseApplication.shareToWeChatWithWebpage(mContext, url1, msg_title, msg, 0, news_img_src);
                    break;
                default:
                    break;
            }
        }
    };
    private int member_likes;

    private List<SpceNewsInfoBean.DataBean> data;

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // data stays null until the getSpaceNews response arrives. Until then the list shows
            // no rows.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int i) {
            return data == null ? i : data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the recycled view is not used.
            View inflate = LayoutInflater.from(SpceNewsInfoActivity.this).inflate(R.layout.item_spcenewsinfo, null);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.image);
            LinearLayout ll1 = (LinearLayout) inflate.findViewById(R.id.ll1);
            // The row's position is stored as the tag. clickListener reads it back to find the
            // item, so it must stay an int.
            ll1.setTag(i);
            ll1.setOnClickListener(clickListener);
            TextView content = (TextView) inflate.findViewById(R.id.content);
            if (data != null) {
                content.setText(data.get(i).getNews_info());
                Glide.with(mContext).load(data.get(i).getNews_img_src()).into(imageView);
            }
            return inflate;
        }
    };
    private TextView link_tv;
    private ImageView link_iv;

    /**
     * 点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows exist only while data is non-null, so the lookup by tag has data to read.
            int tag = (int) v.getTag();
            String link_id = data.get(tag).getLink_id();
            String link_type = data.get(tag).getLink_type();
            // link_type must be non-null, because equals is called on it. Types not listed below
            // do nothing.
            if (link_type.equals("coach")) {    //如果是教练链接 跳到教练详情
                Intent intent = new Intent(mContext, CoachInfoActivity.class);
                intent.putExtra("coach_id", link_id + "");
                startActivity(intent);
            } else if (link_type.equals("package")) {  //套餐
                Intent intent = new Intent(mContext, CardBagActivity.class);
                intent.putExtra("class_schedule_id", link_id + "");
                // The same link_id is sent under both keys.
                intent.putExtra("package_id", link_id + "");
                startActivity(intent);
            } else if (link_type.equals("topic")) {    //专题精选
                Intent intent = new Intent(mContext, GreatMasterInfoActivity.class);
                intent.putExtra("cms_event_id", link_id + "");
                startActivity(intent);
            } else if (link_type.equals("event")) { //推荐活动
                Intent intent = new Intent(mContext, ActivityInfoActivity.class);
                intent.putExtra("cms_event_id", link_id + "");
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spcenewsinfo);

        Intent intent = getIntent();
        jpush_id = intent.getStringExtra("jpush_id");//获取传过来的jpush_id
        msg_title = intent.getStringExtra("msg_title");
        msg = intent.getStringExtra("msg");
        news_img_src = intent.getStringExtra("news_img_src");
        initUI();
        initValue();
    }

    /**
     * 点赞
     */
    private void link() {
        // Posts a like for this jpush_id. The toast depends on member_likes from the last
        // getSpaceNews response, which this method leaves unchanged. Both branches show the liked
        // icon.
        PostRequest request = OkGo.post("https://www.fitness-studio.example/admin/?c=apiJpush&m=setNewsLikes")
                .params("jpush_id", jpush_id)
                .params("token", RBBaseApplication.token);
        request.execute(new StringDialogCallback(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.d(TAG, "onSuccess: " + s);
                try {
                    JSONObject jo = new JSONObject(s);
                    int error = jo.getInt("error");
                    // Any other error code is ignored silently. A malformed body is only logged.
                    if (error == 0) {
                        if (member_likes == 1) {  //如果用户已点赞，就不能再点赞
                            Toast.makeText(mContext, R.string.praised, Toast.LENGTH_SHORT).show();
                        } else { //如果用户之前未点赞
                            Toast.makeText(mContext, R.string.prauseSuccess, Toast.LENGTH_SHORT).show();
                        }
                        link_iv.setImageResource(R.drawable.aixin);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The avatar URL is read from prefs on every resume, so a changed value shows after
        // returning from another screen. initUI has already set sdHead by then.
        String avatarUrl = Prefs.with(this).getString("avatar_url", "");
        Glide.with(mContext).load(avatarUrl).error(R.drawable.touxiang).into(sdHead); //toolbar头像
    }

    @Override
    public void initUI() {
        sdHead = (RoundedImageView) findViewById(R.id.sdHead);
        mBadgeView = new BadgeView(this);
        sdHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SpceNewsInfoActivity.this, PersonalCenterActivity.class));
            }
        });
        ListView lsitview = (ListView) findViewById(R.id.lsitview); //展示空间资讯内容列表
        lsitview.setAdapter(adapter);
        ImageView quit_iv = (ImageView) findViewById(R.id.quit_iv);
        quit_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        link_iv = (ImageView) findViewById(R.id.link_iv);
        link_tv = (TextView) findViewById(R.id.link_tv);

        LinearLayout share_ll = (LinearLayout) findViewById(R.id.share_ll); //点击分享
        share_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopupWindow();
            }
        });
        link_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                link();
            }
        });
    }

    /**
     * 分享弹窗
     */
    private void sharePopupWindow() {
        //获取自定义布局文件的视图
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.share_weixin_window, null, false);
        RelativeLayout rlShare = (RelativeLayout) popupView.findViewById(R.id.rl); //popupwindow隐藏效果
        TextView cancle_tv = (TextView) popupView.findViewById(R.id.cancle_tv);
        LinearLayout share_circle_of_friends = (LinearLayout) popupView.findViewById(R.id.share_circle_of_friends);
        LinearLayout share_weixin = (LinearLayout) popupView.findViewById(R.id.share_weixin);
        rlShare.setOnClickListener(shareClickListener);
        cancle_tv.setOnClickListener(shareClickListener);
        share_circle_of_friends.setOnClickListener(shareClickListener);
        share_weixin.setOnClickListener(shareClickListener);
        //申明一个popupwindow  参数1：contentView 参数2，3：指的是PopupWindow的宽度和高度
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        //设置显示的位置为屏幕底部
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        //点击外部popupWindow消失
        popupWindow.setOutsideTouchable(true);
    }

    @Override
    public void initValue() {
        JPush.getTheJpushList(this, new JPush.JPushMessageCallback() {
            @Override
            public void onMessage(MessageListBean messageListBean) {
                // A non-zero error leaves the badge as it was.
                if (messageListBean.getError() == 0) {
                    MessageListBean.DataBean.NumBean num = messageListBean.getData().getNum();
                    int sys_msg_num = num.getSys_msg_num();
                    int adv_msg_num = num.getAdv_msg_num();
                    int cus_msg_num = num.getCus_msg_num();

                    // The badge appears only if some count is non-zero, and shows their sum. For
                    // example, 2 system, 0 ad and 3 custom messages show 5.
                    if (sys_msg_num != 0 || adv_msg_num != 0 || cus_msg_num != 0) {
                        int all_msg_num = sys_msg_num + adv_msg_num + cus_msg_num;
                        mBadgeView.setBadgeCount(all_msg_num);//条数显示
                        mBadgeView.setTargetView(sdHead);
                    } else {
                        mBadgeView.setVisibility(View.GONE);
                    }
                }
            }
        });

        PostRequest request = OkGo.post("https://www.fitness-studio.example/admin/?c=apiJpush&m=getSpaceNews")
                .params("jpush_id", jpush_id)
                .params("token", RBBaseApplication.token);
        request.execute(new StringDialogCallback(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.d(TAG, "onSuccess: " + s);
                // getData may be null. The adapter treats that as an empty list.
                SpceNewsInfoBean spceNewsInfoBean = new Gson().fromJson(s, SpceNewsInfoBean.class);
                data = spceNewsInfoBean.getData();
                adapter.notifyDataSetChanged();
                // likes is a string and is shown exactly as received.
                String likes = spceNewsInfoBean.getLikes();             //点赞人数
                member_likes = spceNewsInfoBean.getMember_likes();   //用户是否点过赞
                link_tv.setText(likes);
                // 1 means this user has already liked the item. Any other value shows the
                // not-liked icon.
                if (member_likes == 1) {
                    link_iv.setImageResource(R.drawable.aixin);
                } else {
                    link_iv.setImageResource(R.drawable.un_dianzan);
                }
                //如果member_likes = 1  就是点过赞  等于0就是没点过
                Log.d(TAG, "onSuccess: " + likes);
            }
        });
    }
}
