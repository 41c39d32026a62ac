package com.torvetor.module.traveller.home;

import com.google.maps.model.DistanceMatrix;
import com.quarevel.mobile.lbs.api.MapApiCallback;
import com.torvetor.R;
import com.torvetor.clock.CountDownClock;

class OnTheWayFragmentClosure5 implements MapApiCallback<DistanceMatrix> {

    final OnTheWayFragment fragment;

    OnTheWayFragmentClosure5(OnTheWayFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onResult(DistanceMatrix result) {
        fragment.post(() -> {
            fragment.limitedStatus = -100;

            if (fragment.tips1Tv != null) {
                fragment.howFarFromTheDriver = fragment.getDistance(result);
                if (fragment.howFarFromTheDriver == 0) fragment.howFarFromTheDriver = 1;
                fragment.tips1Tv.setText(String.format("%s %s",
                    fragment.howFarInKm(fragment.howFarFromTheDriver),
                    fragment.getString(R.string.away_from_your_location)));
            }

            if (fragment.tips3Tv != null) {
                fragment.howLongFromTheDriver = fragment.getSeconds(result);
                if (fragment.howLongFromTheDriver == 0) fragment.howLongFromTheDriver = 1;
                fragment.tips3Tv.setText(String.format("%s %s",
                    fragment.getString(R.string.the_rider_will_arrive_in_about),
                    CountDownClock.clock25(fragment.howLongFromTheDriver)));
            }
        });
    }

    @Override
    public void onFailure(Throwable t) {
    }
}
