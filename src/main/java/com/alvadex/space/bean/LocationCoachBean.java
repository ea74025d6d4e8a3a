/*
 * Holds an error code and a list of items, each an id and name inherited from TypesBean.DataBean
 * plus an image URL string.
 */
package com.alvadex.space.bean;

import java.util.List;

/**
 * Response of ?c=apiSetting&m=get_locationcoach.
 */
public class LocationCoachBean {

    private int error;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Sharing the TypesBean item base lets code that reads id and name take these items too.
     */
    public static class DataBean extends TypesBean.DataBean {

        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
