/*
 * Models the news reply: a list of news items, each with text, an image source and a link id and
 * type.
 */
package com.alvadex.space.bean;

import java.util.List;

/**
 * Response of ?c=apiJpush&m=getSpaceNews; likes and member_likes sit beside data.
 */
public class SpceNewsInfoBean {

    /**
     * likes is a string while member_likes is an int; a missing member_likes reads as 0.
     */
    private String likes;
    private int member_likes;
    private List<DataBean> data;

    public String getLikes() {
        return likes;
    }

    public int getMember_likes() {
        return member_likes;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String news_info;
        private String news_img_src;
        /**
         * Both link fields are strings, so checks on them must use equals.
         */
        private String link_id;
        private String link_type;

        public String getNews_info() {
            return news_info;
        }

        public String getNews_img_src() {
            return news_img_src;
        }

        public String getLink_id() {
            return link_id;
        }

        public String getLink_type() {
            return link_type;
        }
    }
}
