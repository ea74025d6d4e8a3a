/*
 * Feeds a grid of PersonalCenterBean cells, each showing its icon resource and text. The unread
 * count is fixed when the adapter is built, so showing a new count needs a new adapter. The badge
 * can appear only on the cell at MESSAGE_INDEX and only when that count is positive.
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
import com.alvadex.space.bean.PersonalCenterBean;

import java.util.List;

/**
 * 个人中心九宫格；“我的消息”（第 5 格）显示未读数。
 */
public class PersonalCenterAdapter extends BaseAdapter {
    /**
     * Zero-based index of the messages cell; if that entry moves in the data list, this constant
     * has to move with it.
     */
    private static final int MESSAGE_INDEX = 4;
    private final List<PersonalCenterBean> data;
    private final Context context;
    /**
     * Unread count; zero or a negative value hides the badge.
     */
    private final int numSize;

    public PersonalCenterAdapter(List<PersonalCenterBean> data, Context context, int numSize) {
        this.data = data;
        this.context = context;
        this.numSize = numSize;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are inflated once and then reused, so every view below is set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_center, parent, false);
        }
        PersonalCenterBean bean = data.get(position);
        ((ImageView) convertView.findViewById(R.id.icon_iv)).setImageResource(bean.getImg());
        ((TextView) convertView.findViewById(R.id.name_tv)).setText(bean.getText());
        TextView num_tv = (TextView) convertView.findViewById(R.id.num_tv);
        if (position == MESSAGE_INDEX && numSize > 0) {
            num_tv.setText(String.valueOf(numSize));
            num_tv.setVisibility(View.VISIBLE);
        } else {
            // The badge is hidden explicitly because a recycled view from the messages cell could
            // otherwise still show it.
            num_tv.setVisibility(View.GONE);
        }
        return convertView;
    }
}
