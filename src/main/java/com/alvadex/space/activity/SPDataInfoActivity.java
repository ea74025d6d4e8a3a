/*
 * Shows the explanation layout for the sports data, opened from the detail screen's info button;
 * tapping the quit icon closes it.
 */
package com.alvadex.space.activity;

import android.os.Bundle;
import android.view.View;

import com.alvadex.space.R;

/**
 * 运动数据说明
 */
public class SPDataInfoActivity extends RBBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spdata_info);

        findViewById(R.id.quit_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
