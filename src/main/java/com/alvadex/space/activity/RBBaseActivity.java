/*
 * Base class for the app's activities. mContext is set before the superclass onCreate runs, and
 * initUI and initValue are empty hooks that each subclass calls from its own onCreate.
 */
package com.alvadex.space.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 所有页面的基类：mContext 指向页面本身，initUI/initValue 由子类按需重写。
 */
public class RBBaseActivity extends AppCompatActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    public void initUI() {
    }

    public void initValue() {
    }

    /** 系统状态栏高度（px） */
    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform dimen by name and returns 0 when the id is not found.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
