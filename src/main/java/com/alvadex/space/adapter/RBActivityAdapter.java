/*
 * Backs a list of class entries from GreatEventsBean. Each row is inflated from item_activity, and
 * its text and image views are cached in a ViewHolder stored as the row's tag so recycled rows
 * skip the lookups. The list is passed in the constructor and held by reference.
 */
package com.alvadex.space.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvadex.space.R;
import com.alvadex.space.bean.GreatEventsBean;

import java.util.List;

public class RBActivityAdapter extends BaseAdapter {

    Context mContext;

    /**
     * Must be non-null, because getCount and getItem call it directly.
     */
    List<GreatEventsBean.DataBean.ClassBean> list;

    LayoutInflater inflater;

    public RBActivityAdapter(Context mContext,List<GreatEventsBean.DataBean.ClassBean> list) {
        this.mContext= mContext;
        this.list = list;
        inflater=LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row gets its holder built and tagged; a recycled row gets its holder back from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // A null parent means the list does not resolve the root's layout_ attributes from
            // item_activity.
            convertView = inflater.inflate(R.layout.item_activity, null);
            holder.tvData = (TextView) convertView.findViewById(R.id.tvData);
            holder.sdwImage = (ImageView) convertView.findViewById(R.id.sdwImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    class ViewHolder {
        ImageView sdwImage;
        TextView tvData;
    }
}
