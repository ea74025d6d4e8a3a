/*
 * Holds one server response: an error code, a message and a list of membership package records.
 * Each record carries package and membership names, a trade number, quantities and leave counts,
 * with all dates and timestamps kept as strings exactly as supplied. Only plain getters and
 * setters are present, with no validation or derived values. Counts such as user_buytotal,
 * user_remainder and in_used_quantity are independent fields, and nothing here keeps them
 * consistent with each other.
 */
package com.alvadex.space.bean;

import java.util.List;

public class AssemblyBean {

    /**
     * Numeric status of the response. Its meaning is decided by the code that reads it, not here.
     */
    private int error;
    private String message;
    /**
     * Stays null if the response carries no list.
     */
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One membership package record. Int fields that are never set stay at 0, and String fields
     * stay null.
     */
    public static class DataBean {
        /**
         * build_ts, effective_ts, expire_ts and start_day are strings, never parsed or compared
         * here, so any date ordering is up to the caller.
         */
        private String build_ts;
        private String trade_no;
        private String package_name;
        private String effective_ts;
        private String expire_ts;
        /**
         * quantity, user_buytotal, user_remainder, in_used_quantity and total_leave are separate
         * ints, and none is computed from another.
         */
        private int quantity;
        private String start_day;
        private int user_buytotal;
        private int user_remainder;
        private int in_used_quantity;
        private String membership_name;
        private int total_leave;
        /**
         * Kept as a string. Any categories of membership are interpreted by callers.
         */
        private String membership_type;

        public String getMembership_type() {
            return membership_type;
        }

        public void setMembership_type(String membership_type) {
            this.membership_type = membership_type;
        }

        public String getBuild_ts() {
            return build_ts;
        }

        public void setBuild_ts(String build_ts) {
            this.build_ts = build_ts;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getEffective_ts() {
            return effective_ts;
        }

        public void setEffective_ts(String effective_ts) {
            this.effective_ts = effective_ts;
        }

        public String getExpire_ts() {
            return expire_ts;
        }

        public void setExpire_ts(String expire_ts) {
            this.expire_ts = expire_ts;
        }

        public String getStart_day() {
            return start_day;
        }

        public void setStart_day(String start_day) {
            this.start_day = start_day;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        /**
         * The getter and setter for in_used_quantity sit apart, but both act on the same field.
         */
        public int getIn_used_quantity() {
            return in_used_quantity;
        }

        public int getUser_buytotal() {
            return user_buytotal;
        }

        public void setUser_buytotal(int user_buytotal) {
            this.user_buytotal = user_buytotal;
        }

        public int getUser_remainder() {
            return user_remainder;
        }

        public void setUser_remainder(int user_remainder) {
            this.user_remainder = user_remainder;
        }

        public void setIn_used_quantity(int in_used_quantity) {
            this.in_used_quantity = in_used_quantity;
        }

        public String getMembership_name() {
            return membership_name;
        }

        public void setMembership_name(String membership_name) {
            this.membership_name = membership_name;
        }

        /**
         * total_leave is returned as stored, with no relation to expire_ts checked.
         */
        public int getTotal_leave() {
            return total_leave;
        }

        public void setTotal_leave(int total_leave) {
            this.total_leave = total_leave;
        }
    }
}
