/*
 * Models the trade reply: a message and a data object with the trade id and a wx block holding
 * appid, partnerid, prepayid, package, noncestr, timestamp and sign for a WeChat payment request.
 * There is no error field, so success has to be judged from message and data.
 */
package com.alvadex.space.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Response of ?c=appDeal&m=trade on the WeChat and store paths.
 */
public class PayBean {

    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String trade_id;
        private WxBean wx;

        public String getTrade_id() {
            return trade_id;
        }

        public WxBean getWx() {
            return wx;
        }

        public static class WxBean {

            private String appid;
            private String partnerid;
            private String prepayid;
            /**
             * The JSON key is package, a Java keyword, so the field is named packageX and
             * SerializedName maps it back.
             */
            @SerializedName("package")
            private String packageX;
            private String noncestr;
            /**
             * The timestamp is an int, not a string; code handing it to an API that takes text
             * must convert it.
             */
            private int timestamp;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public int getTimestamp() {
                return timestamp;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
