package com.alvadex.space.bean.wkdata;

import java.util.List;

/**
 * Response of ?c=apiLevel&m=getLevelList (days of a month).
 */
public class WKDataListBean {

    private int error;
    private List<WKDataBean> data;

    public List<WKDataBean> getData() {
        return data;
    }

    /**
     * True when the request succeeded and carried a day list.
     */
    public boolean available() {
        return error == 0 && data != null;
    }
}
