/*
 * Holds a booking-list response made of an error code, a message and one DataBean, which pairs a
 * count with a list of BooksBean booking records. Each booking combines class schedule, coach,
 * room, location, check-in, waiting-list and cancellation details. Most yes/no values are stored
 * as ints, while is_late_cancel is a boolean. num is stored separately from the books list, and
 * nothing here ties it to the list's size. Only plain accessors are present; nothing here derives,
 * validates or converts a value.
 */
package com.alvadex.space.bean;

import java.util.List;

public class BookListBean {

    private int error;
    /**
     * A single object rather than a list, unlike AssemblyBean and CoachListBean.
     */
    private DataBean data;
    private String message;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean {

        /**
         * Set independently of books. For example, num can be 12 while books holds 10 entries, and
         * nothing here reconciles the two.
         */
        private int num;
        /**
         * Stays null if the response has no books array.
         */
        private List<BooksBean> books;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public List<BooksBean> getBooks() {
            return books;
        }

        public void setBooks(List<BooksBean> books) {
            this.books = books;
        }

        /**
         * One booking record. Unset ints stay at 0, the boolean stays false and Strings stay null,
         * so a missing flag reads as 0 or false.
         */
        public static class BooksBean {

            /**
             * book_id, staff_id, agent_staff_id, membership_id and class_schedule_id are ints,
             * while the ids in CoachListBean are strings.
             */
            private int book_id;
            private String title;
            private String sub_title;
            private String status;
            /**
             * thumb_code_url and large_code_url are two separate URLs, and neither is derived from
             * the other.
             */
            private String thumb_code_url;
            private String large_code_url;
            private String status_name;
            private int staff_id;
            private String reserved_ts;
            private String coach_name;
            private int agent_staff_id;
            private String class_name;
            private String unit;
            /**
             * The only boolean flag. is_check_in, is_freetrial, is_punished and cancel_able are
             * ints instead.
             */
            private boolean is_late_cancel;
            private int is_check_in;
            /**
             * check_in_ts is kept as a string and is not checked against is_check_in.
             */
            private String check_in_ts;
            /**
             * minute is an int held apart from start_time, and no end time is computed here.
             */
            private int minute;
            private String start_time;
            /**
             * position is stored as an int with no range check.
             */
            private int position;
            private String room_name;
            private String level_name;
            private String category_name;
            private String type;
            private String location_name;
            private int is_freetrial;
            private int is_punished;
            private int membership_id;
            private int class_schedule_id;
            /**
             * allow_cancel_time is a string and is never compared with the current time here.
             * cancel_able is a separate field.
             */
            private String allow_cancel_time;
            private String member_ship_name;
            private int cancel_able;
            /**
             * token belongs to each booking record and is a field of its own, separate from the
             * static RBBaseApplication.token.
             */
            private String token;
            /**
             * waiting_order is an int and waiting_status a string, and nothing here keeps them
             * consistent.
             */
            private int waiting_order;
            private String waiting_status;

            public int getBook_id() {
                return book_id;
            }

            public void setBook_id(int book_id) {
                this.book_id = book_id;
            }

            /**
             * Returns the per-booking token exactly as stored.
             */
            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public int getMinute() {
                return minute;
            }

            public void setMinute(int minute) {
                this.minute = minute;
            }

            public String getLocation_name() {
                return location_name;
            }

            public void setLocation_name(String location_name) {
                this.location_name = location_name;
            }

            public String getClass_name() {
                return class_name;
            }

            public void setClass_name(String class_name) {
                this.class_name = class_name;
            }

            /**
             * Returns the schedule id as stored, 0 when it was never set.
             */
            public int getClass_schedule_id() {
                return class_schedule_id;
            }

            public void setClass_schedule_id(int class_schedule_id) {
                this.class_schedule_id = class_schedule_id;
            }

            public String getCategory_name() {
                return category_name;
            }

            public void setCategory_name(String category_name) {
                this.category_name = category_name;
            }

            public String getRoom_name() {
                return room_name;
            }

            public void setRoom_name(String room_name) {
                this.room_name = room_name;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getCoach_name() {
                return coach_name;
            }

            public void setCoach_name(String coach_name) {
                this.coach_name = coach_name;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * Returns the raw int, not a boolean, so callers decide which values count as checked
             * in.
             */
            public int getIs_check_in() {
                return is_check_in;
            }

            public void setIs_check_in(int is_check_in) {
                this.is_check_in = is_check_in;
            }

            public int getIs_freetrial() {
                return is_freetrial;
            }

            public void setIs_freetrial(int is_freetrial) {
                this.is_freetrial = is_freetrial;
            }

            public int getMembership_id() {
                return membership_id;
            }

            public void setMembership_id(int membership_id) {
                this.membership_id = membership_id;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            /**
             * The name follows the JavaBean "is" prefix for boolean getters added to a field
             * already named is_late_cancel.
             */
            public boolean isIs_late_cancel() {
                return is_late_cancel;
            }

            public void setIs_late_cancel(boolean is_late_cancel) {
                this.is_late_cancel = is_late_cancel;
            }

            public String getMember_ship_name() {
                return member_ship_name;
            }

            public void setMember_ship_name(String member_ship_name) {
                this.member_ship_name = member_ship_name;
            }

            /**
             * Returns the cancellation time string unparsed.
             */
            public String getAllow_cancel_time() {
                return allow_cancel_time;
            }

            public void setAllow_cancel_time(String allow_cancel_time) {
                this.allow_cancel_time = allow_cancel_time;
            }

            /**
             * Returns 0 when the booking has no waiting position set.
             */
            public int getWaiting_order() {
                return waiting_order;
            }

            public void setWaiting_order(int waiting_order) {
                this.waiting_order = waiting_order;
            }

            public String getThumb_code_url() {
                return thumb_code_url;
            }

            public void setThumb_code_url(String thumb_code_url) {
                this.thumb_code_url = thumb_code_url;
            }

            public String getLarge_code_url() {
                return large_code_url;
            }

            public void setLarge_code_url(String large_code_url) {
                this.large_code_url = large_code_url;
            }

            public String getLevel_name() {
                return level_name;
            }

            public void setLevel_name(String level_name) {
                this.level_name = level_name;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSub_title() {
                return sub_title;
            }

            public void setSub_title(String sub_title) {
                this.sub_title = sub_title;
            }

            public String getStatus_name() {
                return status_name;
            }

            public void setStatus_name(String status_name) {
                this.status_name = status_name;
            }

            public int getStaff_id() {
                return staff_id;
            }

            public void setStaff_id(int staff_id) {
                this.staff_id = staff_id;
            }

            public int getAgent_staff_id() {
                return agent_staff_id;
            }

            public void setAgent_staff_id(int agent_staff_id) {
                this.agent_staff_id = agent_staff_id;
            }

            public String getReserved_ts() {
                return reserved_ts;
            }

            public void setReserved_ts(String reserved_ts) {
                this.reserved_ts = reserved_ts;
            }

            public String getCheck_in_ts() {
                return check_in_ts;
            }

            public void setCheck_in_ts(String check_in_ts) {
                this.check_in_ts = check_in_ts;
            }

            /**
             * Returns the raw int flag, 0 when unset.
             */
            public int getIs_punished() {
                return is_punished;
            }

            public void setIs_punished(int is_punished) {
                this.is_punished = is_punished;
            }

            /**
             * Returns the raw int, with no conversion to boolean, so callers compare it against
             * the values they expect.
             */
            public int getCancel_able() {
                return cancel_able;
            }

            public void setCancel_able(int cancel_able) {
                this.cancel_able = cancel_able;
            }

            /**
             * Returns the waiting status string as stored, null when absent.
             */
            public String getWaiting_status() {
                return waiting_status;
            }

            public void setWaiting_status(String waiting_status) {
                this.waiting_status = waiting_status;
            }
        }
    }
}
