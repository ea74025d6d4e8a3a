/*
 * Holds the event list response. Only data is mapped, so any error or message in the reply is not
 * read through this class. DataBean's list comes from the JSON key "class", which cannot be a Java
 * field name.
 */
package com.alvadex.space.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Response of ?c=apiClass&m=getEventList.
 */
public class GreatEventsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The annotation maps the key "class" onto classX; the field can be renamed freely, but
         * without the annotation the list would stay null.
         */
        @SerializedName("class")
        private List<ClassBean> classX;

        public List<ClassBean> getClassX() {
            return classX;
        }

        /**
         * One event card: link URL, thumbnail, start time, title, mode and event id, all as
         * strings.
         */
        public static class ClassBean {

            private String url;
            private String thumb_url;
            private String start_time;
            private String title;
            private String mode;
            private String cms_event_id;

            public String getUrl() {
                return url;
            }

            public String getThumb_url() {
                return thumb_url;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getTitle() {
                return title;
            }

            public String getMode() {
                return mode;
            }

            public String getCms_event_id() {
                return cms_event_id;
            }
        }
    }
}
