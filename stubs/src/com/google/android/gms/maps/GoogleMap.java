/*
 * Stand-in for Google Play services maps (the map is drawn by the Play services app, which these
 * machines lack). It keeps the camera, the markers and the polylines, tells the camera listeners
 * of each move, and runs the my-location layer from the LocationSource. pan() is what a user's
 * drag of the map does.
 */
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraMoveListener mMoveListener;
    private OnCameraIdleListener mIdleListener;
    private OnCameraMoveStartedListener mMoveStartedListener;
    private OnMyLocationChangeListener mMyLocationListener;
    private LocationSource mLocationSource;
    private boolean mLocationActive;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        mMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mMoveStartedListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mMyLocationListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        move(update.position, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /**
     * The camera jumps at once and onFinish runs before this returns, whereas Play services
     * animates over the duration and calls back later; onCancel is never called here.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        move(update.position, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * The user drags the map so that its centre comes to the target.
     */
    public void pan(LatLng target) {
        move(new CameraPosition(target, mCamera.zoom), OnCameraMoveStartedListener.REASON_GESTURE);
    }

    /**
     * All three camera listeners fire synchronously within this call, once each; Play services
     * delivers them later on the main thread.
     */
    private void move(CameraPosition position, int reason) {
        if (mMoveStartedListener != null) {
            mMoveStartedListener.onCameraMoveStarted(reason);
        }
        mCamera = position;
        if (mMoveListener != null) {
            mMoveListener.onCameraMove();
        }
        if (mIdleListener != null) {
            mIdleListener.onCameraIdle();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mMarkers);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, mPolylines);
        mPolylines.add(polyline);
        return polyline;
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(mPolylines);
    }

    public void setLocationSource(LocationSource source) {
        mLocationSource = source;
    }

    /**
     * The my-location layer: it runs the location source and hands its fixes to the listener.
     */
    public void setMyLocationEnabled(boolean enabled) {
        // Without a location source the layer stays off in this stub, whereas Play services falls
        // back to its own location provider.
        if (mLocationSource == null || enabled == mLocationActive) {
            return;
        }
        mLocationActive = enabled;
        if (enabled) {
            mLocationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (mMyLocationListener != null) {
                        mMyLocationListener.onMyLocationChange(location);
                    }
                }
            });
        } else {
            mLocationSource.deactivate();
        }
    }
}
