/*
 * Loads the signed-in user's records from the doGetYellowBook endpoint and lists them, one row per
 * record, under a header that counts them. initValue posts the token; on success it stores
 * dataList and refreshes the adapter. getView then builds each row and expands or collapses the
 * row picked by the item click listener. The click listener and getView share the isUnfold flag
 * and the isUnfoldItem position.
 */
package com.alvadex.space.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvadex.space.R;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.AssemblyBean;
import com.alvadex.space.bean.BookListBean;
import com.alvadex.space.bean.RookingRecordBean;
import com.alvadex.space.dialog.StringDialogCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RookingRecordActivity extends RBBaseActivity {
    private List<RookingRecordBean.DataBean> dataList;
    private int is_check;
    private TextView buy_num_tv, venue_tv, order_number_tv, date_tv, usable_num_tv, content_num_tv,cancel_order;
    private ArrayList<AssemblyBean.DataBean> dataBeansLv;
    private ArrayList<BookListBean.DataBean.BooksBean> bookBeansLv;
    private String name;
    private String TAG = "RookingRecordActivity";
    private ImageView selected_iv;
    private View baseInfo;
    private TextView text2, text3, text4, text5;
    private PullToRefreshListView record_lv;
    ArrayList<View> viewListView = new ArrayList<>();
    ArrayList<String> titleListView = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rook_record);
        initUI();
        initValue();
    }

    @Override
    public void initUI() {
        content_num_tv = (TextView) findViewById(R.id.content_num_tv);
        ImageView quit_iv = (ImageView) findViewById(R.id.quit_iv);
        quit_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView rook_lv = (ListView) findViewById(R.id.rook_lv);
        rook_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // One flag serves the whole list: a tap on another row opens that row, a tap on the
                // open row closes it.
                isUnfold = isUnfoldItem != i || !isUnfold;
                // Trace from the start state, isUnfold false and isUnfoldItem 0: a tap on row 0
                // gives false || true, so the row opens. A second tap on row 0 gives false ||
                // false and closes it, and a tap on row 2 then gives true and opens row 2.
                isUnfoldItem=i;
                adapter.notifyDataSetChanged();
            }
        });
        rook_lv.setAdapter(adapter);
    }

    @SuppressWarnings("unchecked") 
    @Override
    public void initValue() {
        PostRequest post = OkGo.post("https://www.fitspace.example/admin/?c=user&m=doGetYellowBook");
        post.tag(this)
                .params("token", RBBaseApplication.token)
                .cacheKey("cachekey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringDialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d(TAG, "onSuccess");
                        RookingRecordBean mRookingRecordBean = new Gson().fromJson(s, RookingRecordBean.class);
                        String message = mRookingRecordBean.getMessage();
                        // Only an error code of 0 replaces the list and updates the header, whose
                        // number is the count of returned records, e.g. 3 records put 3 into the
                        // text.
                        if (mRookingRecordBean.getError() == 0) {
                            dataList = mRookingRecordBean.getData();
                            adapter.notifyDataSetChanged();
                            content_num_tv.setText("您本月已经" + dataList.size()+"次黄牌");
                        }
                    }
                });
    }
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Until the request returns, dataList is null and the list shows no rows.
            return dataList==null?0:dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList==null?i:dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call inflates a fresh row and ignores the recycled view, so shared fields such
            // as venue_tv end up pointing at the last row built.
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_appointment, null);
            selected_iv = inflate.findViewById(R.id.selected_iv);
            venue_tv = inflate.findViewById(R.id.venue_tv);
            text2 = inflate.findViewById(R.id.text2);
            TextView text1 =  inflate.findViewById(R.id.text1);
            order_number_tv = inflate.findViewById(R.id.order_number_tv);
            text3 = inflate.findViewById(R.id.text3);
            date_tv = inflate.findViewById(R.id.date_tv);
            text4 = inflate.findViewById(R.id.text4);
            buy_num_tv = inflate.findViewById(R.id.buy_num_tv);
            text5 = inflate.findViewById(R.id.text5);
            usable_num_tv = inflate.findViewById(R.id.usable_num_tv);
            cancel_order = inflate.findViewById(R.id.cancel_order);

            if (dataList!=null) {
                RookingRecordBean.DataBean bean = dataList.get(i);
                venue_tv.setText(bean.getLocation_name());
                text1.setText(bean.getStart_time());
                // The collapsed row shows the location in venue_tv. The expanded row hides
                // venue_tv and shows the location again in order_number_tv, so the name stays
                // visible in both states.
                order_number_tv.setText(bean.getLocation_name());
                date_tv.setText(bean.getCoach_name());
                buy_num_tv.setText(bean.getCategory_name());
                usable_num_tv.setText(bean.getStatus_name());

            }

            // Only the row at isUnfoldItem is changed; every other row keeps the layout's default
            // visibility. Because isUnfoldItem starts at 0, row 0 is set to the collapsed form
            // before any tap.
            if (isUnfold) {
              if (isUnfoldItem==i){
                  selected_iv.setImageResource(R.drawable.shouqi);
                  venue_tv.setVisibility(View.GONE);
                  text2.setVisibility(View.VISIBLE);
                  order_number_tv.setVisibility(View.VISIBLE);
                  text3.setVisibility(View.VISIBLE);
                  date_tv.setVisibility(View.VISIBLE);
                  text4.setVisibility(View.VISIBLE);
                  buy_num_tv.setVisibility(View.VISIBLE);
                  text5.setVisibility(View.VISIBLE);
                  usable_num_tv.setVisibility(View.VISIBLE);
                  cancel_order.setVisibility(View.GONE);
              }
            } else {
                if (isUnfoldItem==i){
                selected_iv.setImageResource(R.drawable.shanglaxuanxiang );
                venue_tv.setVisibility(View.VISIBLE);
                text2.setVisibility(View.GONE);
                order_number_tv.setVisibility(View.GONE);
                text3.setVisibility(View.GONE);
                date_tv.setVisibility(View.GONE);
                text4.setVisibility(View.GONE);
                buy_num_tv.setVisibility(View.GONE);
                text5.setVisibility(View.GONE);
                usable_num_tv.setVisibility(View.GONE);
                cancel_order.setVisibility(View.GONE);
                }
            }
            return inflate;
        }
    };
    /**
     * Both fields start at their defaults, false and 0, and only the item click listener writes
     * them.
     */
    boolean isUnfold;
    int isUnfoldItem;
}
