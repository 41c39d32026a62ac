/*
 * Requests the traveller's reward status from RewardAPI through RetrofitClient and hands the
 * resulting integer to the attached view. The request chain applies ApiTransformer's scheduler and
 * result-handling transformers before subscribing with an ApiObserver, whose onSuccess delivers
 * the unwrapped value.
 */
package com.torvetor.module.traveller.reward;

import com.quarevel.mobile.common.base.BasePresenter;
import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.common.net.RetrofitClient;
import com.torvetor.net.ApiObserver;
import com.torvetor.net.ApiTransformer;
import com.torvetor.net.excepiton.ApiException;

import java.util.Map;

public class RewardPresenter extends BasePresenter<RewardContract.View> implements RewardContract.Presenter {
    private static final String TAG = "AAAA_RewardPresenter";
    public RewardPresenter(RewardContract.View view) {
        super(view);
    }

    @Override
    public void getRewardStatus(Map<String, Object> map) {
        // No request is made when no view is attached.
        if(getView()==null) return;

        Timber.i(TAG,"getRewardStatus: "+map.toString());
        RetrofitClient.getInstance()
                .create(RewardAPI.class)
                .getRewardStatus(map)
                .compose(ApiTransformer.applySchedulers())
                .compose(ApiTransformer.handleResult())
                .subscribe(new ApiObserver<Integer>() {
                    @Override
                    protected void onSuccess(Integer o) {
                        // The view can detach while the request is in flight, so it is checked
                        // again before delivery.
                        if(getView()!=null)
                        getView().onRewardStatus(o);
                    }

                    @Override
                    protected void onFailed(ApiException e) {
                    }
                });
    }
}
