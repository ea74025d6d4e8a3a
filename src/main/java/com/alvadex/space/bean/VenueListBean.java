/*
 * Holds only a list of venues, each with a string id, name, city and image; with no error field, a
 * failed reply shows as null data.
 */
package com.alvadex.space.bean;

import java.util.List;

/**
 * Response of ?c=apiSetting&m=get_locations and get_locations_v2.
 */
public class VenueListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A string id, as in LoginSuccessBean, so the two compare with equals.
         */
        private String location_id;
        private String name;
        private String city;
        private String img;

        public String getLocation_id() {
            return location_id;
        }

        public String getName() {
            return name;
        }

        public String getCity() {
            return city;
        }

        public String getImg() {
            return img;
        }
    }
}
