/*
 * Models a response carrying an error code, a message and a list of scheduled class entries, each
 * with times, ids, limits, flags, theme data and a nested pair of staff names. Every type here is
 * a plain holder: setters store what they are given without checks or copies, and getters hand
 * back the same references, so a list or StaffNamesBean read from one object and then changed is
 * changed for every holder of it. No type declares serialVersionUID, so Java serialization
 * computes one from the class shape, and adding, removing or retyping a field or accessor makes
 * deserializing earlier forms fail with InvalidClassException.
 */
package com.alvadex.space.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holds an int error code, a message and a list of class entries. It and the nested DataBean and
 * StaffNamesBean implement Serializable.
 */
public class CurriculumBean implements Serializable{

    /**
     * An int, so it reads 0 until setError runs; which values mean failure is not decided in this
     * class.
     */
    private int error;
    private String message;
    /**
     * Null until setData is called, so a caller iterating getData() must handle null as well as an
     * empty list. List itself is not Serializable, so the runtime list (an ArrayList, for example)
     * must be serializable for a CurriculumBean to serialize.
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

    /**
     * Keeps the passed list itself, so later adds or removes on the caller's list show up through
     * getData, and passing null clears the entries.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Serializing a DataBean writes every field, so each must hold a serializable value at that
     * moment: Strings and ints always do, staff_names does because StaffNamesBean implements
     * Serializable, and m_ticket_no depends on the object stored there.
     */
    public static class DataBean implements Serializable {

        /**
         * id and most other identifiers here are Strings, so equality is textual: "07".equals("7")
         * is false. cms_event_id and class_id are the int exceptions and read 0 when never set.
         */
        private String id;
        private String type;
        private int cms_event_id;
        private String class_schedule_id;
        /**
         * Times are kept as raw Strings. No parsing, format check or start-before-end check
         * happens in this class, so any ordering or duration must be worked out by the caller.
         */
        private String start_time;
        private String end_time;
        private int class_id;
        private String class_name;
        private String staff_id;
        private String agent_staff_id;
        private String location_id;
        private String room_id;
        private String songlist_id;
        private String state;
        private String build_ts;
        private String alter_ts;
        /**
         * Flags named is_* are Strings here, except is_theme and is_themeclass, which are ints. No
         * flag is converted to boolean, so callers compare the text themselves, and a null flag
         * can mean it was never set.
         */
        private String is_ignore_map;
        /**
         * limit, reserve_limit, total_limit, waiting, consumin_num and minute are Strings, so they
         * must be parsed before arithmetic, and Integer.parseInt throws NumberFormatException for
         * null or non-numeric text. book_num and waiting_num are ints and start at 0.
         */
        private String limit;
        private String reserve_limit;
        private String publish_time;
        private String total_limit;
        private String waiting;
        private String is_preview;
        private String free_trial;
        private String consumin_num;
        private String minute;
        private String chs;
        private String eng;
        private String chs_eng;
        private String eng_chs;
        private String categoryName;
        /**
         * Null unless setStaff_names was called, so a chain like getStaff_names().getName_chs()
         * throws NullPointerException on an entry that carries no staff names.
         */
        private StaffNamesBean staff_names;
        /**
         * Stored as plain text. Nothing here checks that it is a valid URL, and null or empty
         * values pass through unchanged.
         */
        private String classImageUrl;
        private String language;
        private String classDifficulty;
        private String classType;
        private String is_photograph;
        private String is_phone;
        /**
         * Declared as Object, while ticket_no is a String, so its getter gives no type. A caller
         * must check with instanceof before casting, and a non-serializable value here makes
         * serializing the entry throw NotSerializableException.
         */
        private Object m_ticket_no;
        private String membership_id;
        private String trade_id;
        private String merge_id;
        private String ticket_no;
        private String room_schedule_id;
        private String is_translation_c;
        private String is_translation_ce;
        private String is_translation_e;
        private String is_translation_ec;
        /**
         * A separate String from staff_names; nothing here derives one from the other.
         */
        private String coachName;
        private int book_num;
        /**
         * Independent of state above: the two are separate Strings, and no setter updates the
         * other.
         */
        private String classState;
        private String theme_name;
        private String theme_icon;
        private int is_theme;
        private int is_themeclass;
        private int waiting_num;

        /**
         * Accessors keep each field's spelling after get or set, for example getClass_schedule_id
         * for class_schedule_id and getCoachName for coachName. Renaming a field therefore means
         * renaming its pair and every caller.
         */
        public String getClass_schedule_id() {
            return class_schedule_id;
        }

        public void setClass_schedule_id(String class_schedule_id) {
            this.class_schedule_id = class_schedule_id;
        }

        public int getClass_id() {
            return class_id;
        }

        public void setClass_id(int class_id) {
            this.class_id = class_id;
        }

        public String getSonglist_id() {
            return songlist_id;
        }

        public void setSonglist_id(String songlist_id) {
            this.songlist_id = songlist_id;
        }

        public String getStaff_id() {
            return staff_id;
        }

        public void setStaff_id(String staff_id) {
            this.staff_id = staff_id;
        }

        public String getAgent_staff_id() {
            return agent_staff_id;
        }

        public void setAgent_staff_id(String agent_staff_id) {
            this.agent_staff_id = agent_staff_id;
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

        public String getTicket_no() {
            return ticket_no;
        }

        public void setTicket_no(String ticket_no) {
            this.ticket_no = ticket_no;
        }

        public String getRoom_schedule_id() {
            return room_schedule_id;
        }

        public void setRoom_schedule_id(String room_schedule_id) {
            this.room_schedule_id = room_schedule_id;
        }

        public String getIs_ignore_map() {
            return is_ignore_map;
        }

        public void setIs_ignore_map(String is_ignore_map) {
            this.is_ignore_map = is_ignore_map;
        }

        public String getIs_translation_c() {
            return is_translation_c;
        }

        public void setIs_translation_c(String is_translation_c) {
            this.is_translation_c = is_translation_c;
        }

        public String getIs_translation_ce() {
            return is_translation_ce;
        }

        public void setIs_translation_ce(String is_translation_ce) {
            this.is_translation_ce = is_translation_ce;
        }

        public String getIs_translation_e() {
            return is_translation_e;
        }

        public void setIs_translation_e(String is_translation_e) {
            this.is_translation_e = is_translation_e;
        }

        public String getIs_photograph() {
            return is_photograph;
        }

        public void setIs_photograph(String is_photograph) {
            this.is_photograph = is_photograph;
        }

        public String getIs_phone() {
            return is_phone;
        }

        public void setIs_phone(String is_phone) {
            this.is_phone = is_phone;
        }

        public String getIs_translation_ec() {
            return is_translation_ec;
        }

        public void setIs_translation_ec(String is_translation_ec) {
            this.is_translation_ec = is_translation_ec;
        }

        public String getTotal_limit() {
            return total_limit;
        }

        public void setTotal_limit(String total_limit) {
            this.total_limit = total_limit;
        }

        public String getWaiting() {
            return waiting;
        }

        public void setWaiting(String waiting) {
            this.waiting = waiting;
        }

        public String getReserve_limit() {
            return reserve_limit;
        }

        public void setReserve_limit(String reserve_limit) {
            this.reserve_limit = reserve_limit;
        }

        public String getFree_trial() {
            return free_trial;
        }

        public void setFree_trial(String free_trial) {
            this.free_trial = free_trial;
        }

        public String getIs_preview() {
            return is_preview;
        }

        public void setIs_preview(String is_preview) {
            this.is_preview = is_preview;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }

        public String getState() {
            return state;
        }

        /**
         * Accepts any String, including null; no set of allowed states is enforced here.
         */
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

        public String getLocation_id() {
            return location_id;
        }

        public void setLocation_id(String location_id) {
            this.location_id = location_id;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public Object getM_ticket_no() {
            return m_ticket_no;
        }

        public void setM_ticket_no(Object m_ticket_no) {
            this.m_ticket_no = m_ticket_no;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getCms_event_id() {
            return cms_event_id;
        }

        public void setCms_event_id(int cms_event_id) {
            this.cms_event_id = cms_event_id;
        }

        public String getClassType() {
            return classType;
        }

        public void setClassType(String classType) {
            this.classType = classType;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public int getIs_themeclass() {
            return is_themeclass;
        }

        public void setIs_themeclass(int is_themeclass) {
            this.is_themeclass = is_themeclass;
        }

        public int getIs_theme() {
            return is_theme;
        }

        /**
         * Takes an int, unlike the String is_* setters, so a caller copying flags between entries
         * must convert at this pair and at setIs_themeclass.
         */
        public void setIs_theme(int is_theme) {
            this.is_theme = is_theme;
        }

        public String getMinute() {
            return minute;
        }

        public void setMinute(String minute) {
            this.minute = minute;
        }

        public String getConsumin_num() {
            return consumin_num;
        }

        public void setConsumin_num(String consumin_num) {
            this.consumin_num = consumin_num;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getClassDifficulty() {
            return classDifficulty;
        }

        public void setClassDifficulty(String classDifficulty) {
            this.classDifficulty = classDifficulty;
        }

        public String getLimit() {
            return limit;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public String getChs() {
            return chs;
        }

        public void setChs(String chs) {
            this.chs = chs;
        }

        public String getEng() {
            return eng;
        }

        public void setEng(String eng) {
            this.eng = eng;
        }

        public String getChs_eng() {
            return chs_eng;
        }

        public void setChs_eng(String chs_eng) {
            this.chs_eng = chs_eng;
        }

        public String getEng_chs() {
            return eng_chs;
        }

        public void setEng_chs(String eng_chs) {
            this.eng_chs = eng_chs;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getCoachName() {
            return coachName;
        }

        public void setCoachName(String coachName) {
            this.coachName = coachName;
        }

        public int getBook_num() {
            return book_num;
        }

        public void setBook_num(int book_num) {
            this.book_num = book_num;
        }

        public int getWaiting_num() {
            return waiting_num;
        }

        /**
         * The int waiting_num and the String waiting are separate fields, and setting one leaves
         * the other unchanged: setWaiting_num(3) does not alter getWaiting().
         */
        public void setWaiting_num(int waiting_num) {
            this.waiting_num = waiting_num;
        }

        public String getClassState() {
            return classState;
        }

        public void setClassState(String classState) {
            this.classState = classState;
        }

        public String getTheme_name() {
            return theme_name;
        }

        public void setTheme_name(String theme_name) {
            this.theme_name = theme_name;
        }

        public String getTheme_icon() {
            return theme_icon;
        }

        public void setTheme_icon(String theme_icon) {
            this.theme_icon = theme_icon;
        }

        /**
         * Returns the stored instance itself, so setting a name on the result changes this entry.
         */
        public StaffNamesBean getStaff_names() {
            return staff_names;
        }

        public void setStaff_names(StaffNamesBean staff_names) {
            this.staff_names = staff_names;
        }

        public String getClassImageUrl() {
            return classImageUrl;
        }

        public void setClassImageUrl(String classImageUrl) {
            this.classImageUrl = classImageUrl;
        }

        /**
         * Two name Strings, both null until set. It implements Serializable so that a DataBean
         * holding one can be written.
         */
        public static class StaffNamesBean implements Serializable {

            private String name_chs;
            private String name_eng;

            public String getName_chs() {
                return name_chs;
            }

            public void setName_chs(String name_chs) {
                this.name_chs = name_chs;
            }

            public String getName_eng() {
                return name_eng;
            }

            public void setName_eng(String name_eng) {
                this.name_eng = name_eng;
            }
        }
    }
}
