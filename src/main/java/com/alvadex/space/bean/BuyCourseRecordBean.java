/*
 * Data holder for the purchase record list: error and message report the call outcome and data
 * holds one DataBean per trade. The fields are private with getters only, so they are filled by
 * reflection and each name must equal its response key.
 */
package com.alvadex.space.bean;

import java.util.List;

/**
 * Response of ?c=user&m=doGetPackageList (cash trades).
 */
public class BuyCourseRecordBean {

    private int error;
    private String message;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One trade: package name, trade number, creation time and total payment, all kept as strings
     * just as sent.
     */
    public static class DataBean {

        private String package_name;
        private String trade_no;
        private String build_ts;
        private String total_payment;

        public String getPackage_name() {
            return package_name;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public String getBuild_ts() {
            return build_ts;
        }

        public String getTotal_payment() {
            return total_payment;
        }
    }
}
