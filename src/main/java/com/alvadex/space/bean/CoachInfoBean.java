/*
 * Holds the coach detail response: error and message, then one DataBean with text fields, image
 * URLs and a song list. Its song entries reuse GreatMasterInfoBean's song fields through
 * subclassing, so a field added there also appears here.
 */
package com.alvadex.space.bean;

import java.util.List;

/**
 * Response of ?c=apiCoach&m=getCoach.
 */
public class CoachInfoBean {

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

        private String songLink;
        private String name;
        private String slogan;
        private String thumb_url;
        private String large_url;
        private String category;
        /**
         * Null when the response has no songlist key.
         */
        private List<SonglistBean> songlist;

        public String getSongLink() {
            return songLink;
        }

        public String getName() {
            return name;
        }

        public String getSlogan() {
            return slogan;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public String getLarge_url() {
            return large_url;
        }

        public String getCategory() {
            return category;
        }

        public List<SonglistBean> getSonglist() {
            return songlist;
        }

        /**
         * Empty subclass: link, songpic, song_name and singer are inherited, and this response
         * gets its own nested type name.
         */
        public static class SonglistBean extends GreatMasterInfoBean.DataBean.SonglistBean {
        }
    }
}
