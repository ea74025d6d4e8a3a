// Stand-in for OkGo 2.x's entry point: one shared OkHttp client, request factories, cancelling by tag.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkGo {
    private static OkGo sInstance;
    private final OkHttpClient mBase = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
    private final List<Interceptor> mInterceptors = new ArrayList<>();
    private OkHttpClient mClient;

    /** Starts afresh for each application (one per test under Robolectric), so interceptors don't pile up. */
    public static synchronized void init(Application app) {
        sInstance = new OkGo();
    }

    public static synchronized OkGo getInstance() {
        if (sInstance == null) sInstance = new OkGo();
        return sInstance;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public synchronized OkGo addInterceptor(Interceptor interceptor) {
        mInterceptors.add(interceptor);
        mClient = null;
        return this;
    }

    /** Built lazily after the app's interceptors; a last one sends everything to -Dspace.server when set. */
    public synchronized OkHttpClient getOkHttpClient() {
        if (mClient == null) {
            OkHttpClient.Builder b = mBase.newBuilder();
            b.interceptors().addAll(mInterceptors);
            b.addInterceptor(chain -> {
                Request r = chain.request();
                String server = System.getProperty("space.server");
                if (server != null && !server.isEmpty()) {
                    HttpUrl s = HttpUrl.get(server);
                    r = r.newBuilder().url(r.url().newBuilder().scheme(s.scheme()).host(s.host()).port(s.port()).build()).build();
                }
                return chain.proceed(r);
            });
            mClient = b.build();
        }
        return mClient;
    }

    public void cancelTag(Object tag) {
        List<Call> calls = new ArrayList<>(mBase.dispatcher().queuedCalls());
        calls.addAll(mBase.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag != null && tag.equals(call.request().tag())) call.cancel();
        }
    }
}
