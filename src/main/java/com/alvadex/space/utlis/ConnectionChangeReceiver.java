/*
 * Recomputes a status string on each connectivity broadcast from the active network.
 */
package com.alvadex.space.utlis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听网络变化，无网络时 status 为 "当前网络不可用"。
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    /**
     * Empty means connected; it also starts empty, so it reads as connected until a broadcast
     * arrives.
     */
    public String status = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts the same as having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        status = info != null && info.isConnected() ? "" : "当前网络不可用";
    }
}
