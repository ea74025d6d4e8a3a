/*
 * Shows one venue's phone number, opening hours, address and photo, all received as intent extras,
 * and offers navigation to it through an external map app. onCreate reads the extras before
 * initUI, so the views are filled directly without any request. The toolbar arrow closes the
 * screen and the avatar opens the personal center. Navigation builds a map-app URI from lat and
 * lon and starts it only when that app's package is installed.
 */
package com.alvadex.space.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.application.RBBaseApplication;
import com.makeramen.roundedimageview.RoundedImageView;

public class VenueIntroduceActivity extends RBBaseActivity {

    // UI references.
    Toolbar mToolbar;
    RoundedImageView sdHead;

    private String address;
    private String phone;
    private String businesshours;
    private String img;
    private double lat;
    private double lon;

    private static final String TAG = "VenueIntroduceActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venueintroduce);
        Intent intent = this.getIntent();
        int position = intent.getIntExtra("position", 0);
        address = intent.getStringExtra("address");
        businesshours = intent.getStringExtra("businesshours");
        phone = intent.getStringExtra("phone");
        img = intent.getStringExtra("img");
        // Missing coordinates default to 0, which setUpGaodeAppByName rejects.
        lat = intent.getDoubleExtra("lat", 0d);
        lon = intent.getDoubleExtra("lon", 0d);
        initUI();
        initValue();
    }


    @Override
    public void initUI() {
        // Find the toolbar view inside the activity layout
        mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        sdHead = (RoundedImageView) findViewById(R.id.sdHead);
        // Loads the logged-in user's avatar, falling back to a bundled image if loading fails.
        Glide.with(mContext).load(RBBaseApplication.avatar_url).error(R.drawable.touxiang).into(sdHead);
        mToolbar.setTitle(getResources().getString(R.string.Stadiumintroduction));
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sdHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VenueIntroduceActivity.this, PersonalCenterActivity.class));
            }
        });

        findViewById(R.id.statusBarView).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.phone_num_tv)).setText(phone);
        ((TextView) findViewById(R.id.businesshours_tv)).setText(businesshours);
        ((TextView) findViewById(R.id.tvAddress)).setText(address);
        ImageView imageView = ((ImageView) findViewById(R.id.chagngaun_iv));
        Glide.with(mContext).load(img).into(imageView);
        findViewById(R.id.navigation_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpGaodeAppByName();
            }
        });
    }

    void setUpGaodeAppByName() {
        // A coordinate at or below zero returns without any message, including the 0 defaults from
        // missing extras.
        if (lat <= 0 || lon <= 0) {
            return ;
        }
        double slat = lat;
        double slon = lon;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory("android.intent.category.DEFAULT");

        // 将功能Scheme以URI的方式传入data
        Uri uri = Uri.parse("androidamap://navi?sourceApplication=space&lat="
                + slat
                + "&lon=" + slon + "&dev=0&style=0");
        intent.setData(uri);
        // Without the app the URI has no handler, so a toast asks the user to install it.
        if (isInstallByread("com.autonavi.minimap")) {
            // 启动到高德地图主界面
            startActivity(intent);
            Log.e(TAG, "高德地图客户端已经安装");
        } else {
            Toast.makeText(mContext, "没有安装高德地图客户端,请前去安装", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "没有安装高德地图客户端");
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which this turns into
     * false.
     */
    private boolean isInstallByread(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Nothing to load, because all of the content arrives in the intent.
     */
    @Override
    public void initValue() {

    }
}
