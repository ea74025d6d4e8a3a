/*
 * Shows an order summary (name, time range, price, total) and, when the consent text is tapped,
 * passes the order on to a payment screen. The isStore extra picks one of two flows. When it is 0,
 * the data comes from a serialized package_info bean, whose start and end times replace the date
 * extras. Otherwise the name, times and amount come from plain extras. onCreate fills every field
 * before initUI reads them. The consent handler checks isStore again, opening PayActivity or
 * PlayActivityStore with a different set of extras for each.
 */
package com.alvadex.space.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.RoundListInfoBean;
import com.makeramen.roundedimageview.RoundedImageView;

public class ProtocolActivity extends RBBaseActivity {
    private String date_time;
    private RoundListInfoBean.DataBean.PackageInfoBean package_info;
    private String cms_event_id;
    private String package_name;
    private String mPosition;
    private String package_id;
    private String location_id;
    private String end_time;
    private String amount;
    private int isStore;
    private int type;
    private String preferential_info_arr0;
    private String preferential_info_arr1;
    private String preferential_info_arr2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        Intent intent = getIntent();
        date_time = intent.getStringExtra("date_time");
        end_time = intent.getStringExtra("end_time");
        mPosition = intent.getStringExtra("position");
        amount = intent.getStringExtra("amount");
        cms_event_id = intent.getStringExtra("cms_event_id");
        package_id = intent.getStringExtra("package_id");
        location_id = intent.getStringExtra("location_id");
        // The bean is present only in the package flow. When it exists, its start and end times
        // overwrite the date_time and end_time extras read above.
        package_info = (RoundListInfoBean.DataBean.PackageInfoBean) intent.getSerializableExtra("package_info");
        if (package_info != null) {
            end_time = package_info.getEnd_time();
            date_time = package_info.getStart_time();
        }
        // A missing extra defaults to 0, which selects the package flow.
        isStore = intent.getIntExtra("isStore", 0);
        type = intent.getIntExtra("type", 0);
        preferential_info_arr0 = intent.getStringExtra("preferential_info_arr0");
        preferential_info_arr1 = intent.getStringExtra("preferential_info_arr1");
        preferential_info_arr2 = intent.getStringExtra("preferential_info_arr2");
        package_name = intent.getStringExtra("package_name");
        initUI();
        initValue();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initUI() {
        TextView name_tv = (TextView) findViewById(R.id.name_tv);
        TextView time_tv = (TextView) findViewById(R.id.time_tv);
        TextView price_tv = (TextView) findViewById(R.id.price_tv);
        TextView total_price_tv = (TextView) findViewById(R.id.total_price_tv);
        // When package_info is present, the time shows as a "start~end" range.
        if (isStore == 0) {
            if (package_info != null) {
                time_tv.setText(date_time + "~" + end_time);
                name_tv.setText(package_info.getPackage_name());
            } else {
                // Without a bean, only the first 21 characters of date_time are shown. This needs
                // a non-null string at least 21 characters long, or substring throws.
                time_tv.setText(date_time.substring(0, 21));
            }
            // Prices are filled only from the bean. Without one, the two price views keep their
            // layout text.
            if (package_info != null) {
                price_tv.setText("￥" + package_info.getCur_price());
                total_price_tv.setText("￥" + package_info.getAmount());
            }
        } else {
            // In the store flow the same amount fills both the unit price and the total.
            name_tv.setText(package_name);
            time_tv.setText(date_time + "~" + end_time);
            price_tv.setText("￥" + amount);
            total_price_tv.setText("￥" + amount);
        }
        TextView consent_tv = (TextView) findViewById(R.id.consent_tv);
        consent_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same isStore value chooses the next screen, so the display and the payment
                // target always agree.
                if (isStore == 0) {
                    // The package flow forwards the bean and the event, package and location ids.
                    // It does not forward type, amount or the preferential strings.
                    Intent intent = new Intent(ProtocolActivity.this, PayActivity.class);
                    intent.putExtra("date_time", date_time);
                    intent.putExtra("package_info", package_info);
                    intent.putExtra("cms_event_id", cms_event_id);
                    intent.putExtra("package_name", package_name);
                    intent.putExtra("position", mPosition);
                    intent.putExtra("package_id", package_id);
                    intent.putExtra("location_id", location_id);
                    startActivity(intent);
                } else {
                    // The store flow forwards type, amount and the three preferential strings. It
                    // sends no cms_event_id or bean, and no end_time.
                    Intent intent = new Intent(ProtocolActivity.this, PlayActivityStore.class);
                    intent.putExtra("type", type);
                    intent.putExtra("amount", amount);
                    intent.putExtra("date_time", date_time);
                    intent.putExtra("preferential_info_arr0", preferential_info_arr0);
                    intent.putExtra("preferential_info_arr1", preferential_info_arr1);
                    intent.putExtra("preferential_info_arr2", preferential_info_arr2);
                    intent.putExtra("package_name", package_name);
                    intent.putExtra("package_id", package_id);
                    intent.putExtra("location_id", location_id);
                    startActivity(intent);
                }
            }
        });
        mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        sdHead = (RoundedImageView) findViewById(R.id.sdHead);
        // The avatar loads only once, when the screen is built, and falls back to touxiang on
        // error.
        Glide.with(mContext)
                .load(RBBaseApplication.avatar_url)
                .error(R.drawable.touxiang)
                .into(sdHead);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        // The navigation icon closes this screen and returns to the one that started it.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolActivity.this.finish();
            }
        });
        sdHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProtocolActivity.this, PersonalCenterActivity.class));
            }
        });
        // The layout's status bar spacer view is hidden on this screen.
        View statusBar = findViewById(R.id.statusBarView);
        statusBar.setVisibility(View.GONE);
    }

    @Override
    public void initValue() {

    }

    /**
     * These fields are declared here but assigned only in initUI, so they are null until it has
     * run.
     */
    Toolbar mToolbar;
    RoundedImageView sdHead;
}
