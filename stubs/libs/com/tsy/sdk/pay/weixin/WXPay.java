// Billing stand-in for tsy's PayAndroid WXPay: sends a PayReq through the WeChat opensdk and reports to its
// callback, always unpaid: a cancel stays a cancel, any other answer is an error.
package com.tsy.sdk.pay.weixin;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXPay {
    public static final int NO_OR_LOW_WX = 1;
    public static final int ERROR_PAY_PARAM = 2;
    public static final int ERROR_PAY = 3;
    private static WXPay sInstance;
    IWXAPI mApi;
    private WXPayResultCallBack mCallback;

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }

    /** Registers appId every time, so a later init with the order's appid takes effect. */
    public static void init(Context context, String appId) {
        if (sInstance == null) sInstance = new WXPay();
        sInstance.mApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), null);
        sInstance.mApi.registerApp(appId);
    }

    public static WXPay getInstance() {
        return sInstance;
    }

    public void doPay(String payParam, WXPayResultCallBack callback) {
        mCallback = callback;
        if (!mApi.isWXAppInstalled() || mApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            finish(NO_OR_LOW_WX);
            return;
        }
        PayReq req = new PayReq();
        try {
            JSONObject o = new JSONObject(payParam);
            req.appId = o.optString("appid");
            req.partnerId = o.optString("partnerid");
            req.prepayId = o.optString("prepayid");
            req.packageValue = o.optString("package");
            req.nonceStr = o.optString("noncestr");
            req.timeStamp = o.optString("timestamp");
            req.sign = o.optString("sign");
        } catch (Exception e) {
            finish(ERROR_PAY_PARAM);
            return;
        }
        for (String v : new String[]{req.appId, req.partnerId, req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, req.sign}) {
            if (TextUtils.isEmpty(v)) {
                finish(ERROR_PAY_PARAM);
                return;
            }
        }
        mApi.sendReq(req);
    }

    /** WeChat's errCode: -2 cancelled, anything else failed (never paid); the callback fires once. */
    void onResp(int errCode) {
        finish(errCode == -2 ? -2 : ERROR_PAY);
    }

    private void finish(int code) {
        WXPayResultCallBack cb = mCallback;
        mCallback = null;
        if (cb == null) return;
        if (code == -2) cb.onCancel();
        else cb.onError(code);
    }
}
