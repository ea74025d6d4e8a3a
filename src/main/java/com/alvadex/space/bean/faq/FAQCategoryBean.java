/*
 * Wraps the FAQ category reply as a bare data list of FAQCategoryDataBean entries, with no error
 * field.
 */
package com.alvadex.space.bean.faq;

import java.util.List;

/**
 * Response of ?c=cms&m=getFaqCategory.
 */
public class FAQCategoryBean {

    private List<FAQCategoryDataBean> data;

    public List<FAQCategoryDataBean> getData() {
        return data;
    }
}
