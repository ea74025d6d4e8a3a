/*
 * Models the round list reply: error, message and a list of sessions. Each session carries its
 * location, time, staff, category, schedule id and is_cycle as strings, a user_have_pay int and a
 * package_info object. Only the nested package type implements Serializable, so it can travel in
 * an Intent while the session object itself cannot.
 */
package com.alvadex.space.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response of ?c=apiEvent&m=Roundlist (sessions of an event).
 */
public class RoundListInfoBean {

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

    public static class DataBean {

        /**
         * An int flag, unlike is_cycle which is a string; a missing key also reads as 0.
         */
        private int user_have_pay;
        private String location_name;
        /**
         * Kept as a string, so test it with equals against the server's value rather than treating
         * it as a boolean.
         */
        private String is_cycle;
        private String class_schedule_id;
        private String date_time;
        private String staff_name;
        private String category_name;
        /**
         * Null when the key is absent; check before reading it or putting it in an Intent.
         */
        private PackageInfoBean package_info;

        public int getUser_have_pay() {
            return user_have_pay;
        }

        public String getLocation_name() {
            return location_name;
        }

        public String getIs_cycle() {
            return is_cycle;
        }

        public String getClass_schedule_id() {
            return class_schedule_id;
        }

        public String getDate_time() {
            return date_time;
        }

        public String getStaff_name() {
            return staff_name;
        }

        public String getCategory_name() {
            return category_name;
        }

        public PackageInfoBean getPackage_info() {
            return package_info;
        }

        /**
         * Passed on as the "package_info" extra.
         */
        public static class PackageInfoBean implements Serializable {

            /**
             * Every field is a String, which is itself Serializable, so the whole object
             * serializes; adding a field of a non-serializable type would make writing it to an
             * Intent fail.
             */
            private String package_id;
            private String package_name;
            private String start_time;
            private String end_time;
            private String cur_price;
            private String amount;

            public String getPackage_id() {
                return package_id;
            }

            public String getPackage_name() {
                return package_name;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getCur_price() {
                return cur_price;
            }

            public String getAmount() {
                return amount;
            }
        }
    }
}
