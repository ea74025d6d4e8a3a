/*
 * Holds a coach-list response made of an error code, a message and a list of coach entries.
 * RBCoachAdapter takes lists of these entries and shows categorys, coach_name and thumb_url from
 * each one. Every entry field, ids and flags included, is a String, so any numeric or yes/no
 * meaning is read by callers from the text. Only plain getters and setters are present, with no
 * conversion or checking.
 */
package com.alvadex.space.bean;

import java.util.List;

public class CoachListBean {

    private int error;
    private String message;
    /**
     * RBCoachAdapter receives lists of these entries through setCoachData, so a null here is what
     * yields an empty adapter when passed as the only list.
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
     * One coach entry. Fields left unset stay null, and RBCoachAdapter passes those nulls straight
     * to its text views and to Glide.
     */
    public static class DataBean {
        /**
         * cms_coach_id, staff_id, location_id and id are separate string ids, and none is derived
         * from another.
         */
        private String cms_coach_id;
        private String staff_id;
        private String build_ts;
        /**
         * Loaded into each adapter row's image. When it fails to load, the adapter shows img12
         * instead.
         */
        private String thumb_url;
        private String large_url;
        private String state;
        private String location_id;
        /**
         * Shown in the adapter row's type text as one string, unsplit.
         */
        private String categorys;
        /**
         * coach_name and name are separate fields, and the adapter displays coach_name.
         */
        private String coach_name;
        private String name;
        private String id;
        private String alter_ts;
        /**
         * is_top and is_show_songlist are string flags, so any test on them is a text comparison.
         */
        private String is_top;
        private String is_show_songlist;
        private String songlist_no;
        /**
         * thumb_code and large_code are held apart from thumb_url and large_url.
         */
        private String thumb_code;
        private String large_code;
        /**
         * songlist_link and songlist_no are independent of is_show_songlist here.
         */
        private String songlist_link;

        public String getCms_coach_id() {
            return cms_coach_id;
        }

        public void setCms_coach_id(String cms_coach_id) {
            this.cms_coach_id = cms_coach_id;
        }

        public String getStaff_id() {
            return staff_id;
        }

        public void setStaff_id(String staff_id) {
            this.staff_id = staff_id;
        }

        public String getIs_top() {
            return is_top;
        }

        public void setIs_top(String is_top) {
            this.is_top = is_top;
        }

        public String getIs_show_songlist() {
            return is_show_songlist;
        }

        public void setIs_show_songlist(String is_show_songlist) {
            this.is_show_songlist = is_show_songlist;
        }

        public String getSonglist_no() {
            return songlist_no;
        }

        public void setSonglist_no(String songlist_no) {
            this.songlist_no = songlist_no;
        }

        public String getThumb_code() {
            return thumb_code;
        }

        public void setThumb_code(String thumb_code) {
            this.thumb_code = thumb_code;
        }

        public String getLarge_code() {
            return large_code;
        }

        public void setLarge_code(String large_code) {
            this.large_code = large_code;
        }

        public String getSonglist_link() {
            return songlist_link;
        }

        public void setSonglist_link(String songlist_link) {
            this.songlist_link = songlist_link;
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

        public String getLocation_id() {
            return location_id;
        }

        public void setLocation_id(String location_id) {
            this.location_id = location_id;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public void setThumb_url(String thumb_url) {
            this.thumb_url = thumb_url;
        }

        public String getLarge_url() {
            return large_url;
        }

        public void setLarge_url(String large_url) {
            this.large_url = large_url;
        }

        /**
         * Read by RBCoachAdapter for each row it binds.
         */
        public String getCategorys() {
            return categorys;
        }

        public void setCategorys(String categorys) {
            this.categorys = categorys;
        }

        public String getCoach_name() {
            return coach_name;
        }

        public void setCoach_name(String coach_name) {
            this.coach_name = coach_name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the plain id string, kept apart from cms_coach_id and staff_id.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
