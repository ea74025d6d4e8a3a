/*
 * Supplies banner pages for LMBanners, one per string image source. Each call inflates a fresh
 * page from item_home_banner. Glide loads the image into it and shows a placeholder avatar
 * drawable when the load fails.
 */
package com.alvadex.space.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.allure.lbanners.LMBanners;
import com.allure.lbanners.adapter.LBaseAdapter;
import com.bumptech.glide.Glide;
import com.alvadex.space.R;

public class LocalImgAdapter implements LBaseAdapter<String> {
    private Context mContext;

    public LocalImgAdapter(Context context){
        this.mContext = context;
    }
    @Override
    public View getView(LMBanners banner, Context context, int position, final String bannerBean) {
        // Uses the stored mContext rather than the context argument, and builds a new view on
        // every call.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_banner, null);
        ImageView imgIv = (ImageView) view.findViewById(R.id.id_image);

            // On a failed load, Glide shows touxiang instead.
            Glide.with(mContext).load(bannerBean)
                    .error(R.drawable.touxiang)
                    .into(imgIv);

        imgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }
}
