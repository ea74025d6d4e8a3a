/*
 * Models a paged message response: an error code and a message around one DataBean, which holds a
 * total page count, four int counters in NumBean and a list of ListBean entries whose fields are
 * all Strings. Unlike CurriculumBean, data is a single object rather than a list. None of these
 * types implements Serializable, so writing one with ObjectOutputStream throws
 * NotSerializableException.
 */
package com.alvadex.space.bean;

import java.util.List;

public class MessageListBean {

    private int error;
    /**
     * Null until setData runs, so getData().getList() throws NullPointerException on a response
     * whose data was never set.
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

        private NumBean num;
        /**
         * An int, so it reads 0 both when never set and when set to 0. Nothing here tells the two
         * apart or checks the count against the list size.
         */
        private int total_page;
        /**
         * Keeps whatever list reference is set, null by default; no page size or ordering is
         * applied here.
         */
        private List<ListBean> list;

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public NumBean getNum() {
            return num;
        }

        public void setNum(NumBean num) {
            this.num = num;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Four independent int counters, each 0 until set. No total is derived here, so a caller
         * wanting the sum adds them, for example 2 + 0 + 5 + 1 = 8.
         */
        public static class NumBean {

            private int adv_msg_num;
            private int sys_msg_num;
            private int cus_msg_num;
            private int news_msg_num;

            public int getSys_msg_num() {
                return sys_msg_num;
            }

            public void setSys_msg_num(int sys_msg_num) {
                this.sys_msg_num = sys_msg_num;
            }

            public int getAdv_msg_num() {
                return adv_msg_num;
            }

            public void setAdv_msg_num(int adv_msg_num) {
                this.adv_msg_num = adv_msg_num;
            }

            public int getCus_msg_num() {
                return cus_msg_num;
            }

            public void setCus_msg_num(int cus_msg_num) {
                this.cus_msg_num = cus_msg_num;
            }

            public int getNews_msg_num() {
                return news_msg_num;
            }

            public void setNews_msg_num(int news_msg_num) {
                this.news_msg_num = news_msg_num;
            }
        }

        public static class ListBean {

            private String jpush_id;
            /**
             * Dates and timestamps here are raw Strings with no parsing or format check, so any
             * sorting by them is textual unless the caller converts them.
             */
            private String timing_date;
            private String msg_tag_type;
            private String build_ts;
            private String msg;
            private String msg_tag;
            private String msg_title;
            /**
             * Stored as plain text. Nothing here checks it, and it may be null when an entry has
             * none.
             */
            private String news_img_src;

            public String getJpush_id() {
                return jpush_id;
            }

            public void setJpush_id(String jpush_id) {
                this.jpush_id = jpush_id;
            }

            public String getTiming_date() {
                return timing_date;
            }

            public void setTiming_date(String timing_date) {
                this.timing_date = timing_date;
            }

            public String getMsg_tag_type() {
                return msg_tag_type;
            }

            public void setMsg_tag_type(String msg_tag_type) {
                this.msg_tag_type = msg_tag_type;
            }

            public String getBuild_ts() {
                return build_ts;
            }

            public void setBuild_ts(String build_ts) {
                this.build_ts = build_ts;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public String getMsg_tag() {
                return msg_tag;
            }

            public void setMsg_tag(String msg_tag) {
                this.msg_tag = msg_tag;
            }

            public String getMsg_title() {
                return msg_title;
            }

            public void setMsg_title(String msg_title) {
                this.msg_title = msg_title;
            }

            public String getNews_img_src() {
                return news_img_src;
            }

            public void setNews_img_src(String news_img_src) {
                this.news_img_src = news_img_src;
            }
        }
    }
}
