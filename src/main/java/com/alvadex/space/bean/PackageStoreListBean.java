/*
 * Models the store package list: an error code and a list of packages. Each package keeps its id,
 * name, count, prices and use count as strings, while type, hava_pay_experience and is_recommend
 * are ints.
 */
package com.alvadex.space.bean;

import java.util.List;

/**
 * Response of ?c=apiDeal&m=getPackageList (store packages).
 */
public class PackageStoreListBean {

    private int error;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String package_id;
        private String package_name;
        private String package_num;
        /**
         * amount, novip_price and cur_price are strings, so any arithmetic or ordering needs
         * parsing first and must handle null or non-numeric text.
         */
        private String amount;
        private String novip_price;
        private String cur_price;
        /**
         * One string per line of text; null if the key is absent, so guard before iterating.
         */
        private List<String> preferential_info_arr;
        /**
         * type, hava_pay_experience and is_recommend default to 0 when their keys are missing,
         * which cannot be told apart from an explicit 0.
         */
        private int type;
        private int hava_pay_experience;
        private int is_recommend;
        private String use_count;
        private String only_vence;

        public String getPackage_id() {
            return package_id;
        }

        public String getPackage_name() {
            return package_name;
        }

        public String getPackage_num() {
            return package_num;
        }

        public String getAmount() {
            return amount;
        }

        public String getNovip_price() {
            return novip_price;
        }

        public String getCur_price() {
            return cur_price;
        }

        public List<String> getPreferential_info_arr() {
            return preferential_info_arr;
        }

        public int getType() {
            return type;
        }

        public int getHava_pay_experience() {
            return hava_pay_experience;
        }

        public int getIs_recommend() {
            return is_recommend;
        }

        public String getUse_count() {
            return use_count;
        }

        public String getOnly_vence() {
            return only_vence;
        }
    }
}
