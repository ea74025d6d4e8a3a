/*
 * Holds the home page response as a list of DataBean, each carrying a top banner list, a category
 * list and four single bottom images. Every image type gets imgurl through CategorylistBean, and
 * only TopBannerBean adds a link type and a link id.
 */
package com.alvadex.space.bean;

import java.util.List;

/**
 * Response of ?c=cms&m=getHome (home page images).
 */
public class HomeImgBean {

    /**
     * A list, so even a single home block arrives as a one-element list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private List<TopBannerBean> top_banner;
        private List<CategorylistBean> categorylist;
        private BottomCoachBean bottom_coach;
        private BottomDashiBean bottom_dashi;
        private BottomEventBean bottom_event;
        private BottomShopBean bottom_shop;

        public List<TopBannerBean> getTop_banner() {
            return top_banner;
        }

        public List<CategorylistBean> getCategorylist() {
            return categorylist;
        }

        public BottomCoachBean getBottom_coach() {
            return bottom_coach;
        }

        public BottomDashiBean getBottom_dashi() {
            return bottom_dashi;
        }

        public BottomEventBean getBottom_event() {
            return bottom_event;
        }

        public BottomShopBean getBottom_shop() {
            return bottom_shop;
        }

        public static class CategorylistBean {

            private String imgurl;

            public String getImgurl() {
                return imgurl;
            }
        }

        /**
         * Extends CategorylistBean for imgurl and adds linktype and linkid, both strings that are
         * not interpreted here.
         */
        public static class TopBannerBean extends CategorylistBean {

            private String linktype;
            private String linkid;

            public String getLinktype() {
                return linktype;
            }

            public String getLinkid() {
                return linkid;
            }
        }

        /**
         * The four bottom types are empty subclasses, each a single image object carrying only
         * imgurl.
         */
        public static class BottomCoachBean extends CategorylistBean {
        }

        public static class BottomDashiBean extends CategorylistBean {
        }

        public static class BottomEventBean extends CategorylistBean {
        }

        public static class BottomShopBean extends CategorylistBean {
        }
    }
}
