/*
 * Models the type category reply: error, message and a list of id and name pairs.
 */
package com.alvadex.space.bean;

import java.util.List;

/**
 * Response of ?c=apiSetting&m=get_typecategorys.
 */
public class TypesBean {

    private int error;
    private String message;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Base item for LocationCoachBean.DataBean and, through it, the filter values in
     * SelectedConditionsBean, so changing its fields changes those types too.
     */
    public static class DataBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
