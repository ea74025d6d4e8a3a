// Stand-in for FlowLayout's TagFlowLayout: adapter-driven tags that toggle on tap, with a selection limit.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedHashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private final Set<Integer> mSelected = new LinkedHashSet<>();
    private TagAdapter mAdapter;
    private int mMaxSelect = -1;
    private OnTagClickListener mListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }

    /** -1: no limit. */
    public void setMaxSelectCount(int count) {
        mMaxSelect = count;
    }

    public void setAdapter(TagAdapter adapter) {
        mAdapter = adapter;
        adapter.mLayout = this;
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mAdapter;
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        mSelected.clear();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            View tag = mAdapter.getView(this, i, mAdapter.getItem(i));
            final TagView frame = new TagView(getContext());
            tag.setDuplicateParentStateEnabled(true);
            frame.setLayoutParams(tag.getLayoutParams() != null ? tag.getLayoutParams() : generateDefaultLayoutParams());
            frame.addView(tag, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            addView(frame);
            if (mAdapter.mChecked.contains(i)) check(i, frame, true);
            frame.setOnClickListener(v -> {
                doSelect(frame, position);
                if (mListener != null) mListener.onTagClick(frame, position, this);
            });
        }
    }

    private void doSelect(TagView frame, int position) {
        if (frame.isChecked()) {
            check(position, frame, false);
        } else if (mMaxSelect == 1 && mSelected.size() == 1) {
            int old = mSelected.iterator().next();
            check(old, (TagView) getChildAt(old), false);
            check(position, frame, true);
        } else if (mMaxSelect <= 0 || mSelected.size() < mMaxSelect) {
            check(position, frame, true);
        }
    }

    private void check(int position, TagView frame, boolean checked) {
        frame.setChecked(checked);
        if (checked) {
            mSelected.add(position);
            mAdapter.onSelected(position, frame.getChildAt(0));
        } else {
            mSelected.remove(position);
            mAdapter.unSelected(position, frame.getChildAt(0));
        }
    }
}
