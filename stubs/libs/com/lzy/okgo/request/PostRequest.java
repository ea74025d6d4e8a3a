// Stand-in for OkGo 2.x's PostRequest: the params go as an x-www-form-urlencoded body.
package com.lzy.okgo.request;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest extends BaseRequest<PostRequest> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected Request build() {
        FormBody.Builder form = new FormBody.Builder();
        for (String[] p : mParams) form.add(p[0], p[1]);
        return new Request.Builder().url(mUrl).tag(mTag).post(form.build()).build();
    }
}
