/*
 * Fetches a page of push messages over OkGo and hands a MessageListBean to the callback on success
 * or failure alike. Requests are tagged with the Activity and skip the cache, and the token is
 * read from RBBaseApplication.token when the call is made. Callers always receive a bean, so they
 * test its error instead of waiting for a separate failure path.
 */
package com.alvadex.space.utlis;

import android.app.Activity;

import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.MessageListBean;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 推送消息列表与未读数量。
 */
public class JPush {
    public interface JPushMessageCallback {
        void onMessage(MessageListBean bean);
    }

    public static void getTheJpushList(Activity activity, final JPushMessageCallback callback) {
        // Defaults to the first page.
        getTheJpushList(activity, 1, callback);
    }

    /** 用 POST，地址须与拦截器里免登出的地址完全一致；每页 10 条；失败时回调 error=-1 */
    public static void getTheJpushList(Activity activity, int page, final JPushMessageCallback callback) {
        OkGo.post("https://www.fitness-app.example/admin/?c=apiJpush&m=getJpushList")
                .tag(activity)
                .cacheMode(CacheMode.NO_CACHE)
                .params("token", RBBaseApplication.token)
                .params("page", page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        MessageListBean bean = null;
                        // Malformed JSON is swallowed here and handled like a failed request
                        // below.
                        try {
                            bean = new Gson().fromJson(s, MessageListBean.class);
                        } catch (Exception e) {
                        }
                        if (bean == null) {
                            // A null parse takes the same path as a network error, so the callback
                            // gets error -1 either way.
                            onError(call, response, null);
                        } else {
                            callback.onMessage(bean);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // An empty bean marked -1 means the callback never receives null.
                        MessageListBean bean = new MessageListBean();
                        bean.setError(-1);
                        callback.onMessage(bean);
                    }
                });
    }
}
