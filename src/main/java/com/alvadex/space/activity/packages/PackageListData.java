/*
 * Holds one row of a package list: either a pair of store entries shown side by side, or a title
 * row with a subtitle. Which constructor built the row decides what isTitle reports.
 */
package com.alvadex.space.activity.packages;

import com.alvadex.space.bean.PackageStoreListBean;

public class PackageListData {
    private PackageStoreListBean.DataBean data1;
    private PackageStoreListBean.DataBean data2;
    private String title;
    private String subTitle;
    /**
     * Stays false for pair rows, so isTitle never returns null.
     */
    private Boolean isTitle=false;

    public PackageListData(PackageStoreListBean.DataBean data1, PackageStoreListBean.DataBean data2) {
        this.data1 = data1;
        this.data2 = data2;
    }

    public PackageListData(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
        this.isTitle=true;
    }

    public PackageStoreListBean.DataBean getData1() {
        return data1;
    }

    public PackageStoreListBean.DataBean getData2() {
        return data2;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Boolean isTitle() {
        return isTitle;
    }
}
