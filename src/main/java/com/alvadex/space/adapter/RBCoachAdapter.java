/*
 * Feeds coach rows to a list view from one of two lists of coach entries that are handed in
 * together through setCoachData. Whenever dataCoach is non-null it is used, and list is used only
 * when dataCoach is null. getCount, getItem and getView all make the same choice, so the row count
 * and the rows drawn come from the same list. Each row's views are looked up once, cached in a
 * ViewHolder stored as the row's tag, and refilled with category, coach name and thumbnail on
 * every bind.
 */
package com.alvadex.space.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvadex.space.R;
import com.alvadex.space.bean.CoachListBean;

import java.util.List;

public class RBCoachAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context mContext;

    /**
     * Takes priority over list whenever it is non-null, even when empty. An empty dataCoach
     * therefore gives zero rows, even if list has items.
     */
    List<CoachListBean.DataBean> dataCoach;
    List<CoachListBean.DataBean> list;

    public RBCoachAdapter(Context context){
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Both lists are kept by reference, not copied. No refresh is triggered here.
     */
    public void setCoachData(List<CoachListBean.DataBean> list, List<CoachListBean.DataBean> dataCoach) {
        this.list = list;
        this.dataCoach = dataCoach;
    }

    @Override
    public int getCount() {
        // Example: list has 5 entries and dataCoach has 3, so the count is 3. With both null it is
        // 0.
        if (null == dataCoach) return list == null ? 0 : list.size();
        return dataCoach == null ? 0 : dataCoach.size();
    }

    @Override
    public Object getItem(int position) {
        // When the chosen list is null, the position itself is returned, boxed as an Integer.
        if (null == dataCoach) return list == null ? position : list.get(position);
        return dataCoach == null ? position : dataCoach.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            // With no parent passed, the layout's root layout parameters are not applied.
            convertView = inflater.inflate(R.layout.item_coach, null);
            holder.tvData = convertView.findViewById(R.id.tvData);
            holder.tvType = convertView.findViewById(R.id.tvType);
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvMore = convertView.findViewById(R.id.tvMore);
            holder.sdwImage = convertView.findViewById(R.id.sdwImage);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so the findViewById lookups are skipped.
            holder = (ViewHolder) convertView.getTag();
        }
        if (dataCoach == null) {
            if (null != list) {
                holder.tvType.setText(list.get(position).getCategorys());
                holder.tvName.setText(list.get(position).getCoach_name());
                // If the thumbnail fails to load, Glide shows img12 instead.
                Glide.with(mContext).load(list.get(position).getThumb_url()).error(R.drawable.img12).into(holder.sdwImage);
            }
        } else if (dataCoach != null) {
            holder.tvType.setText(dataCoach.get(position).getCategorys());
            holder.tvName.setText(dataCoach.get(position).getCoach_name());
            Glide.with(mContext).load(dataCoach.get(position).getThumb_url()).error(R.drawable.img12).into(holder.sdwImage);
        }
        return convertView;
    }


    class ViewHolder {
        SimpleDraweeView sdwImage;
        TextView tvData;
        TextView tvType;
        TextView tvName;
        TextView tvMore;
    }
}
