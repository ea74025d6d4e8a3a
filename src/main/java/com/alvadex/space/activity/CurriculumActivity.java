package com.alvadex.space.activity;

import android.os.Bundle;

import com.alvadex.space.R;

/**
 * Screen that only shows the activity_currculum layout.
 */
public class CurriculumActivity extends RBBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currculum);
    }


}
