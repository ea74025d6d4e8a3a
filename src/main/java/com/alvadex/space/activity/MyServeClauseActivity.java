/*
 * Static terms page: onCreate only inflates the layout and sets the back arrow to finish, with no
 * data loading.
 */
package com.alvadex.space.activity;

import android.os.Bundle;

import com.alvadex.space.R;

/**
 * 服务条款。
 */
public class MyServeClauseActivity extends RBBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serve_clause);
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
    }
}
