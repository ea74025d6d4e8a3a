/*
 * Shows a centered popup that lists venues with one radio-checked choice, plus a phone number, and
 * records which row the user picks. showPopupWindow stores the ids, the id-to-venue map and the
 * starting selection, inflates buy_window, binds InnerAdapter to its list and shows the popup. The
 * adapter resolves each row's id through the map and redraws the check whenever the click listener
 * updates selectedPosition. The outer layout and the done button only dismiss, so callers read the
 * choice through getSelectedPosition.
 */
package com.alvadex.space.dialog;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.bean.VenueListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocSelector extends PopupWindow {
    private Activity mContext;

    /**
     * locIDs gives the row order and locData the details per id; both are replaced by the caller's
     * collections in showPopupWindow.
     */
    private List<String> locIDs=new ArrayList<String>();
    private Map<String,VenueListBean.DataBean> locData=new HashMap<String,VenueListBean.DataBean>();
    private InnerAdapter adapter;
    /**
     * Index into locIDs of the checked row, or -1 for none; it is a position, not a venue id.
     */
    private int selectedPosition=-1;

    /**
     * w and h become the popup's width and height; the content view is set only in
     * showPopupWindow.
     */
    public LocSelector(int w, int h) {
        super(w, h);
    }

    /**
     * selectedVenue is an index into venueIds, and -1 means nothing is checked. Every id in venueIds needs
     * an entry in venues, or getView fails on a null bean. Both collections are kept by reference,
     * not copied.
     */
    public LocSelector showPopupWindow(Activity context,
                                          List<String> venueIds,
                                          Map<String, VenueListBean.DataBean> venues,
                                          String phone,
                                          int selectedVenue
                                          ) {

        this.mContext = context;

        this.locIDs=venueIds;

        this.locData=venues;

        this.selectedPosition = selectedVenue;

        adapter = new InnerAdapter();

        final View view = context.getLayoutInflater().inflate(R.layout.buy_window,
                null, false);

        ListView choiceLv=view.findViewById(R.id.listView);

        ConstraintLayout constraintLayout=view.findViewById(R.id.cl);

        TextView mobile_num=view.findViewById(R.id.text2);
        mobile_num.setText(phone);

        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        choiceLv.setOnItemClickListener(listItemClickListener);

        choiceLv.setAdapter(adapter);



        TextView submitTv= view.findViewById(R.id.done_buy);

        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });





        // Focusable lets the popup take key input so back dismisses it, and outside-touchable lets
        // a tap outside close it.
        this.setOutsideTouchable(true);

        this.setContentView(view);

        this.setFocusable(true);

        // Anchored to the decor view with CENTER gravity and zero offsets, so the popup sits in
        // the middle of the activity window.
        showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0,
                0);


        return this;
    }

    AdapterView.OnItemClickListener listItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The new position replaces the old one, and notifyDataSetChanged rebinds every
            // visible radio button, so only one row shows as checked.
            selectedPosition=position;
            adapter.notifyDataSetChanged();
        }
    };

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private class InnerAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return locIDs.size();
        }

        @Override
        public Object getItem(int position) {
            String id=locIDs.get(position);

            // Returns null for an id that has no entry in locData.
            return locData.get(id);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_buy_window, null);
                holder = new ViewHolder();
                holder.name_tv = convertView.findViewById(R.id.name_tv);
                holder.city_tv = convertView.findViewById(R.id.city_tv);
                holder.icon_iv =  convertView.findViewById(R.id.icon_iv);
                holder.multiple_choice_rb =  convertView.findViewById(R.id.multiple_choice_rb);
                holder.multiple_choice_rb.setTag(position);
                convertView.setTag(holder);
            }  else {
                holder = (ViewHolder) convertView.getTag();
            }
            String id=locIDs.get(position);

            VenueListBean.DataBean locBean=locData.get(id);

            holder.name_tv.setText(locBean.getName());

            holder.city_tv.setText(locBean.getCity());

            // Set on every bind, not only on inflation, because a recycled row would otherwise
            // keep another position's check.
            holder.multiple_choice_rb.setChecked(selectedPosition==position);

            // Glide ties the load to the activity's lifecycle, and loading into a reused icon_iv
            // cancels that view's previous request.
            Glide.with(mContext).load(locBean.getImg()).into(holder.icon_iv);


            return convertView;
        }
    }

    public static class ViewHolder {
        TextView name_tv;
        TextView city_tv;
        ImageView icon_iv;
        TextView intro_tv;

        TextView time_tv;
        RadioButton multiple_choice_rb;
    }
}
