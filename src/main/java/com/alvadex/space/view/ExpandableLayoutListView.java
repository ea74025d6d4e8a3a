/*
 * A plain ListView subclass with the code and XML-inflation constructors; it adds no behaviour.
 */
package com.alvadex.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 课程表列表。
 */
public class ExpandableLayoutListView extends ListView {
    public ExpandableLayoutListView(Context context) {
        super(context);
    }

    public ExpandableLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
