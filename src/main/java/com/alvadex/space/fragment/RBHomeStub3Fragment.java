/*
 * Shows one image whose URL, together with an index, arrives through the constructor and is kept
 * in the arguments, so a recreated instance can read both back in onCreateView. The image is
 * loaded there with Glide, and the "more" text switches the host RBMainActivity to a tab chosen
 * from the index.
 */
package com.alvadex.space.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.activity.RBMainActivity;

/**
 *
 * @ remark 拓展fragment
 */
@SuppressLint("ValidFragment")
public class RBHomeStub3Fragment extends RBBaseFragment implements View.OnClickListener{

    ImageView ivHome;
    View view;
    private boolean isHide=false;
    String imgsrc;
    int mIndex;

    public RBHomeStub3Fragment(){
    }

    @SuppressLint("ValidFragment")
    public RBHomeStub3Fragment(String src, int mIndex){
        this.imgsrc=src;
        this.mIndex=mIndex;
        Bundle args = new Bundle();
        args.putString("imgsrc", src);
        args.putInt("mIndex", mIndex);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view=inflater.inflate(R.layout.fragment_home_sub3,container,false);
        imgsrc = getArguments().getString("imgsrc");
        mIndex = getArguments().getInt("mIndex");
        ImageView imageView  = view.findViewById(R.id.home_iv);
        TextView tvMore = view.findViewById(R.id.tvMore);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity must be RBMainActivity, otherwise this cast throws.
                RBMainActivity activity = (RBMainActivity) getActivity();
                int currentItem = 0;
                int currentPosition = -1;
                // Indexes 1 and 2 both open tab 1 and then pick an entry with mIndex - 1, so index
                // 1 gives setShowAct(0) and index 2 gives setShowAct(1). Any other index, such as
                // 0 or 3, is used directly as the tab, and setShowAct is skipped because
                // currentPosition stays -1.
                if (mIndex == 2 || mIndex == 1){
                    currentItem = 1;
                    currentPosition = mIndex - 1;
                }else {
                    currentItem = mIndex;
                }
                activity.setTabCurrItem(currentItem);
                if (currentPosition != -1 ){
                    activity.setShowAct(currentPosition);
                }
            }
        });
        Glide.with(getActivity())
                .load(imgsrc)
                .into(imageView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        initValue();
    }

    @Override
    public void initUI() {
        // Looks up the same home_iv view that the image was loaded into in onCreateView.
        ivHome = view.findViewById(R.id.home_iv);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initValue() {

    }


}
