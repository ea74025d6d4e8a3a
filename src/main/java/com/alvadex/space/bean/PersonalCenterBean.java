package com.alvadex.space.bean;

/**
 * One cell of the personal-center grid: an icon and a label, both resource ids.
 */
public class PersonalCenterBean {

    private int img;
    private int text;

    public PersonalCenterBean(int img, int text) {
        this.img = img;
        this.text = text;
    }

    public int getImg() {
        return img;
    }

    public int getText() {
        return text;
    }
}
