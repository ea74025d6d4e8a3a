/*
 * Shows the order details for one class package and pays for it with a chosen method. onCreate
 * reads the event, location, package and seat from the launching intent, initUI wires the views,
 * and initValue fetches trade details. That reply sets package_price, class_num and final_price,
 * then selects the first payment row. The pay button branches on final_price and the selected row
 * into a free trade, WeChat, Alipay or a package deduction request. Each success path opens
 * BuyCourseRecordActivity and finishes; Alipay's blocking call runs on a worker thread and reports
 * back through alipayHandler on the main thread.
 */
package com.alvadex.space.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.AliPayBean;
import com.alvadex.space.bean.PayBean;
import com.alvadex.space.bean.ResultBean;
import com.alvadex.space.bean.RoundListInfoBean;
import com.alvadex.space.bean.TradeBean;
import com.alvadex.space.dialog.StringDialogCallback;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tsy.sdk.pay.weixin.WXPay;

import java.util.Map;

import me.alexrs.prefs.lib.Prefs;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends RBBaseActivity {

    private TextView total_price_tv;
    private TextView price_tv;
    private TextView package_tv;
    private TextView lesson_number;

    private TextView cour_tv,content_tv;
    private TextView riqi_tv,weizhi_tv;

    /**
     * Id of the selected payment row view (rl_3, rl_31 or rl_4). It stays 0 until a row is
     * clicked, and Android resource ids are never 0, so no pay branch matches before then.
     */
    private int paywayId;
    private static final String TAG = "PayActivity";
    private String cms_event_id;
    private String location_id;
    private String package_id;
    /**
     * Seat taken from the position extra; only the package deduction request sends it, as seat_id.
     */
    private String position;

    private TextView text3;
    /**
     * Amount the user pays, as text: package_price for member_type 0, otherwise the member
     * discount price. Only initValue sets it, and the value "0" sends the pay button to freePay.
     */
    private String final_price;
    private String package_price;
    private String phone;
    /**
     * Number of classes in the package, shown in place of a money amount when the package row rl_4
     * is selected.
     */
    private String class_num;

    /**
     * Request code that ties the runtime permission result back to the Alipay flow.
     */
    private static final int ALIPAY_PMIS_CODE = 666;

    Toolbar mToolbar;
    RoundedImageView sdHead;

    /**
     * The what value the Alipay worker thread puts on its result message; handleMessage matches
     * the same value as case 1.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Built by a field initializer while the activity is constructed on the main thread, so
     * handleMessage runs on the main looper and may touch the UI.
     */
    @SuppressLint("HandlerLeak")
    private Handler alipayHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:

                    // The payV2 result map from the worker thread. Only resultStatus "9000" counts
                    // as success and leads to the purchase record screen.
                    Map<String,String> map=(Map<String,String>)msg.obj;
                    String resultStatus = map.get("resultStatus");
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(mContext, BuyCourseRecordActivity.class);
                        startActivity(intent);
                        Toast.makeText(PayActivity.this,getResources().getString(R.string.payResultSuccess), Toast.LENGTH_SHORT).show();
                        finish();

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        Toast.makeText(PayActivity.this,getResources().getString(R.string.alipayFailure), Toast.LENGTH_SHORT).show();

                    }
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        Intent intent = getIntent();
        cms_event_id = intent.getStringExtra("cms_event_id");
        location_id=intent.getStringExtra("location_id");
        // package_info must hold a serialized PackageInfoBean. Only its package_id is kept, and
        // every request in this class sends it.
        package_id = ((RoundListInfoBean.DataBean.PackageInfoBean) (intent.getSerializableExtra("package_info"))).getPackage_id();

        // Stored phone number, empty when none is saved; shown in the contact line.
        phone= Prefs.with(mContext).getString("phone","");

        position=intent.getStringExtra("position");

        // initUI must run before initValue because the reply handler writes into the views bound
        // here.
        initUI();
        initValue();
    }

    @Override
    public void initUI() {

        total_price_tv = (TextView) findViewById(R.id.total_price_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        // This text is replaced when initValue's reply triggers the rl_3 click.
        total_price_tv.setText(String.format("%s%s",getResources().getString(R.string.priceLabel),package_price));

        package_tv = (TextView) findViewById(R.id.package_tv);

        lesson_number = (TextView) findViewById(R.id.lesson_number);

        TextView phone_num_tv = (TextView) findViewById(R.id.phone_num_tv);
        phone_num_tv.setText(String.format("%s%s",getResources().getString(R.string.personPhoneLabel),phone));

        cour_tv = (TextView) findViewById(R.id.cour_tv);
        content_tv = (TextView) findViewById(R.id.content_tv);
        riqi_tv = (TextView) findViewById(R.id.riqi_tv);
        weizhi_tv = (TextView) findViewById(R.id.weizhi_tv);

        // The three payment rows: rl_3 is WeChat, rl_31 Alipay and rl_4 the package deduction, as
        // the pay button's branches show.
        final int[] paywayIds = {R.id.rl_3, R.id.rl_31, R.id.rl_4};

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paywayId = v.getId();
                // Each row holds a child tagged "radio". Checking only the clicked row's radio
                // keeps exactly one selected.
                for (int id : paywayIds) {
                    RadioButton radio = (RadioButton) findViewById(id).findViewWithTag("radio");
                    radio.setChecked(id == paywayId);
                }

                // Example: with class_num "10" the package row shows priceLabel + "10" +
                // classPackage; with final_price "120" the other rows show priceLabel + "￥120".
                String priceText= paywayId == R.id.rl_4
                        ? String.format("%s%s%s", getResources()
                        .getString(R.string.priceLabel), class_num, getString(R.string.classPackage))
                        : String.format("%s\uffe5%s", getResources()
                        .getString(R.string.priceLabel), final_price);

                total_price_tv.setText(priceText);
            }
        };

        for (int id : paywayIds) {
            findViewById(id).setOnClickListener(onClickListener);
        }

        text3= (TextView) findViewById(R.id.text3);

        TextView payTV= (TextView) findViewById(R.id.pay_tv);
        payTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A price of exactly "0" goes to freePay whatever row is picked. Before initValue
                // succeeds, final_price is null and paywayId is 0, so a tap does nothing.
                if ("0".equals(final_price)) {
                    freePay();
                }else if (paywayId == R.id.rl_3) {
                    WeiPay(PayActivity.this);
                } else if (paywayId == R.id.rl_31) {
                    requestAlipay();

                } else if (paywayId == R.id.rl_4) {
                    packagePay();
                }

            }
        });

        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText(getResources().getString(R.string.Paymentinterface));
        title.setVisibility(View.VISIBLE);
        mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        sdHead=(RoundedImageView) findViewById(R.id.sdHead);
        // Loads the avatar url held by the application into the header; the touxiang drawable is
        // shown if loading fails.
        Glide.with(mContext).load(RBBaseApplication.avatar_url).error(R.drawable.touxiang).into(sdHead);
        // The title is cleared before setSupportActionBar so only tvTitle shows the screen name.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sdHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PayActivity.this,PersonalCenterActivity.class));
            }
        });
        View statusBarView=findViewById(R.id.statusBarView);
        statusBarView.setVisibility(View.GONE);

    }

    /**
     * Pays from the user's class package. The server's error field is read as a string, and "0"
     * means success; any other value toasts the server's message. A reply missing either field
     * throws JSONException, which is only printed, so the user sees nothing.
     */
    private void packagePay() {

        OkGo.<String>post("https://www.studio-booking.example/admin/?c=appDeal&m=tradededuction")
                .tag(this)
                .params("token", RBBaseApplication.token)
                .params("package_id",package_id)
                .params("seat_id",position)
                .cacheKey("cachekey")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringDialogCallback(PayActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String error = jsonObject.getString("error");
                            String message = jsonObject.getString("message");
                            if ("0".equals("" + error)) {
                                Intent intent = new Intent(mContext, BuyCourseRecordActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void initValue() {
        // Fetches the trade details for this event and package. The whole reply is handled in
        // onSuccess, and the detail views stay unfilled if error is not 0.
        OkGo.<String>post("https://www.studio-booking.example/admin/?c=appDeal&m=trade_detail")
                .tag(this)
                .params("token", RBBaseApplication.token)
                .params("cms_event_id", cms_event_id)
                .params("package_id", package_id)
                .cacheKey("cachekey")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringDialogCallback(PayActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        Gson gson=new Gson();
                        TradeBean tradeBean=gson.fromJson(s,TradeBean.class);
                        TradeBean.DataBean dataBean=tradeBean.getData();
                        // dataBean is taken before this check. Comparing "" + getError() with "0"
                        // matches a zero error; when it does not match, nothing on screen changes.
                        if ("0".equals(""+tradeBean.getError())) {
                            String title = dataBean.getTitle();
                            String categoryName = dataBean.getCategoryName();
                            String sub_title = dataBean.getSub_title();
                            String start_time = dataBean.getStart_time();
                            String end_time = dataBean.getEnd_time();
                            String address = dataBean.getLocation_name();
                            package_price = dataBean.getPackage_price();

                            class_num = dataBean.getClass_num();
                            int package_zhekou_price=dataBean.getPackage_zhekou_price();
                            int member_type=dataBean.getMember_type();
                            String consumin_num=dataBean.getConsumin_num();
                            cour_tv.setText(String.format("%s | %s",title,categoryName));
                            content_tv.setText(sub_title);
                            riqi_tv.setText(String.format("%s-%s",start_time,end_time));

                            weizhi_tv.setText(address);

                            // Both member price labels and both non-member price labels are
                            // filled. text31 and price_tv1 are looked up here because only this
                            // reply uses them.
                            text3.setText(String.format("%s%s",getString(R.string.memberPrice), package_zhekou_price));
                            TextView text31= (TextView) findViewById(R.id.text31);
                            text31.setText(String.format("%s%s",getString(R.string.memberPrice), package_zhekou_price));
                            
                            price_tv.setText(String.format("%s%s",getResources().getString(R.string.noMemberPrice), package_price));
                            TextView price_tv1 = (TextView) findViewById(R.id.price_tv1);
                            price_tv1.setText(String.format("%s%s",getResources().getString(R.string.noMemberPrice), package_price));

                            package_tv.setText(String.format("%s%s",class_num,getResources().getString(R.string.classPackage)));
                            lesson_number.setText(String.format("%s%s",consumin_num,getResources().getString(R.string.courses)));

                            // member_type 0 pays the normal price and strikes through the member
                            // price. Any other type pays the discount and strikes the normal
                            // price; for example, package_zhekou_price 80 gives final_price "80".
                            if (member_type== 0) {
                                final_price = package_price;
                                text3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                text31.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                final_price = package_zhekou_price + "";
                                price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                price_tv1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            }

                            // Selects WeChat as the default and refreshes total_price_tv through
                            // the shared row listener. It must come after final_price is set, or
                            // the total would show the old value.
                            findViewById(R.id.rl_3).performClick();
                        }
                    }
                });
    }

    /**
     * Creates a trade without payment_method, used when the price is "0". Only error 0 is acted
     * on; any other result leaves the screen unchanged, with no message.
     */
    private void freePay() {
        OkGo.<String>post("https://www.studio-booking.example/admin/?c=appDeal&m=trade")
                .tag(this)
                .params("token", RBBaseApplication.token)
                .params("package_id",package_id)
                .params("location_id",location_id)
                .cacheKey("cachekey")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringDialogCallback(PayActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson=new Gson();
                        ResultBean resultBean=gson.fromJson(s,ResultBean.class);
                        int error=resultBean.getError();

                        if(error==0){
                            Intent intent = new Intent(mContext, BuyCourseRecordActivity.class);
                            startActivity(intent);
                            Toast.makeText(PayActivity.this,getResources().getString(R.string.payResultSuccess), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
    }

    private void WeiPay(final Context context) {
        String token=RBBaseApplication.token;
        if(token.equals("")){
            return;
        }

        // Asks the server for a WeChat order; the payment fields are read only when the reply's
        // message is "success".
        OkGo.<String>post("https://www.studio-booking.example/admin/?c=appDeal&m=trade")
                .tag(this)
                .params("token", RBBaseApplication.token)
                .params("package_id",package_id)
                .params("location_id",location_id)
                .params("payment_method","wx")
                .cacheKey("cachekey")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringDialogCallback(PayActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson=new Gson();
                        // Success here is decided by the message text "success", not by an error
                        // code as in the other requests.
                        PayBean payBean=gson.fromJson(s,PayBean.class);

                        String message=payBean.getMessage();


                        if("success".equals(message)){

                            PayBean.DataBean dataBean=payBean.getData();

                            PayBean.DataBean.WxBean wxBean=dataBean.getWx();
                            String appid=wxBean.getAppid();
                            String partnerid=wxBean.getPartnerid();
                            String prepayid=wxBean.getPrepayid();
                            String packageX=wxBean.getPackageX();
                            String noncestr=wxBean.getNoncestr();
                            int timestamp=wxBean.getTimestamp();
                            String sign=wxBean.getSign();


                            // Rebuilds the payment parameters as JSON for WXPay; the bean's
                            // packageX value goes under the key "package".
                            try {
                                JSONObject json = new JSONObject();
                                json.put("appid", appid);
                                json.put("partnerid", partnerid);
                                json.put("prepayid", prepayid);
                                json.put("package", packageX);
                                json.put("noncestr", noncestr);
                                json.put("timestamp", timestamp);
                                json.put("sign", sign);

                                // WXPay is initialised with the server's appid on every payment,
                                // before getInstance() is used for doPay.
                                WXPay.init(context, appid);

                                Log.e("PayActivity", json.toString());
                                //调用微信支付
                                WXPay.getInstance().doPay(json.toString(), new WXPay.WXPayResultCallBack() {

                                    @Override
                                    public void onSuccess() {
                                        Intent intent = new Intent(mContext, BuyCourseRecordActivity.class);
                                        startActivity(intent);
                                        Toast.makeText(PayActivity.this,getResources().getString(R.string.payResultSuccess), Toast.LENGTH_SHORT).show();
                                        finish();
                                    }

                                    @Override
                                    public void onError(int error_code) {

                                        // Error codes other than these three produce no message.
                                        switch (error_code) {
                                            case WXPay.NO_OR_LOW_WX:
                                                Toast.makeText(PayActivity.this, getString(R.string.wxNotInstall), Toast.LENGTH_SHORT).show();
                                                break;
                                            case WXPay.ERROR_PAY_PARAM:
                                                Toast.makeText(PayActivity.this, getResources().getString(R.string.payResultFailure), Toast.LENGTH_SHORT).show();
                                                break;
                                            case WXPay.ERROR_PAY:
                                                Toast.makeText(PayActivity.this, getResources().getString(R.string.payResultFailure), Toast.LENGTH_SHORT).show();
                                                break;
                                        }

                                    }

                                    @Override
                                    public void onCancel() {
                                        Toast.makeText(PayActivity.this, getResources().getString(R.string.payResultFailure), Toast.LENGTH_SHORT).show();
                                    }
                                });


                            } catch (JSONException e) {
                                // A JSON failure here is only logged, and no payment starts.
                                e.printStackTrace();
                                Log.e(TAG, "onSuccess: "+e.toString() );
                            }
                        }

                    }
                });
    }

    /**
     * On API 23 and up, both permissions are checked at runtime. If either is missing, both are
     * requested and the flow resumes in onRequestPermissionsResult. Older versions grant them at
     * install, so alipay runs at once.
     */
    private void requestAlipay(){
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(PayActivity.this,
                    Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(PayActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(PayActivity.this,
                        new String[]{Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        ALIPAY_PMIS_CODE);
            }else {
                alipay();
            }
        }else {

            alipay();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any result delivered for ALIPAY_PMIS_CODE goes on to alipay.
        if(ALIPAY_PMIS_CODE==requestCode){
            alipay();
        }
    }

    private void alipay(){

        // Creates an Alipay trade; on error 0 the data field is the order string handed to
        // PayTask.
        OkGo.<String>post("https://www.studio-booking.example/admin/?c=appDeal&m=trade")
                .tag(this)
                .params("token", RBBaseApplication.token)
                .params("package_id",package_id)
                .params("location_id",location_id)
                .params("payment_method","alipay")
                .cacheKey("cachekey")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringDialogCallback(PayActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        Gson gson=new Gson();
                        AliPayBean aliPayBean=gson.fromJson(s,AliPayBean.class);

                        int error = aliPayBean.getError();

                        if (error == 0) {
                            final String orderInfo =aliPayBean.getData();   // 订单信息

                            // payV2 blocks until the user finishes in the Alipay UI, so it runs on
                            // a new thread. Its result map goes to alipayHandler rather than
                            // touching views from that thread.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(PayActivity.this);
                                    Map<String,String> result = alipay.payV2(orderInfo, false);

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    alipayHandler.sendMessage(msg);
                                }
                            };
                            // 在子线程中调用支付
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                        } else if(error==-100){
                            Toast.makeText(PayActivity.this,aliPayBean.getMessage() , Toast.LENGTH_SHORT).show();
                        }


                    }
                });

    }
}
