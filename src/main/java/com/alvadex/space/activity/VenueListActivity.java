/*
 * Shows a list of venues fetched from the server and opens a venue detail screen when a row is
 * tapped. onCreate sets the layout, then initUI binds the list to an empty adapter, and initValue
 * posts the request. The response fills the data field, which both the adapter and the item click
 * handler read.
 */
package com.alvadex.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alvadex.space.R;
import com.alvadex.space.bean.MyVenueListBean;
import com.alvadex.space.bean.VenueListAdapter;
import com.alvadex.space.dialog.StringDialogCallback;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class VenueListActivity extends RBBaseActivity {
    private VenueListAdapter venueListAdapter;
    /**
     * Holds the last parsed venue list and stays null until the request succeeds. The same list
     * object is given to the adapter, so a row position indexes it directly.
     */
    private List<MyVenueListBean.DataBean> data;
    private static final String TAG="VenueListActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venuelist);
        initUI();
        // initUI has to run first, because the response callback in initValue calls setData on the
        // adapter that initUI creates.
        initValue();
    }

    @Override
    public void initUI() {
        ImageView quitImg = findViewById(R.id.quit_iv);
        quitImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = findViewById(R.id.venue_lv);
        venueListAdapter = new VenueListAdapter(VenueListActivity.this);
        listView.setAdapter(venueListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that come before the response arrives do nothing, because data is still
                // null.
                if (data!=null) {
                    MyVenueListBean.DataBean dataBean = data.get(position);
                    String address = data.get(position).getAddress();
                    String phone = data.get(position).getPhone();
                    // Only the first entry of the venue's image list is passed on, if it has one.
                    String img = data.get(position).getImage().isEmpty() ? null : data.get(position).getImage().get(0).getUrl();
                    String businesshours=data.get(position).getBusiness_hour();
                    // The extras are sent under these key names, so the receiving screen must read
                    // the same strings. img is null when the venue has no images.
                    startActivity(new Intent(mContext, VenueIntroduceActivity.class).putExtra("businesshours",businesshours).putExtra("position", position).putExtra("address", address).putExtra("phone", phone).putExtra("lat", dataBean.getLatitude()).putExtra("lon", dataBean.getLongitude()).putExtra("img", img));
                }
            }
        });
    }

    @Override
    public void initValue() {

        OkGo.post("https://www.venue-app.example/admin/?c=cmsLocation&m=getCmsLocationList")
                .tag(this) // 请求的 tag, 主要用于取消对应的请求
                .cacheKey("cachekey")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringDialogCallback(VenueListActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d(TAG, "onSuccess: "+s);
                        Gson gson = new Gson();
                        // Gson maps the JSON body onto MyVenueListBean. The list inside it
                        // replaces the field and is handed to the adapter, and
                        // notifyDataSetChanged then redraws the rows.
                        MyVenueListBean venueListBean = gson.fromJson(s, MyVenueListBean.class);
                        data = venueListBean.getData();

                        venueListAdapter.setData(data);
                        venueListAdapter.notifyDataSetChanged();
                    }
                });

    }

}
