// Stand-in for tsy's WXPayCallbackActivity: takes WeChat's pay answer and hands it to the pending WXPay callback.
package com.tsy.sdk.pay.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXPayCallbackActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WXPay pay = WXPay.getInstance();
        if (pay == null || !pay.mApi.handleIntent(intent, this)) finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) return;
        BaseResp old = new BaseResp();
        old.errCode = resp.errCode;
        onResp(old);
    }

    public void onResp(BaseResp resp) {
        WXPay pay = WXPay.getInstance();
        if (pay != null) pay.onResp(resp.errCode);
        finish();
    }
}
