/*
 * Backs an Android list of venues from MyVenueListBean.DataBean entries. getCount and getItem read
 * the list given to setData, and getView inflates item_venue_list for a row, loads the entry's
 * thumb URL into changguan_iv with Glide and puts its name in name_tv. The activity passed in
 * supplies both the layout inflater and the Glide context.
 */
package com.alvadex.space.bean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.activity.VenueListActivity;

import java.util.List;

public class VenueListAdapter extends BaseAdapter {

    VenueListActivity venueListActivity;

    public VenueListAdapter(VenueListActivity venueListActivity) {
        this.venueListActivity = venueListActivity;
    }

    private List<MyVenueListBean.DataBean> data;

    @Override
    public int getCount() {
        // Reports 0 rows until a list is set, so the list shows nothing before setData.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list set, it returns the boxed position itself rather than an entry.
        return data == null ? position : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View inflate = venueListActivity.getLayoutInflater().inflate(R.layout.item_venue_list, null, false);
        ImageView imageView = inflate.findViewById(R.id.changguan_iv);
        TextView textView = inflate.findViewById(R.id.name_tv);
        if (data != null) {
            Glide.with(venueListActivity).load(data.get(i).getThumb_url()).into(imageView);
            textView.setText(data.get(i).getName());
        }
        return inflate;
    }

    /**
     * Only stores the reference; no notification is sent to the attached list here.
     */
    public void setData(List<MyVenueListBean.DataBean> data) {
        this.data = data;
    }
}
