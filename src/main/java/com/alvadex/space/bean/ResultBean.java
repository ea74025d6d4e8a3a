package com.alvadex.space.bean;

/**
 * Bare envelope; every response is parsed as this, so it must not declare a typed data field.
 */
public class ResultBean {

    private int error;

    public int getError() {
        return error;
    }
}
