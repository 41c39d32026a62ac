/*
 * Declares the Retrofit GET calls for version info, operational image positions and driver or
 * passenger ban checks. Each path comes from NetURL and is resolved against the Retrofit base URL,
 * and each reply is parsed into a BaseResponse around the named bean.
 */
package com.torvetor.business.net;

import com.quarevel.mobile.common.net.BaseResponse;
import com.torvetor.business.bean.BanInfo;
import com.torvetor.business.bean.ConfigImage;
import com.torvetor.business.bean.VersionBo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NetAPI {
    @GET(NetURL.URL_UPDATE_VERSION)
    Call<BaseResponse<VersionBo>> updateVersion();

    @GET(NetURL.URL_NEWEST_VERSION)
    Call<BaseResponse<VersionBo>> getNewestVersion();

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null lat or lng sends the
     * request without it.
     */
    @GET(NetURL.URL_GET_LIST)
    Call<BaseResponse<ConfigImage>> getList(@Query("lat") String lat, @Query("lng") String lng);


    /**
     * 验证司机被禁
     *
     * @param banExceptionCode 禁止条件
     */
    @GET(NetURL.URL_DRIVER_BAN_INFO)
    Call<BaseResponse<BanInfo>> getDriverBanInfo(@Query("ban_exception_code") String banExceptionCode);


    /**
     * 验证乘客被禁
     *
     * @param banExceptionCode 禁止条件
     */
    @GET(NetURL.URL_TRAVELLER_BAN_INFO)
    Call<BaseResponse<BanInfo>> getTravellerBanInfo(@Query("ban_exception_code") String banExceptionCode);
}
