/*
 * Binds DummyItem entries to plain TextViews built in code. onCreateViewHolder makes one padded,
 * full-width TextView per holder, and onBindViewHolder sets the item's content on it. The item
 * count follows the list passed to the constructor, which is held by reference.
 */
package com.alvadex.space.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 每项一行文字（DummyItem.content）。
 */
public class MyItemRecyclerViewAdapter extends RecyclerView.Adapter<MyItemRecyclerViewAdapter.ViewHolder> {
    private final List<DummyContent.DummyItem> mValues;

    public MyItemRecyclerViewAdapter(List<DummyContent.DummyItem> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        // 16dp converted to pixels using the display density; for example, density 2.0 gives 32px
        // on every side.
        int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        // RecyclerView.LayoutParams makes the row span the list width while its height wraps the
        // text.
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(tv);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mContentView.setText(mValues.get(position).content);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mContentView;

        ViewHolder(TextView view) {
            super(view);
            mContentView = view;
        }
    }
}
