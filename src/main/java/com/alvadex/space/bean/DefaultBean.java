package com.alvadex.space.bean;

/**
 * Envelope whose data is not read.
 */
public class DefaultBean extends ResultBean {

    private String message;
    private Object data;

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
