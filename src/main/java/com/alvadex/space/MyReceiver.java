/*
 * Relays push custom messages inside the app. Only the message-received action is handled: the
 * message text and the extras string are copied under RBMainActivity's keys and sent through
 * LocalBroadcastManager, so only in-process receivers registered for MESSAGE_RECEIVED_ACTION see
 * them. Other push actions are ignored.
 */
package com.alvadex.space;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alvadex.space.activity.RBMainActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送服务的自定义消息转成本地广播，由前台的 RBMainActivity 弹出提示。
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Intent msgIntent = new Intent(RBMainActivity.MESSAGE_RECEIVED_ACTION);
            msgIntent.putExtra(RBMainActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            msgIntent.putExtra(RBMainActivity.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }
}
