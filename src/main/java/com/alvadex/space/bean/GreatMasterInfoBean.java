/*
 * Holds the event or topic detail response: error and message, then one DataBean with dates,
 * place, title, text, names, a song list, a schedule list and a DetailinfoBean. SonglistBean is
 * also the base of CoachInfoBean's song type, so its fields are shared by both responses. Fields
 * have getters only and are filled by reflection.
 */
package com.alvadex.space.bean;

import java.util.List;

/**
 * Response of ?c=apiEvent&m=doGetEvent (event or topic detail).
 */
public class GreatMasterInfoBean {

    private int error;
    private String message;
    private DataBean data;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String large_url;
        /**
         * Dates are kept as the strings sent, and any parsing is left to the caller.
         */
        private String start_date;
        private String end_date;
        private String place;
        private String title;
        private String time;
        private String intro;
        private String sub_title;
        private String category_name;
        private String staff_name;
        private List<SonglistBean> songlist;
        private List<ClassesClassScheduleBean> classes_class_schedule;
        /**
         * A single object rather than a list; it is null when the response lacks the key.
         */
        private DetailinfoBean detailinfo;

        public String getLarge_url() {
            return large_url;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getPlace() {
            return place;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getIntro() {
            return intro;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getCategory_name() {
            return category_name;
        }

        public String getStaff_name() {
            return staff_name;
        }

        public List<SonglistBean> getSonglist() {
            return songlist;
        }

        public List<ClassesClassScheduleBean> getClasses_class_schedule() {
            return classes_class_schedule;
        }

        public DetailinfoBean getDetailinfo() {
            return detailinfo;
        }

        /**
         * CoachInfoBean.DataBean.SonglistBean inherits these fields, so renaming one changes how
         * both responses are mapped.
         */
        public static class SonglistBean {

            private String link;
            private String songpic;
            private String song_name;
            private String singer;

            public String getLink() {
                return link;
            }

            public String getSongpic() {
                return songpic;
            }

            public String getSong_name() {
                return song_name;
            }

            public String getSinger() {
                return singer;
            }
        }

        /**
         * No fields, so each schedule entry becomes an empty object and only the list's size
         * carries information.
         */
        public static class ClassesClassScheduleBean {
        }

        /**
         * HTML fragments, one per detail tab.
         */
        public static class DetailinfoBean {

            /**
             * A key missing from the response leaves its field null.
             */
            private String detail_about;
            private String detail_info;
            private String detail_content;
            private String detail_price;

            public String getDetail_about() {
                return detail_about;
            }

            public String getDetail_info() {
                return detail_info;
            }

            public String getDetail_content() {
                return detail_content;
            }

            public String getDetail_price() {
                return detail_price;
            }
        }
    }
}
