/*
 * Declares a single callback through which an activity supplies an int value.
 */
package com.alvadex.space.activity;

public interface DataChangeInterFace {
    /**
         * 这里是供activity去传递参数的地方
         */
        int getdata();  //此处为接口传递的数据
}
