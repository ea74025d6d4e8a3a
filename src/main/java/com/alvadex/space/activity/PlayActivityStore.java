/*
 * Shows a payment screen for a package and starts a WeChat Pay payment for it. onCreate copies the
 * intent extras into fields, initUI shows them on a card styled by type, and the pay button calls
 * WeiPay. WeiPay posts the token, package, location and start time to a trade endpoint, parses the
 * reply with Gson into PayBean and, when its message is "success", rebuilds the returned wx fields
 * into a JSON string for WXPay, whose callbacks report the result through toasts. With an empty
 * token, the pay button sends nothing.
 */
package com.alvadex.space.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.PayBean;
import com.alvadex.space.dialog.StringDialogCallback;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tsy.sdk.pay.weixin.WXPay;

import me.alexrs.prefs.lib.Prefs;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayActivityStore extends RBBaseActivity {

    private static final String TAG = "PlayActivityStore";
    private ScrollView programPlayMusicListScroll;
    private RadioButton quit_rb;
    Toolbar mToolbar;
    RoundedImageView sdHead;
    /**
     * This and the following string fields come from intent extras and are null when the matching
     * extra is absent.
     */
    private String package_name;
    private String location_id;
    private String package_id;
    /**
     * Only displayed, in three views; the trade request does not send it.
     */
    private String amount;
    /**
     * Of the three preferential strings, only arr1 is shown on this screen.
     */
    private String preferential_info_arr0;
    private String preferential_info_arr1;
    private String preferential_info_arr2;
    /**
     * Sent to the trade endpoint as start_time.
     */
    private String date_time;
    /**
     * 1 or 2 picks a card background in initUI; any other value, including the default 0, keeps
     * the layout's own background.
     */
    private int type;
    private String mPosition;
    private TextView consent_tv;
    boolean isSelected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_store);
        Intent intent = getIntent();
        // Defaults to 0 when the caller sets no "type" extra.
        type = intent.getIntExtra("type", 0);
        amount = intent.getStringExtra("amount");
        date_time = intent.getStringExtra("date_time");
        preferential_info_arr0 = intent.getStringExtra("preferential_info_arr0");
        preferential_info_arr1 = intent.getStringExtra("preferential_info_arr1");
        preferential_info_arr2 = intent.getStringExtra("preferential_info_arr2");
        package_name = intent.getStringExtra("package_name");
        location_id = intent.getStringExtra("location_id");
        package_id = intent.getStringExtra("package_id");
        initUI();
        initValue();
    }

    @Override
    public void initUI() {
        //卡片背景
        LinearLayout ll1 = (LinearLayout) findViewById(R.id.ll1);
        TextView price_num = (TextView) findViewById(R.id.price_num);
        TextView phone_num_tv = (TextView) findViewById(R.id.phone_num_tv);
        //顶部价格
        TextView price_tv = (TextView) findViewById(R.id.price_tv);
        TextView type_tv = (TextView) findViewById(R.id.type_tv);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        TextView content_tv = (TextView) findViewById(R.id.content_tv);
        TextView total_price_tv = (TextView) findViewById(R.id.total_price_tv);
        // Type 2 also switches the price and type labels to the gold colour #E3A14D; type 1 keeps
        // the layout's text colours.
        if (type == 1) {
            ll1.setBackgroundResource(R.drawable.dancitiyanka);
        } else if (type == 2) {
            ll1.setBackgroundResource(R.drawable.wuxiancinianka);
            price_tv.setTextColor(Color.parseColor("#E3A14D"));
            type_tv.setTextColor(Color.parseColor("#E3A14D"));
        }
        // Example: amount "99" shows as "￥99"; a null amount shows as "￥null" because string
        // concatenation writes null as the text "null".
        price_tv.setText("￥" + amount);
        type_tv.setText(package_name);
        title_tv.setText(package_name);
        content_tv.setText(preferential_info_arr1);
        total_price_tv.setText("￥" + amount);
        price_num.setText("￥" + amount);
        // Empty when no phone number has been saved to Prefs.
        phone_num_tv.setText(Prefs.with(mContext).getString("phone", ""));
        //支付
        TextView pay_tv = (TextView) findViewById(R.id.pay_tv);
        pay_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the activity as the context that WXPay.init and the result toasts use.
                WeiPay(PlayActivityStore.this);
            }
        });
        //头部
        TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.Paymentinterface));
        tvTitle.setVisibility(View.VISIBLE);
        mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        sdHead = (RoundedImageView) findViewById(R.id.sdHead);
        // Uses the app-wide avatar_url and falls back to the touxiang drawable when loading fails.
        Glide.with(mContext).load(RBBaseApplication.avatar_url).error(R.drawable.touxiang).into(sdHead);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        //返回箭头点击事件
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //头像点击事件
        sdHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PlayActivityStore.this, PersonalCenterActivity.class));
            }
        });
        View statusBarView = findViewById(R.id.statusBarView);
        // Hides the status-bar spacer view.
        statusBarView.setVisibility(View.GONE);
    }

    @Override
    public void initValue() {
    }

    // 打开微信支付
    public void WeiPay(final Context context) {
        long time = System.currentTimeMillis() / 1000L;
        // With no token the method returns before any request, and the user sees nothing.
        if (RBBaseApplication.token.equals("")) {
            return;
        }
        // tag(this) labels the request so OkGo can cancel it by this tag, and NO_CACHE makes every
        // tap go to the network.
        PostRequest post = OkGo.post("https://www.app-host.example/admin/?c=appDeal&m=trade")
                .tag(this)
                .params("token", RBBaseApplication.token)
                .params("package_id", package_id)
                .params("location_id", location_id)
                .params("start_time", date_time).cacheKey("cachekey")
                .cacheMode(CacheMode.NO_CACHE);
        post.execute(new StringDialogCallback(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.d(TAG, "onSuccess: " + response.body().toString());
                Gson gson = new Gson();
                // The reply is mapped with Gson; any message other than "success" ends the flow
                // with no feedback.
                PayBean shopNewsBean = gson.fromJson(s, PayBean.class);
                // Calling equals on the literal keeps this check from throwing when the message is
                // missing.
                if ("success".equals(shopNewsBean.getMessage())) {
                    PayBean.DataBean data = shopNewsBean.getData();
                    String tradeId = data.getTrade_id();
                    PayBean.DataBean.WxBean wx = data.getWx();
                    String appid = wx.getAppid();
                    String partnerid = wx.getPartnerid();
                    String prepayid = wx.getPrepayid();
                    // A field cannot be named package in Java, so the bean exposes it as
                    // getPackageX and the JSON below writes it back under the key "package".
                    String aPackage = wx.getPackageX();
                    String noncestr = wx.getNoncestr();
                    int timestamp = wx.getTimestamp();
                    String sign = wx.getSign();
                    try {
                        // Keys mirror the wx fields one to one; this string is what doPay
                        // receives.
                        JSONObject object = new JSONObject();
                        object.put("appid", appid);
                        object.put("partnerid", partnerid);
                        object.put("prepayid", prepayid);
                        object.put("package", aPackage);
                        object.put("noncestr", noncestr);
                        object.put("timestamp", timestamp);
                        object.put("sign", sign);
                        // init runs with the server's appid before getInstance on each payment, so
                        // the instance is set up with that appid.
                        WXPay.init(context, appid);
                        Log.e(TAG, object.toString());
                        WXPay.getInstance().doPay(object.toString(), new WXPay.WXPayResultCallBack() {
                            @Override
                            public void onSuccess() {
                                Toast.makeText(context, getResources().getString(R.string.payResultSuccess), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(int error_code) {
                                // Codes 1 to 3 each show a toast; any other code shows nothing.
                                switch (error_code) {
                                    case 1: // 未安装微信或版本过低
                                        Toast.makeText(context, "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 2: // 支付参数错误
                                        Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 3: // 支付失败
                                        Toast.makeText(context, getResources().getString(R.string.payResultFailure), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }

                            @Override
                            public void onCancel() {
                                // A cancelled payment shows the same failure text as error code 3.
                                Toast.makeText(context, getResources().getString(R.string.payResultFailure), Toast.LENGTH_SHORT).show();

                            }
                        });
                    } catch (JSONException e) {
                        // JSONObject.put throws this, for example on a non-finite number; the
                        // error is only logged and no payment starts.
                        e.printStackTrace();
                        Log.e(TAG, "onSuccess: "+e.toString());
                    }
                }
            }
        });
    }
}
