// Stand-in for Android-PullToRefresh's ILoadingLayout: the refresh header's "last updated" text.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
