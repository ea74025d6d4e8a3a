package com.alvadex.space.bean;

/**
 * Response of ?c=appDeal&m=trade with payment_method=alipay; data is the signed order string.
 */
public class AliPayBean {

    private int error;
    private String message;
    private String data;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
