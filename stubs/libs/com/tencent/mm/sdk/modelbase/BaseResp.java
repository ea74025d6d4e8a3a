// Shim of the old WeChat SDK's BaseResp, the type WXPayCallbackActivity.onResp hands to the app.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
