/*
 * Pairs a presenter that requests reward status from a parameter map with a view that receives the
 * integer status.
 */
package com.torvetor.module.traveller.reward;

import com.quarevel.mobile.common.base.BaseContract;

import java.util.Map;

public class RewardContract {
    public interface View extends BaseContract.View {

        void onRewardStatus(int status);
    }

    public interface Presenter extends BaseContract.Presenter<View> {

        void getRewardStatus(Map<String, Object> map);
    }
}
