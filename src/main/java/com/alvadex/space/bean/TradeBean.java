/*
 * Models the trade detail reply: an error code and one data object with title, category, subtitle,
 * start and end times, location and price fields.
 */
package com.alvadex.space.bean;

/**
 * Response of ?c=appDeal&m=trade_detail (price quote).
 */
public class TradeBean {

    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        /**
         * categoryName is camelCase while the multi-word keys beside it use underscores; the field
         * name must match the server key exactly.
         */
        private String categoryName;
        private String sub_title;
        private String start_time;
        private String end_time;
        private String location_name;
        /**
         * package_price and class_num are strings, but package_zhekou_price and member_type are
         * ints, so arithmetic across them needs the strings parsed first.
         */
        private String package_price;
        private String class_num;
        private int package_zhekou_price;
        private int member_type;
        private String consumin_num;

        public String getTitle() {
            return title;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getLocation_name() {
            return location_name;
        }

        public String getPackage_price() {
            return package_price;
        }

        public String getClass_num() {
            return class_num;
        }

        public int getPackage_zhekou_price() {
            return package_zhekou_price;
        }

        public int getMember_type() {
            return member_type;
        }

        public String getConsumin_num() {
            return consumin_num;
        }
    }
}
