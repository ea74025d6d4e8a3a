/*
 * Shows a list of songs, each with cover image, song name and singer. The songs come from one of
 * two bean lists. Whenever songlist is non-null it is used and list is ignored, and getCount,
 * getItem and getView all apply that same rule. Covers load through Glide, which puts a fallback
 * drawable in place when a load fails. A ViewHolder kept in each row's tag saves repeated view
 * lookups.
 */
package com.alvadex.space.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.bean.CoachInfoBean;
import com.alvadex.space.bean.GreatMasterInfoBean;

import java.util.List;

public class CoachInfoAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;

    /**
     * Used only while songlist is null.
     */
    List<GreatMasterInfoBean.DataBean.SonglistBean> list;
    /**
     * Takes precedence over list whenever it is non-null, even when empty.
     */
    private List<CoachInfoBean.DataBean.SonglistBean> songlist;

    /**
     * Replaces both sources at once. Passing a non-null songlist hides list completely.
     */
    public void setData(List<GreatMasterInfoBean.DataBean.SonglistBean> list, List<CoachInfoBean.DataBean.SonglistBean> songlist) {
        this.list = list;
        this.songlist = songlist;
        inflater = LayoutInflater.from(mContext);
    }


    public CoachInfoAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Example: with an empty non-null songlist and a five-item list, the count is 0.
        return songlist != null ? (songlist != null ? songlist.size() : 0) : (list != null ? list.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return songlist != null ? (songlist == null ? position : songlist.get(position)) : (list == null ? position : list.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // A null parent means the root's layout_ attributes from the item layout are not
            // applied against the list.
            convertView = inflater.inflate(R.layout.item_coach_info, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Uses the same precedence as getCount, so position is in range for the list being drawn.
        if (songlist != null) {
            // Glide shows space_logo when the cover cannot be loaded.
            Glide.with(mContext)
                    .load(songlist.get(position).getSongpic())
                    .error(R.drawable.space_logo)
                    .into(holder.image);
            holder.title_tv.setText(songlist.get(position).getSong_name());
            holder.content_tv.setText(songlist.get(position).getSinger());
        } else if (list != null) {
            Glide.with(mContext)
                    .load(list.get(position).getSongpic())
                    .error(R.drawable.space_logo)
                    .into(holder.image);
            holder.title_tv.setText(list.get(position).getSong_name());
            holder.content_tv.setText(list.get(position).getSinger());
        }

        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView title_tv;
        TextView content_tv;
    }
}
