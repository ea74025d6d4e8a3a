// Stand-in for the Alipay SDK's PayTask: no Alipay here, so every payment ends unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Answers as the SDK does when the payment is not made: 4000 for a bad order, else 6001 (cancelled). */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        boolean bad = orderInfo == null || orderInfo.isEmpty();
        result.put("resultStatus", bad ? "4000" : "6001");
        result.put("memo", bad ? "订单信息错误" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
