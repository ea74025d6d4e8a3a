/*
 * Stores the host once onAttach runs, so mActivity and mContext are null before attach; subclasses
 * implement the two init hooks and may size views by the status bar height.
 */
package com.alvadex.space.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * 所有碎片的基类：mActivity/mContext 指向宿主页面，子类自行调用 initUI/initValue。
 */
public abstract class RBBaseFragment extends Fragment {
    protected AppCompatActivity mActivity;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        mActivity = (AppCompatActivity) context;
        mContext = context;
    }

    public abstract void initUI();

    public abstract void initValue();

    /** 系统状态栏高度（px） */
    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
