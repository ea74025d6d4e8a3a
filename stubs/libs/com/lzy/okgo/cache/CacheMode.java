// Stand-in for OkGo 2.x's cache modes; the stand-in caches nothing, so both mean "ask the network".
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT, NO_CACHE
}
