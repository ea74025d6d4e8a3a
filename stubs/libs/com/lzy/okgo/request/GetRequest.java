// Stand-in for OkGo 2.x's GetRequest: the params go in the query.
package com.lzy.okgo.request;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request build() {
        HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
        for (String[] p : mParams) url.addQueryParameter(p[0], p[1]);
        return new Request.Builder().url(url.build()).tag(mTag).build();
    }
}
