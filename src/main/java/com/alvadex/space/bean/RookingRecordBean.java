/*
 * Models a response holding an error code, a message and a list of records. Each record carries
 * ids, status, check-in, notification and punishment fields, timestamps, and name fields for
 * location, category, status and coach, all as Strings. Setters store values without checks, and
 * getters return the same references. Unlike CurriculumBean, none of these types implements
 * Serializable, so they cannot be written with ObjectOutputStream.
 */
package com.alvadex.space.bean;

import java.util.List;

public class RookingRecordBean {

    /**
     * 0 until set; which values mean failure is not decided here.
     */
    private int error;
    private String message;
    /**
     * Null until setData runs and returned as the same reference afterwards, so a caller must
     * handle both null and empty lists.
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
     * Every field is a String, including class_id, which CurriculumBean.DataBean holds as an int.
     * Matching the two needs a conversion: String.valueOf(42) equals "42", while Integer.parseInt
     * throws NumberFormatException on null or non-numeric text.
     */
    public static class DataBean {

        private String book_id;
        private String notify_status;
        /**
         * notify_ts, punished_ts, check_in_ts and the other *_ts fields are raw Strings. No
         * parsing or ordering is enforced, so any of them may hold any text, or null, whatever
         * status says.
         */
        private String notify_ts;
        private String reserved_method;
        /**
         * Flags named is_* are Strings, not booleans. No conversion happens here, so a caller
         * compares the text, and null means no value was set.
         */
        private String is_punished;
        private String punished_ts;
        private String is_check_in;
        private String check_in_ts;
        /**
         * position and period are Strings with no range check. Compare them numerically only after
         * parsing, since as text "10" sorts before "9".
         */
        private String position;
        private String is_freetrial;
        private String token;
        private String class_schedule_id;
        private String is_notifying;
        private String trade_id;
        /**
         * member_id, membership_id, trade_id and merge_id are separate String ids.
         * CurriculumBean.DataBean carries membership_id, trade_id and merge_id under the same
         * names and types, so those values copy across without conversion.
         */
        private String member_id;
        private String membership_id;
        private String merge_id;
        private String period;
        private String is_charged;
        /**
         * status and status_name are separate fields, and setting one never updates the other. A
         * caller that changes status must also set status_name if both are shown.
         */
        private String status;
        private String reserved_ts;
        private String waiting_ts;
        private String cancel_ts;
        /**
         * Independent of status: both are plain Strings, and nothing here keeps them consistent.
         */
        private String state;
        private String build_ts;
        private String alter_ts;
        private String staff_id;
        private String builder_id;
        private String class_id;
        /**
         * start_time and end_time are Strings, and nothing checks that the end follows the start.
         */
        private String start_time;
        private String end_time;
        /**
         * These name fields sit beside ids such as staff_id and class_id with no link kept here;
         * for example, coach_name is not derived from staff_id.
         */
        private String location_name;
        private String category_name;
        private String status_name;
        private String coach_name;

        public String getBook_id() {
            return book_id;
        }

        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getClass_schedule_id() {
            return class_schedule_id;
        }

        public void setClass_schedule_id(String class_schedule_id) {
            this.class_schedule_id = class_schedule_id;
        }

        public String getMember_id() {
            return member_id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        public String getMembership_id() {
            return membership_id;
        }

        public void setMembership_id(String membership_id) {
            this.membership_id = membership_id;
        }

        public String getTrade_id() {
            return trade_id;
        }

        public void setTrade_id(String trade_id) {
            this.trade_id = trade_id;
        }

        public String getMerge_id() {
            return merge_id;
        }

        public void setMerge_id(String merge_id) {
            this.merge_id = merge_id;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getIs_charged() {
            return is_charged;
        }

        public void setIs_charged(String is_charged) {
            this.is_charged = is_charged;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStaff_id() {
            return staff_id;
        }

        public void setStaff_id(String staff_id) {
            this.staff_id = staff_id;
        }

        public String getBuilder_id() {
            return builder_id;
        }

        public void setBuilder_id(String builder_id) {
            this.builder_id = builder_id;
        }

        public String getReserved_ts() {
            return reserved_ts;
        }

        public void setReserved_ts(String reserved_ts) {
            this.reserved_ts = reserved_ts;
        }

        public String getWaiting_ts() {
            return waiting_ts;
        }

        public void setWaiting_ts(String waiting_ts) {
            this.waiting_ts = waiting_ts;
        }

        public String getCancel_ts() {
            return cancel_ts;
        }

        public void setCancel_ts(String cancel_ts) {
            this.cancel_ts = cancel_ts;
        }

        public String getIs_check_in() {
            return is_check_in;
        }

        public void setIs_check_in(String is_check_in) {
            this.is_check_in = is_check_in;
        }

        public String getCheck_in_ts() {
            return check_in_ts;
        }

        public void setCheck_in_ts(String check_in_ts) {
            this.check_in_ts = check_in_ts;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getIs_freetrial() {
            return is_freetrial;
        }

        public void setIs_freetrial(String is_freetrial) {
            this.is_freetrial = is_freetrial;
        }

        public String getIs_punished() {
            return is_punished;
        }

        public void setIs_punished(String is_punished) {
            this.is_punished = is_punished;
        }

        public String getPunished_ts() {
            return punished_ts;
        }

        public void setPunished_ts(String punished_ts) {
            this.punished_ts = punished_ts;
        }

        public String getNotify_status() {
            return notify_status;
        }

        public void setNotify_status(String notify_status) {
            this.notify_status = notify_status;
        }

        public String getNotify_ts() {
            return notify_ts;
        }

        public void setNotify_ts(String notify_ts) {
            this.notify_ts = notify_ts;
        }

        public String getIs_notifying() {
            return is_notifying;
        }

        public void setIs_notifying(String is_notifying) {
            this.is_notifying = is_notifying;
        }

        public String getReserved_method() {
            return reserved_method;
        }

        public void setReserved_method(String reserved_method) {
            this.reserved_method = reserved_method;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getBuild_ts() {
            return build_ts;
        }

        public void setBuild_ts(String build_ts) {
            this.build_ts = build_ts;
        }

        public String getAlter_ts() {
            return alter_ts;
        }

        public void setAlter_ts(String alter_ts) {
            this.alter_ts = alter_ts;
        }

        /**
         * Returns a String, so it cannot be compared directly with the int from
         * CurriculumBean.DataBean.getClass_id().
         */
        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getLocation_name() {
            return location_name;
        }

        public void setLocation_name(String location_name) {
            this.location_name = location_name;
        }

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public String getStatus_name() {
            return status_name;
        }

        public void setStatus_name(String status_name) {
            this.status_name = status_name;
        }

        public String getCoach_name() {
            return coach_name;
        }

        /**
         * Like every setter here, it accepts null and replaces any earlier value.
         */
        public void setCoach_name(String coach_name) {
            this.coach_name = coach_name;
        }
    }
}
