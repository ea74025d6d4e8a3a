/*
 * Passes each payment response to the parent callback activity first, then branches on its error
 * code without acting further.
 */
package com.alvadex.space.wxapi;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tsy.sdk.pay.weixin.WXPayCallbackActivity;

public class WXPayEntryActivity extends WXPayCallbackActivity {
    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
        switch (resp.errCode) {
        case 0://付款成功
            break;
        case -1://错误
            break;
        // No break here, so code -2 falls through into default.
        case -2://用户取消

        default:

            break;
        }
    }
}
