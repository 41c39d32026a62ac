/*
 * Shows a Google map for picking a spot under a fixed marker image. Once the map is ready it feeds
 * the map from a GoogleLocationSource, centres the camera on the first location fix only, and
 * animates the marker: it lifts when the camera starts moving and settles back when the camera
 * goes idle. The map arrives asynchronously, so mGoogleMap and mLocationSource stay null until
 * onMapReady runs.
 */
package com.quarevel.mobile.lbs.fragment;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.quarevel.mobile.common.base.BaseFragment;
import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.lbs.R;
import com.quarevel.mobile.lbs.location.GoogleLocationSource;

/**
 * 选择地址
 */
public class LocationPickerFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener {


    private static final String TAG = "LocationPickerFragment";

    private static final int DEFAULT_ZOOM_LEVEL = 16; //默认缩进级别

    private GoogleLocationSource mLocationSource;

    private GoogleMap mGoogleMap;                           // google 地图

    private AppCompatImageView mSelectMarker;

    /**
     * Set by the first location fix so later fixes never move the camera again, leaving the user
     * free to pan.
     */
    private boolean hasFirstLocation;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_location_picker, container, false);

        mSelectMarker = (AppCompatImageView) contentView.findViewById(R.id.iv_select_marker);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map is a child fragment looked up by id, so the inflated layout must contain
        // R.id.map for getMapAsync to be reachable.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mGoogleMap = googleMap;

        // The location source is installed before the my-location layer is enabled, so the layer
        // draws its fixes from this source.
        mLocationSource = new GoogleLocationSource(getContext());
        this.mGoogleMap.setLocationSource(mLocationSource);

        // 控制界面UI的属性设置
        this.mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // MissingPermission is suppressed above, so location permission must already be granted
        // before the map becomes ready.
        this.mGoogleMap.setMyLocationEnabled(true);

        this.mGoogleMap.setOnCameraMoveListener(this);
        this.mGoogleMap.setOnCameraMoveStartedListener(this);
        this.mGoogleMap.setOnCameraIdleListener(this);

        mGoogleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {

                Timber.d(TAG, location.getLatitude() + " : " + location.getLongitude());

                if (mGoogleMap == null || hasFirstLocation) {
                    return;
                }

                hasFirstLocation = true;

                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // Zoom level 16 is applied only for this first centring.
                CameraPosition pos = CameraPosition.builder().target(latLng).zoom(DEFAULT_ZOOM_LEVEL).build();
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(pos));
            }
        });
    }

    @Override
    public void onCameraMove() {

    }

    @Override
    public void onCameraIdle() {
        // Drops the marker back to offset 0 over 250 ms; the overshoot interpolator carries it
        // slightly past and then settles it.
        mSelectMarker.animate().translationY(0).setInterpolator(new OvershootInterpolator()).setDuration(250).start();
    }

    @Override
    public void onCameraMoveStarted(int i) {
        // Lifts only from rest: while the marker is raised or still animating back its offset is
        // non-zero, so repeated move-start events do not restart the lift.
        if(mSelectMarker.getTranslationY() == 0){
            mSelectMarker.animate().translationY(-30).setInterpolator(new OvershootInterpolator()).setDuration(250).start();
        }
    }
}
