/*
 * Shows one day's workout record, received as a JSON string in the "wkdata" extra, as a large
 * total that toggles between total strength and total class time, plus a list of that day's
 * classes. The hot and time buttons swap which total is shown and which icon and colour mark the
 * active button, the info button opens SPDataInfoActivity, and the share button opens a share
 * popup. Tapping the date mask or dragging more than 50 px downward closes the screen, and finish
 * always dismisses the share popup and plays the slide animation.
 */
package com.alvadex.space.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alvadex.space.R;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.wkdata.ClassListBean;
import com.alvadex.space.bean.wkdata.WKDataBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPDataDetailActivity extends AppCompatActivity {

    private View mRootView;
    private TextView mBtnTime;
    private TextView mBtnHot;
    private TextView mBtnInfo;
    private TextView mBtnShare;
    private TextView mBigNumberView;

    private View mIconHot;
    private View mIconTime;
    private View mDateMask;
    private ListView mListView;

    private WKDataBean mWKDataBean;
    private PopupWindow mShareWindow;
    /**
     * Map keys for each list row, paired position by position with the view ids in TO for
     * SimpleAdapter.
     */
    private static final String[] FROM = {"level", "category", "category_icon", "strength", "time", "divider"};
    private static final int[] TO = {R.id.level, R.id.category, R.id.category_icon, R.id.strength, R.id.time, R.id.divider};
    /**
     * Keyed by lower-case category name; a category not listed here maps to null.
     */
    private static final Map<String, Integer> CLASS_ICONS = Collections.unmodifiableMap(new HashMap<String, Integer>() {
        {
            put("moves", R.drawable.moves_icon_o);
            put("cycle", R.drawable.cycle_icon_o);
            put("yoga", R.drawable.yoga);
            put("barre", R.drawable.barre_icon_o);
            put("hiit", R.drawable.hiit_icon_o);
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_spdata_detail);

        Intent intent = getIntent();
        String data = intent.getStringExtra("wkdata");

        mWKDataBean = new Gson().fromJson(data, WKDataBean.class);

        // Makes the status bar transparent and asks for a stable layout so the window can draw
        // beneath it.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        initUI();
    }

    private void initUI() {

        mBtnHot = (TextView) findViewById(R.id.btn_hot);
        mBtnTime = (TextView) findViewById(R.id.btn_time);
        mBtnInfo = (TextView) findViewById(R.id.btn_what);
        mBtnShare = (TextView) findViewById(R.id.btn_share);
        mBigNumberView = (TextView) findViewById(R.id.big_num);

        mIconHot = findViewById(R.id.icon_hot);
        mIconTime = findViewById(R.id.icon_time);
        mDateMask = findViewById(R.id.date_mask);
        mRootView = findViewById(R.id.rootv);
        mListView = (ListView) findViewById(R.id.class_list);

        // 大的数字默认显示（总）运动热量
        mBigNumberView.setText(String.valueOf(mWKDataBean.getTotal_strength()));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.btn_hot:
                        // 切换到热量
                        mBigNumberView.setText(String.valueOf(mWKDataBean.getTotal_strength()));
                        mIconHot.setVisibility(View.VISIBLE);
                        mIconTime.setVisibility(View.INVISIBLE);
                        mBtnTime.setTextColor(getResources().getColor(R.color.C_Yellow_1));
                        mBtnHot.setTextColor(getResources().getColor(R.color.C_white));
                        break;

                    case R.id.btn_time:
                        mBigNumberView.setText(String.valueOf(mWKDataBean.getTotal_class_time()));
                        mIconHot.setVisibility(View.INVISIBLE);
                        mIconTime.setVisibility(View.VISIBLE);
                        mBtnHot.setTextColor(getResources().getColor(R.color.C_Yellow_1));
                        mBtnTime.setTextColor(getResources().getColor(R.color.C_white));
                        break;

                    case R.id.btn_what:
                        startActivity(new Intent(SPDataDetailActivity.this, SPDataInfoActivity.class));
                        break;

                    case R.id.btn_share:
                        shareToWeChat();
                        break;

                    case R.id.date_mask:
                        finish();
                        break;
                }
            }
        };

        mBtnHot.setOnClickListener(listener);
        mBtnTime.setOnClickListener(listener);
        mBtnShare.setOnClickListener(listener);
        mBtnInfo.setOnClickListener(listener);
        mDateMask.setOnClickListener(listener);


        // Closes the screen on a downward drag: the Y position is taken on touch down, and a move
        // event more than 50 px below it finishes the activity.
        mRootView.setOnTouchListener(new View.OnTouchListener() {

            private float mPosY = 0;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if ((event.getY() - mPosY) > 50) {
                            // The listener is removed before finishing so later move events in the
                            // same gesture cannot call finish again.
                            mRootView.setOnTouchListener(null);
                            finish();
                        }
                        break;

                }
                // Returning true consumes every touch on the root, which is what keeps the move
                // events coming after the down event.
                return true;
            }
        });


        // Handles only the divider view, showing it for "yes" and hiding it otherwise; returning
        // false for other views lets SimpleAdapter apply its default binding.
        SimpleAdapter.ViewBinder binder = new SimpleAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {

                switch (view.getId()) {
                    case R.id.divider:
                        view.setVisibility(textRepresentation.equals("yes") ? View.VISIBLE : View.GONE);
                        return true;
                }
                return false;
            }
        };

        List<ClassListBean> classList = mWKDataBean.getClass_list();
        if (classList != null) {

            List<Map<String, Object>> source = new ArrayList<>();

            int size = classList.size();
            int ix = 0;
            for (ClassListBean c : classList) {

                Map<String, Object> item = new HashMap<>();
                String category = c.getCategory_name();

                item.put(FROM[0], c.getLevel_name());
                item.put(FROM[1], category);
                // category 转小写后取 icon
                item.put(FROM[2], CLASS_ICONS.get(category.toLowerCase()));
                item.put(FROM[3], c.getStrength());
                item.put(FROM[4], c.getClass_time());
                // 最后一项不显示分隔线
                item.put(FROM[5], ++ix == size ? "" : "yes");
                source.add(item);
            }

            SimpleAdapter adapter = new SimpleAdapter(this, source, R.layout.wkdate_class_item, FROM, TO);
            adapter.setViewBinder(binder);
            mListView.setVisibility(View.VISIBLE);
            mListView.setAdapter(adapter);

        } else {
            // With no class list the list is hidden but still keeps its space in the layout.
            mListView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Same popup flow as in SPDataActivity: taps on content_1 keep it open, any other tap
     * dismisses it, and only the two share buttons capture the screen and share it with type 0 or
     * 1.
     */
    private void shareToWeChat(){
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int id = v.getId();
                if (id == R.id.content_1) {
                    return;
                }
                mShareWindow.dismiss();

                if (id != R.id.share_weixin && id != R.id.share_circle_of_friends)
                    return;

                int type = id == R.id.share_weixin ? 0 : 1;
                Bitmap bitmap = RBBaseApplication.getActivityBitmap(SPDataDetailActivity.this, 0, getResources().getDimensionPixelOffset(R.dimen.spdetial_top_offset));
                RBBaseApplication.shareToWeChatWithImage(SPDataDetailActivity.this,bitmap,type);
            }
        };

        View view = LayoutInflater.from(this).inflate(R.layout.share_weixin_window, null, false);
        view.findViewById(R.id.cancle_tv).setOnClickListener(listener);
        view.findViewById(R.id.share_circle_of_friends).setOnClickListener(listener);
        view.findViewById(R.id.share_weixin).setOnClickListener(listener);
        view.findViewById(R.id.content_1).setOnClickListener(listener);
        view.setOnClickListener(listener);

        mShareWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        mShareWindow.setOutsideTouchable(true);

        mShareWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
    @Override
    public void finish() {
        // Dismisses an open share popup first so it does not stay attached to a closing window,
        // then plays the same slide animation used when this screen was opened.
        if (mShareWindow != null) mShareWindow.dismiss();
        super.finish();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }
}
