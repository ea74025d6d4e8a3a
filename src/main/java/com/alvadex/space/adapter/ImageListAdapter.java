package com.alvadex.space.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alvadex.space.R;

import java.util.List;

/**
 * Shows a horizontal or vertical run of images from string URIs in SimpleDraweeView cells. A tap
 * on a cell's content area is reported by index to the OnItemClickListener. The list is held by
 * reference and must not be null, because getItemCount calls size on it.
 */
public  class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.MyViewHolder> {

    List<String> list;

    Context mContext;

    OnItemClickListener mOnItemClickListener;

    public ImageListAdapter(Context mContext, List<String> list, OnItemClickListener mOnItemClickListener) {
        this.mContext = mContext;
        this.list = list;
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_image_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The string is handed straight to setImageURI as the image source.
        holder.sdwImage.setImageURI(list.get(position));
        // The reported index is the position captured when the row was bound, through the final
        // parameter.
        holder.rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; taps are then ignored.
                if(mOnItemClickListener != null){
                    mOnItemClickListener.click(position);
                }
            }
        });

    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the image view and its clickable container for each recycled row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView sdwImage;

        RelativeLayout rlContent;


        public MyViewHolder(View itemView) {
            super(itemView);
            rlContent = (RelativeLayout) itemView.findViewById(R.id.rlContent);
            sdwImage = (SimpleDraweeView) itemView.findViewById(R.id.sdwImage);

        }
    }

}
