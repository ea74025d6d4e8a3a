/*
 * Wraps the FAQ reply as a bare data list of FAQContentDataBean entries.
 */
package com.alvadex.space.bean.faq;

import java.util.List;

/**
 * Response of ?c=cms&m=getFaq.
 */
public class FAQContentBean {

    private List<FAQContentDataBean> data;

    public List<FAQContentDataBean> getData() {
        return data;
    }
}
