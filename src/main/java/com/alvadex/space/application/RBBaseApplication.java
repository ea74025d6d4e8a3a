/*
 * Sets up app-wide state when the process starts. It restores the saved token, phone and avatar
 * into static fields, initialises the HTTP client, WeChat, Fresco and push services, and installs
 * an interceptor that inspects every response body. When a body parses to an error code of -99
 * from any endpoint except one push-list URL, the interceptor posts LOGOUT_MSG to okHandler, whose
 * onTokenInvalid clears the login fields and saved preferences and opens LoginActivity. The static
 * share helpers use the WeChat API object registered in onCreate, so onCreate must have run before
 * they are called.
 */
package com.alvadex.space.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.alvadex.space.LangManager;
import com.alvadex.space.R;
import com.alvadex.space.activity.LoginActivity;
import com.alvadex.space.bean.ResultBean;
import com.alvadex.space.utils.ImageManeger;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tsy.sdk.pay.weixin.WXPay;

import java.io.IOException;
import java.nio.charset.Charset;

import me.alexrs.prefs.lib.Prefs;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

import org.litepal.LitePalApplication;

public class RBBaseApplication extends LitePalApplication {

    private static final String TAG = "RBBaseApplication";

    /**
     * An empty string means logged out. isLoginOrPlease tests for exactly this value, and
     * onTokenInvalid resets it to it.
     */
    public static String token = "";
    public static String phone = "";
    public static String avatar_url = "";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Assigned and registered in onCreate, then read by both share methods.
     */
    private static IWXAPI wxapi;
    /**
     * Static holder for the scaled thumbnail. It is overwritten on each share that has a thumbnail
     * URL.
     */
    private static Bitmap thumbBmp;
    /**
     * What the interceptor posts when the server answers that the token is no longer valid.
     */
    private static final int LOGOUT_MSG = 99;

    @SuppressLint("HandlerLeak")
    private Handler okHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOGOUT_MSG) {
                onTokenInvalid();
            }
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Clears both the static fields and the saved preferences, because onCreate reads these same
     * keys back on the next start. nick_name has no static field, so only its preference is
     * cleared. FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from the
     * Application context rather than from an Activity.
     */
    private void onTokenInvalid() {
        token = "";
        phone = "";
        avatar_url = "";
        Prefs.with(RBBaseApplication.this).save("token", "");
        Prefs.with(RBBaseApplication.this).save("phone", "");
        Prefs.with(RBBaseApplication.this).save("nick_name", "");
        Prefs.with(RBBaseApplication.this).save("avatar_url", "");
        startActivity(new Intent(RBBaseApplication.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LangManager.init(this);
        // An empty default leaves a fresh install logged out.
        token = Prefs.with(this).getString("token", "");
        phone = Prefs.with(this).getString("phone", "");
        avatar_url = Prefs.with(this).getString("avatar_url", "");

        OkGo.init(RBBaseApplication.this);

        // Every response passes through here. The body is inspected and the response is returned
        // unchanged.
        OkGo.getInstance().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                ResponseBody responseBody = response.body();
                if (HttpHeaders.hasBody(response)) {
                    BufferedSource source = responseBody.source();
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    // buffer() holds the bytes already read. Reading a clone leaves them in place,
                    // so whoever consumes the response still gets the full body.
                    Buffer buffer = source.buffer();
                    String bodyText = null;
                    try {
                        // A decoding failure leaves bodyText null, and the body is then skipped.
                        bodyText = buffer.clone().readString(Charset.forName("utf-8"));
                    } catch (Exception e) {
                    }
                    if (!TextUtils.isEmpty(bodyText)) {
                        try {
                            // Any exception here, such as a body that is not a JSON object, is
                            // swallowed, and the response passes through untouched.
                            ResultBean resultBean = new Gson().fromJson(bodyText, ResultBean.class);
                            if (resultBean.getError() == -99) {
                                // A -99 from this one push-list endpoint does not log the user
                                // out. Each other response with -99 posts its own message.
                                if (!"https://www.fitness-app.example/admin/?c=apiJpush&m=getJpushList".equals(request.url().toString())) {
                                    okHandler.sendEmptyMessage(LOGOUT_MSG);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                return response;
            }
        });


        WXPay.init(this, WX_APP_ID);
        // Uses the same app ID that WXPay was initialised with.
        wxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxapi.registerApp(WX_APP_ID);

        // Fresco's pipeline is configured with downsampling enabled.
        Fresco.initialize(this,
                ImagePipelineConfig.newBuilder(this)
                        .setDownsampleEnabled(true)
                        .build());


        // JPush debug mode is on, and then the push service is started.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

    }

    /**
     * 分享网页到微信
     */
    public static void shareToWeChatWithWebpage(Context context, final String url, final String title, final String description, final int scene, String thumbUrl) {
        // When the WeChat client is missing, the method shows a toast and returns, and nothing is
        // sent.
        if (!wxapi.isWXAppInstalled()) {
            Toast.makeText(context.getApplicationContext(), "您尚未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty thumbUrl uses the bundled logo and sends at once. Any other value, null
        // included, takes the Glide branch, where the message is sent only from the load callback,
        // so nothing is shared unless the image loads.
        if ("".equals(thumbUrl)) {
            //初始化一个WXWebpageObject对象
            WXWebpageObject webPage = new WXWebpageObject();

            //设置网页的url，附带语言参数
            if (LangManager.isZh()) {
                // The language parameter is joined with '&', so url must already carry a query
                // string. For example, "...?id=3" becomes "...?id=3&lang_type=chs".
                webPage.webpageUrl = url + "&lang_type=chs";
            } else {
                webPage.webpageUrl = url + "&lang_type=eng";
            }

            //用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.mediaObject = webPage;

            //设置消息的标题
            msg.title = title;
            //设置消息的描述
            msg.description = description;

            //设置消息的缩略图
            msg.thumbData = ImageManeger.bmpToByteArray(BitmapFactory.decodeResource(context.getResources(), R.drawable.space_logo), 32);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Requests sent within the same millisecond get the same transaction value.
            req.transaction = String.valueOf(System.currentTimeMillis());//transaction字段用于唯一标识一个请求，这里将时间戳设置为唯一标识
            req.message = msg;
            req.scene = scene;
            //调用api接口发送数据到微信
            wxapi.sendReq(req);
        } else {
            // asBitmap makes Glide decode the image to a Bitmap, which is then scaled to 120 by
            // 150 pixels before it is packed as thumbData.
            Glide.with(context).load(thumbUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    //获取bitmap
                    thumbBmp = Bitmap.createScaledBitmap(resource, 120, 150, true);

                    //初始化一个WXWebpageObject对象
                    WXWebpageObject webPage = new WXWebpageObject();
                    //设置网页的url，附带语言参数
                    if (LangManager.isZh()) {
                        webPage.webpageUrl = url + "&lang_type=chs";
                    } else {
                        webPage.webpageUrl = url + "&lang_type=eng";
                    }

                    //用WXWebpageObject对象初始化一个WXMediaMessage对象
                    WXMediaMessage msg = new WXMediaMessage(webPage);
                    msg.mediaObject = webPage;

                    //设置消息的标题
                    msg.title = title;
                    //设置消息的描述
                    msg.description = description;

                    //设置消息的缩略图
                    msg.thumbData = ImageManeger.bmpToByteArray(thumbBmp, 32);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Same timestamp transaction as the logo branch. The request is built only
                    // after the image has arrived.
                    req.transaction = String.valueOf(System.currentTimeMillis());//transaction字段用于唯一标识一个请求，这里将时间戳设置为唯一标识
                    req.message = msg;
                    req.scene = scene;
                    //调用api接口发送数据到微信
                    wxapi.sendReq(req);
                }
            });

        }
    }

    /**
     * 分享图片到微信
     */
    public static void shareToWeChatWithImage(Context context, Bitmap bmp, int scene) {
        // Same install check as the webpage share. The bitmap is sent as the image object, with no
        // thumbnail set.
        if (!wxapi.isWXAppInstalled()) {
            Toast.makeText(context.getApplicationContext(), "您尚未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        //初始化WXImageObject和WXMediaMessage对象
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());//transaction字段用于唯一标识一个请求，这里将时间戳设置为唯一标识
        req.message = msg;
        req.scene = scene;
        //调用api接口发送数据到微信
        wxapi.sendReq(req);
    }

    public static Bitmap getActivityBitmap(Activity activity) {
        return getActivityBitmap(activity, 0, 0);
    }

    /**
     * Captures the window's content view and trims offsetX pixels from the left and offsetTop
     * pixels from the top. The result is width - offsetX by height - offsetTop. Example: a
     * 1080x1920 view with offsetTop 200 gives a 1080x1720 bitmap.
     */
    public static Bitmap getActivityBitmap(Activity activity, int offsetX, int offsetTop) {
        View screenContentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        screenContentView.buildDrawingCache();
        int width = screenContentView.getWidth();
        int height = screenContentView.getHeight();
        screenContentView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(screenContentView.getDrawingCache(), offsetX, offsetTop, width - offsetX, height - offsetTop);
        // The pixels have already been taken into the new bitmap, so the view's drawing cache is
        // released before returning.
        screenContentView.destroyDrawingCache();
        return bitmap;
    }

    public static Boolean isLoginOrPlease(Activity activity) {
        // Login state is judged only by whether the static token is empty.
        boolean isNeedLogin = "".equals(token);
        if (isNeedLogin) {
            // The calling activity receives the login result under request code 1, and this method
            // returns false at once without waiting.
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), 1);
        }
        return !isNeedLogin;
    }

}
