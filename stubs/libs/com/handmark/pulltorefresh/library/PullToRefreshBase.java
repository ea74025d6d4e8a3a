// Stand-in for Android-PullToRefresh's PullToRefreshBase: wraps a list, refreshes on a pull at either end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {
    /**
     * Only two of the library's modes exist here; it also has DISABLED, PULL_FROM_END and
     * MANUAL_REFRESH_ONLY.
     */
    public enum Mode {PULL_FROM_START, BOTH}

    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    final TextView mHeader;
    private final TextView mFooter;
    private final T mView;
    private final int mSlop, mPullDistance;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing, mPulling;
    private float mDownY;
    private CharSequence mLabel;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = loadingView(context);
        mFooter = loadingView(context);
        mView = createRefreshableView(context, attrs);
        mView.setId(android.R.id.list);
        if (mHeader.getParent() == null) addView(mHeader);
        addView(mView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter);
    }

    private TextView loadingView(Context context) {
        TextView v = new TextView(context);
        int pad = mPullDistance / 4;
        v.setPadding(pad, pad, pad, pad);
        v.setGravity(Gravity.CENTER);
        v.setVisibility(GONE);
        return v;
    }

    /** The inner list; a list may take mHeader as its own header view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        mView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mView.setOnItemClickListener(listener);
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return label -> {
            mLabel = label;
            updateText();
        };
    }

    /** Starts a refresh from the top, as a pull down would. */
    public void setRefreshing() {
        if (!mRefreshing) refresh(true);
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    private void updateText() {
        String text = "正在加载...";
        if (!TextUtils.isEmpty(mLabel)) text += "\n" + mLabel;
        mHeader.setText(text);
        mFooter.setText(text);
    }

    private void refresh(boolean fromStart) {
        mRefreshing = true;
        updateText();
        (fromStart ? mHeader : mFooter).setVisibility(VISIBLE);
        if (mListener == null) return;
        if (fromStart) mListener.onPullDownToRefresh(this);
        else mListener.onPullUpToRefresh(this);
    }

    /** 1 for a pull down at the top, -1 for a pull up at the bottom (mode BOTH), else 0. */
    private int pull(float dy, float min) {
        if (mRefreshing) return 0;
        if (dy > min && !mView.canScrollVertically(-1)) return 1;
        if (dy < -min && mMode == Mode.BOTH && !mView.canScrollVertically(1)) return -1;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
            mPulling = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !mPulling) {
            mPulling = pull(e.getY() - mDownY, mSlop) != 0;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            // The loading text appears only after the finger is lifted past the threshold; the
            // library instead moves its loading layout with the finger during the pull.
            int dir = pull(e.getY() - mDownY, mPullDistance);
            if (dir != 0) refresh(dir > 0);
            mPulling = false;
        }
        return true;
    }
}
