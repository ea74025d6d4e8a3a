/*
 * Runs the member's personal-centre screen: a greeting, an avatar, a twelve-item shortcut grid, a
 * QR-code popup and a share popup. Every onResume re-reads the saved avatar URL and rebuilds all
 * views and listeners through initUI, then initValue fills the greeting and asks JPush for message
 * counts, whose callback rebuilds the grid adapter with the total. The grid listener maps
 * positions 0 to 11 to other screens or to the share popup, and acts only when the app-wide login
 * check passes. The one popupWindow field is shared by the QR popup and the share popup, so the
 * close handlers dismiss whichever window was opened last.
 */
package com.alvadex.space.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.activity.faq.FAQActivity;
import com.alvadex.space.adapter.PersonalCenterAdapter;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.MessageListBean;
import com.alvadex.space.bean.PersonalCenterBean;
import com.alvadex.space.utlis.JPush;
import com.alvadex.space.view.BadgeView;
import com.alvadex.space.view.MyGridView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import me.alexrs.prefs.lib.Prefs;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心主页
 */
public class PersonalCenterActivity extends RBBaseActivity {
    private TextView mNameTv;
    /**
     * Built in initUI from two parallel arrays; the index in this list is the grid position that
     * the item listener switches on.
     */
    private List<PersonalCenterBean> imgdata;
    private MyGridView personalCenterGv;
    private PersonalCenterAdapter adapter;
    private RoundedImageView head_portraitRiv;
    private PopupWindow popupWindow;
    /**
     * Image URL from the QR request's reply; it is set just before showPopupWindow loads it.
     */
    private String qrcode;
    /**
     * Total unread message count passed to the adapter; it stays 0 until a getMessageNum callback
     * has stored a sum.
     */
    private int numSize;
    private String TAG= "PersonalCenterActivity";
    private TextView quit_tv;
    /**
     * Read from Prefs on every onResume, so the avatar reflects changes made in screens opened
     * from here.
     */
    private String avatar_url;
    BadgeView mBadgeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_personalcenter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        avatar_url = Prefs.with(this).getString("avatar_url", "");
        // initUI must run before initValue, because setShowName writes to mNameTv and
        // getMessageNum resets the adapter on personalCenterGv, and both views are assigned in
        // initUI.
        initUI();
        initValue();
    }

    @Override
    public void initUI() {
        mBadgeView = new BadgeView(PersonalCenterActivity.this);
        mNameTv = (TextView) findViewById(R.id.phone_num_tv);
        View qrCode = findViewById(R.id.QR_code);
        qrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the current token and expects JSON shaped like {error, data:{qrcode}};
                // only error 0 opens the popup, and any other code shows nothing.
                PostRequest qr_code = OkGo.post("https://www.app-host.example/admin/?c=apiProfile&m=qrcode")
                        .params("token", RBBaseApplication.token);
                qr_code.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                            try {
                                JSONObject object = new JSONObject(s);
                                int error = object.getInt("error");
                                if(error==0){
                                    JSONObject data = object.getJSONObject("data");
                                    qrcode = data.getString("qrcode");
                                    showPopupWindow();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    }
                });
            }
        });
        ImageView quit_iv = (ImageView) findViewById(R.id.quit_iv);
        quit_tv = (TextView) findViewById(R.id.quit_tv);
        // An empty token means not logged in, so the label shows the login text; quitListener
        // later compares this label to pick where a tap goes.
        if(RBBaseApplication.token.equals("")){
            quit_tv.setText(R.string.loginBtn);
        }else {
            quit_tv.setText(R.string.settings);
        }
        quit_tv.setOnClickListener(quitListener);
        quit_iv.setOnClickListener(quitListener);
        head_portraitRiv = (RoundedImageView) findViewById(R.id.head_portrait_riv);
        // If avatar_url is empty or fails to load, Glide shows the renyuan drawable instead.
        Glide.with(this).load(avatar_url).error(R.drawable.renyuan).into(head_portraitRiv);
        /**点击个人信息*/
        head_portraitRiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("".equals(RBBaseApplication.token)){
                    Toast.makeText(PersonalCenterActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                    // Request code 1 lets onActivityResult take the nick name when LoginActivity
                    // finishes with result code 2.
                    startActivityForResult(new Intent(PersonalCenterActivity.this,LoginActivity.class),1);
                }else {
                    startActivity(new Intent(PersonalCenterActivity.this, MyDatumActivity.class));
                }
            }
        });
        // Order must match strArry and the cases in listener: entry i is paired with strArry[i]
        // and opens what case i opens, so a new item needs an entry in both arrays and a new case.
        int[] ImgArry = {
                R.drawable.icon_jianshenshuju2
                , R.drawable.icon_share//分享
                , R.drawable.icon_yuyuejilu//预约记录
                , R.drawable.iocn_wodehoubu//候补课程
                , R.drawable.icon_news//我的消息
                , R.drawable.iocn_changguandaohang//场馆导航
                , R.drawable.iocn_huijijilu//会籍记录
                , R.drawable.icon_goukejilu//购课记录
                , R.drawable.icon_shangkejilu//上课记录
                , R.drawable.icon_xinshoushangle//新手上路
                , R.drawable.icon_wufutiaokuan//服务条款
                , R.drawable.lianxikefu2};//联系客服
        int[] strArry = {R.string.dataArray0, R.string.dataArray1, R.string.dataArray2,
                R.string.dataArray3, R.string.dataArray4, R.string.dataArray5,
                R.string.dataArray6, R.string.dataArray7, R.string.dataArray8,
                R.string.dataArray9, R.string.dataArray10, R.string.dataArray11};
        imgdata = new ArrayList<>();
        // Bounded by ImgArry.length, so strArry needs at least as many entries, or strArry[i]
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ImgArry.length; i++) {
            PersonalCenterBean gridViewBean = new PersonalCenterBean(ImgArry[i], strArry[i]);
            imgdata.add(gridViewBean);
        }
        personalCenterGv = (MyGridView) findViewById(R.id.item_gv);
        // numSize here is the last count stored (0 on the first resume); the getMessageNum
        // callback replaces this adapter once counts arrive.
        adapter = new PersonalCenterAdapter(imgdata, mContext,numSize);
        personalCenterGv.setAdapter(adapter);
        personalCenterGv.setOnItemClickListener(listener);
        personalCenterGv.setNumColumns(3);
    }

    /**
     * Called only after the QR request succeeds; it builds a full-screen window around the image
     * and makes a tap anywhere on the cl container dismiss it.
     */
    private void showPopupWindow(){
        View view = getLayoutInflater().inflate(R.layout.qr_code_window, null, false);
        ImageView qr_code_iv = (ImageView) view.findViewById(R.id.qr_code_iv);
        Glide.with(mContext).load(qrcode).into(qr_code_iv);
        ConstraintLayout cl = (ConstraintLayout) view.findViewById(R.id.cl);
        cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The last argument true makes the window focusable, so it takes touches and key presses
        // while shown.
        popupWindow = new PopupWindow(
                view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {//给PersonalCenterGridView设置监听

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // When the app-wide check returns false, no item opens anything.
            if(!RBBaseApplication.isLoginOrPlease(PersonalCenterActivity.this)){
                return;
            }
            // One intent to AssemblyActivity serves cases 2, 6 and 8 with different "name" labels;
            // is_check is 0 for case 2 and 1 for case 8, case 6 sends none, and case 3 replaces
            // the intent.
            Intent intent = new Intent(PersonalCenterActivity.this, AssemblyActivity.class);
            switch (position) {
                case 0:
                    startActivity(new Intent(PersonalCenterActivity.this, SPDataActivity.class));
                    break;
                case 1:
                    sharePopupWindow();
                    break;
                case 2:
                    intent.putExtra("name","预约记录");
                    intent.putExtra("is_check",0);
                    // Request code 1 here too; onActivityResult reacts only when result code 2
                    // comes back.
                    startActivityForResult(intent,1);
                    break;
                case 3:
                    intent = new Intent(PersonalCenterActivity.this, StandbyActivity.class);
                    startActivityForResult(intent,1);
                    break;
                case 4:
                    startActivity(new Intent(PersonalCenterActivity.this, MyMessageActivity.class));
                    break;
                case 5:
                    startActivity(new Intent(PersonalCenterActivity.this, VenueListActivity.class));
                    break;
                case 6:
                    intent.putExtra("name","会籍记录");
                    startActivityForResult(intent,1);
                    break;
                case 7:
                    startActivity(new Intent(PersonalCenterActivity.this, BuyCourseRecordActivity.class));
                    break;
                case 8:
                    intent.putExtra("name","签到记录");
                    intent.putExtra("is_check",1);
                    startActivityForResult(intent,1);
                    break;
                case 9:
                    startActivity(new Intent(PersonalCenterActivity.this, FAQActivity.class));
                    break;
                case 10:
                    startActivity(new Intent(PersonalCenterActivity.this, MyServeClauseActivity.class));
                    break;
                case 11:
                    startActivity(new Intent(PersonalCenterActivity.this,CustomerServicesActivity.class));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handles all four views of the share popup, told apart by view id; member_id and nick_name
     * are re-read from Prefs on every click, so they reflect the latest login.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String member_id = Prefs.with(mContext).getString("member_id", "");
            String nick_name = Prefs.with(mContext).getString("nick_name", "");
            switch (v.getId()) {
                // A tap on the backdrop or on cancel closes the popup without sharing.
                case R.id.rl:
                case R.id.cancle_tv:
                    popupWindow.dismiss();
                    break;
                case R.id.share_circle_of_friends:
                    // nick_name goes through Uri.encode so spaces, non-ASCII or reserved
                    // characters stay inside the query value, while member_id is appended as
                    // stored; scene argument 1 is used for the circle-of-friends view.
                    RBBaseApplication.shareToWeChatWithWebpage(mContext,"http://test.app-host.example/wap/share.html?type=home&nick_name="+Uri.encode(nick_name)+"&share_member_id="+member_id, "RideHub", getResources().getString(R.string.classShareText), 1, "");
                    break;
                case R.id.share_weixin:
                    // Same link and text as above, with scene argument 0 for the chat view.
                    RBBaseApplication.shareToWeChatWithWebpage(mContext, "http://test.app-host.example/wap/share.html?type=home&nick_name="+Uri.encode(nick_name)+"&share_member_id="+member_id, "RideHub", getResources().getString(R.string.classShareText), 0, "");
                    break;

            }
        }
    };
    /**
     * Opens the share sheet anchored at the bottom; every view in it routes to shareClickListener.
     */
    private void sharePopupWindow() {
        //分享的布局
        View view = LayoutInflater.from(this).inflate(R.layout.share_weixin_window, null, false);
        //点击空白处关闭
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
        //取消
        TextView cancle_tv = (TextView) view.findViewById(R.id.cancle_tv);
        //分享到朋友圈
        LinearLayout share_circle_of_friends = (LinearLayout) view.findViewById(R.id.share_circle_of_friends);
        //分享到微信
        LinearLayout share_weixin = (LinearLayout) view.findViewById(R.id.share_weixin);
        rl.setOnClickListener(shareClickListener);
        cancle_tv.setOnClickListener(shareClickListener);
        share_circle_of_friends.setOnClickListener(shareClickListener);
        share_weixin.setOnClickListener(shareClickListener);
        // Replaces popupWindow, so the dismiss calls in shareClickListener act on this window;
        // focusable is false here, unlike the QR popup.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * quit_iv closes the screen; quit_tv checks its own label, which initUI set from the token,
     * and opens LoginActivity when it shows the login text and ConfigActivity otherwise.
     */
    View.OnClickListener quitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.quit_iv:
                    finish();
                    break;
                case R.id.quit_tv:
                    if(getString(R.string.loginBtn).equals(quit_tv.getText())){
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }else {
                        startActivity(new Intent(mContext, ConfigActivity.class));
                    }

                    break;
            }
        }
    };
    @Override
    public void initValue() {
        //姓名
        setShowName(Prefs.with(mContext).getString("nick_name",""));
        // 获取消息数量
        getMessageNum();
    }
    /**
     * Set to true once a login result with result code 2 arrives in onActivityResult.
     */
    boolean isLogin=false;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the avatar login and several grid items; only result code 2
        // counts. Android calls this before onResume, whose initValue then sets the name again
        // from Prefs.
        if(requestCode==1&&resultCode==2){
            // Assumes data is non-null whenever resultCode is 2.
            setShowName(data.getStringExtra("nick_name"));
            isLogin=true;
        }
    }
    /**
     * 设置用户昵称
     * @param name 昵称，为空时显示默认称呼
     */
    private void setShowName(String name){
        // Example: an empty name gives the hi string, a space, then the member string; "Ann" gives
        // the hi string followed by " Ann".
        mNameTv.setText(getString(R.string.hi)+" "+(TextUtils.isEmpty(name)?getString(R.string.member):name));
    }

    // 获取并显示消息
    private void getMessageNum(){
        JPush.getTheJpushList(this, new JPush.JPushMessageCallback() {
            @Override
            public void onMessage(MessageListBean messageListBean) {
                // Counts are applied only when a phone number is stored; otherwise the grid keeps
                // its current count.
                if(RBBaseApplication.phone!=null&&!RBBaseApplication.phone.equals("")) {
                    if (messageListBean.getError() == 0) {
                        MessageListBean.DataBean.NumBean num = messageListBean.getData().getNum();
                        int sys_msg_num = num.getSys_msg_num();
                        int adv_msg_num = num.getAdv_msg_num();
                        int cus_msg_num = num.getCus_msg_num();

                        // Both branches store the sum and rebuild the adapter: counts 2, 0 and 3
                        // give numSize 5, and all zeros give 0, which replaces any earlier
                        // non-zero count.
                        if (sys_msg_num == 0 && adv_msg_num == 0 && cus_msg_num == 0) {
                            numSize = sys_msg_num + adv_msg_num + cus_msg_num;
                            adapter = new PersonalCenterAdapter(imgdata, mContext, numSize);
                            personalCenterGv.setAdapter(adapter);
                        } else {
                            numSize = sys_msg_num + adv_msg_num + cus_msg_num;
                            adapter = new PersonalCenterAdapter(imgdata, mContext, numSize);
                            personalCenterGv.setAdapter(adapter);

                        }
                    }
                }
            }
        });
    }

}
