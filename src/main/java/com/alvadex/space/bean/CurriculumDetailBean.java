/*
 * Holds the class booking page response: error and message, then one DataBean with class details,
 * booked participants and a seat map. The map is a list of rows, each holding a list of
 * ColumnsBean seats, so a seat is reached as getMap().get(row).getColumns().get(col). Inside
 * DataBean only book_num is an int and the other fields are strings or lists. Fields have getters
 * only and are filled by reflection from the response.
 */
package com.alvadex.space.bean;

import java.util.List;

/**
 * Response of ?c=apiClass&m=book_page (class detail and seat map).
 */
public class CurriculumDetailBean {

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

        private String start_time;
        private String minute;
        private String location_name;
        private String is_cycle;
        private String thumb_url;
        private String large_url;
        private String level_name;
        private String coach_name;
        /**
         * limit_num and reserve_limit arrive as strings, so any comparison against book_num needs
         * parsing first.
         */
        private String limit_num;
        private String reserve_limit;
        private String classState;
        private String reserved_book_id;
        /**
         * An int, so a response without this key leaves it at 0 rather than null.
         */
        private int book_num;
        private List<BooksBean> books;
        private List<MapBean> map;
        /**
         * These flag fields are plain strings, and callers compare their text.
         */
        private String isShowChs;
        private String isShowEng;
        private String is_phone;
        private String is_photograph;
        private String eng_chs;

        public String getStart_time() {
            return start_time;
        }

        public String getMinute() {
            return minute;
        }

        public String getLocation_name() {
            return location_name;
        }

        public String getIs_cycle() {
            return is_cycle;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public String getLarge_url() {
            return large_url;
        }

        public String getLevel_name() {
            return level_name;
        }

        public String getCoach_name() {
            return coach_name;
        }

        public String getLimit_num() {
            return limit_num;
        }

        public String getReserve_limit() {
            return reserve_limit;
        }

        public String getClassState() {
            return classState;
        }

        public String getReserved_book_id() {
            return reserved_book_id;
        }

        public int getBook_num() {
            return book_num;
        }

        public List<BooksBean> getBooks() {
            return books;
        }

        public List<MapBean> getMap() {
            return map;
        }

        public String getIsShowChs() {
            return isShowChs;
        }

        public String getIsShowEng() {
            return isShowEng;
        }

        public String getIs_phone() {
            return is_phone;
        }

        public String getIs_photograph() {
            return is_photograph;
        }

        public String getEng_chs() {
            return eng_chs;
        }

        /**
         * One booked participant; only the avatar URL is mapped.
         */
        public static class BooksBean {

            private String self_avatarsrc;

            public String getSelf_avatarsrc() {
                return self_avatarsrc;
            }
        }

        /**
         * One row of the seat map.
         */
        public static class MapBean {

            private List<ColumnsBean> columns;

            public List<ColumnsBean> getColumns() {
                return columns;
            }

            /**
             * st: "1" taken, "-1" taken by me, else free.
             */
            public static class ColumnsBean {

                /**
                 * st is compared as text, so "-1" and "1" are distinct values; seatNo is an int
                 * and reads 0 when the key is missing.
                 */
                private String st;
                private int seatNo;

                public String getSt() {
                    return st;
                }

                public int getSeatNo() {
                    return seatNo;
                }
            }
        }
    }
}
