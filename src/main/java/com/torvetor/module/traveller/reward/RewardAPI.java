package com.torvetor.module.traveller.reward;

import com.torvetor.net.ApiResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface RewardAPI {

    /**
     * The order's reward status: 1 when the trip earned a reward, 0 when not.
     */
    @GET("order/reward/getRewardStatus")
    Observable<ApiResponse<Integer>> getRewardStatus(@QueryMap Map<String, Object> map);
}
