package com.torvetor.module.traveller.home;

import com.google.android.gms.maps.model.LatLng;
import com.quarevel.mobile.lbs.api.MapApiCallback;
import com.quarevel.mobile.lbs.api.RouterResult;

class HomeActivityClosure7 implements MapApiCallback<RouterResult> {

  HomeActivityClosure7(HomeActivity activity, LatLng destination) {
    this.activity = activity;
    this.destination = destination;
  }

  final HomeActivity activity;
  final LatLng destination;

  @Override
  public void onResult(RouterResult result) {
    activity.runOnUiThread(() -> {
      activity.pickupTrail = activity.mapsFragment.updatePolyline(activity.pickupTrail, result.routes);
      activity.destinationMarker = activity.mapsFragment.updateMarker(
          activity.destinationMarker,
          destination,
          "", activity.getOriginalIcon());
      activity.mapsFragment.focusCenter(destination, activity.driverLatLng);
    });
  }

  @Override
  public void onFailure(Throwable throwable) {

  }
}
