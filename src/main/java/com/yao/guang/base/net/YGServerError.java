package com.yao.guang.base.net;

import com.android.volley.VolleyError;

/**
 * 服务端返回的业务错误
 */
public class YGServerError extends VolleyError {

    public YGServerError(String message) {
        super(message);
    }
}
