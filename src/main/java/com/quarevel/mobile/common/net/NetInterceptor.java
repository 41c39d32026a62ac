/*
 * Hook receiving a Retrofit call with its parsed BaseResponse, answering a boolean.
 */
package com.quarevel.mobile.common.net;

import retrofit2.Call;

public interface NetInterceptor {
    public boolean intercept(Call call, BaseResponse baseResponse);
}
