/*
 * Models the venue-page reply as a list of venues, each with address and phone text, a
 * business-hours string, a list of image objects, map coordinates, a thumbnail URL and a name.
 */
package com.alvadex.space.bean;

import java.util.List;

/**
 * Response of ?c=cmsLocation&m=getCmsLocationList (venue pages).
 */
public class MyVenueListBean {

    /**
     * There is no error field here, so callers can only test data for null or empty.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String address;
        private String phone;
        private String business_hour;
        private List<ImageBean> image;
        /**
         * Coordinates are doubles; a missing key leaves them at 0.0, which is a real point on the
         * map, so 0 cannot signal absence.
         */
        private double latitude;
        private double longitude;
        private String thumb_url;
        private String name;

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getBusiness_hour() {
            return business_hour;
        }

        public List<ImageBean> getImage() {
            return image;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public String getName() {
            return name;
        }

        /**
         * Each image is an object with a url, so the list holds ImageBean items rather than plain
         * strings.
         */
        public static class ImageBean {

            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
