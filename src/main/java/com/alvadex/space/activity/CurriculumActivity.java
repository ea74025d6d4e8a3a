package com.alvadex.space.activity;

import android.os.Bundle;

import com.alvadex.space.R;

/**
 * Course screen: the activity_currculum layout hosts the timetable (RBCurriculumFragment).
 */
public class CurriculumActivity extends RBBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currculum);
    }


}
