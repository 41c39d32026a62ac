/*
 * Runs the map screen where a user picks a trip's origin and terminal by panning a Google map, and
 * follows the device location. Once onMapReady has wired the camera listeners, location source and
 * clock, each settled camera position is reverse geocoded. isChoosingTerminal decides whether the
 * result goes straight to the host listener as the origin or fills the terminal marker until the
 * confirm button hands it over. Location fixes pass through LocationRunnable to updateLocation,
 * which moves the arrow marker and throttles user city lookups. Clock ticks poll for nearby cars
 * while the camera is idle, and callers can draw markers, polylines and a distance-matrix route.
 */
package com.torvetor.module.maps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.model.DistanceMatrix;
import com.google.maps.model.GeocodingResult;
import com.google.maps.model.PlacesSearchResponse;
import com.quarevel.mobile.common.base.BaseFragment;
import com.quarevel.mobile.common.utils.ScreenSizeUtil;
import com.quarevel.mobile.lbs.api.GoogleApiService;
import com.quarevel.mobile.lbs.api.MapApiCallback;
import com.quarevel.mobile.lbs.api.MapApiService;
import com.quarevel.mobile.lbs.api.RouterResult;
import com.quarevel.mobile.lbs.location.GoogleLocationSource;
import com.quarevel.mobile.lbs.util.MapFixUtil;
import com.torvetor.R;
import com.torvetor.business.utils.AppUtils;
import com.torvetor.clock.CountDownClock;
import com.torvetor.module.traveller.search.NearbyDriver;
import com.torvetor.module.traveller.search.PlacesSearchContract;
import com.torvetor.module.traveller.search.PlacesSearchItem;
import com.torvetor.module.traveller.search.PlacesSearchPresenter;
import com.torvetor.module.traveller.user.User;
import com.torvetor.module.traveller.user.UserContract;
import com.torvetor.module.traveller.user.UserPresenter;
import com.torvetor.module.traveller.view.widget.ProgressMarker;
import com.torvetor.utils.AddressComponentsUtil;
import com.torvetor.utils.BitmapUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MapsFragment extends BaseFragment implements OnMapReadyCallback,
        GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraIdleListener,
        GoogleMap.OnCameraMoveStartedListener,
        UserContract.View,
        PlacesSearchContract.View,
        View.OnClickListener,
        CountDownClock.ClockListener,
        LocationSource.OnLocationChangedListener {
    private static final String TAG = "SSSS_MapsFragment";

    private GoogleMap mGoogleMap;

    /**
     * originalProgressMarker is never attached to a layout and serves only as a template drawn
     * into a bitmap, while terminalProgressMarker is the layout view that shows the geocoded
     * address of the camera target.
     */
    private ProgressMarker originalProgressMarker;
    private ProgressMarker terminalProgressMarker;
    /**
     * Map marker that shows the chosen origin as a picture while the user picks the terminal; it
     * is replaced on each new choice and removed on return to origin mode.
     */
    private Marker fakeOriginalMarker;

    /**
     * Last address geocoded in terminal mode; onClick hands it to the listener when the confirm
     * button is pressed.
     */
    private GeocodingResult terminalResult;
    private Button determineButton;

    private boolean isChoosingTerminal = false;                 //为true时，选中的地点为目的地 false：原点

    private LocationManager locationManager;
    private CountDownClock clock;

    /**
     * Zero means not parsed yet, so getBlackColor and getRedColor parse their string once and
     * reuse the value.
     */
    @ColorInt
    private int black = 0;
    @ColorInt
    private int red = 0;
    private MapApiService apiService;
    /**
     * Car markers added by showNearbyCars; clearNearbyCars removes them from the map and empties
     * the list before each new search.
     */
    private final List<Marker> mNearbyCars = new ArrayList<>();
    private boolean showNearbyCars = false;

    /**
     * Markers and polylines tracked by updateMarker and updatePolyline, so clearMarkers and
     * clearPolylines can take them all off the map.
     */
    private List<Marker> markers = new ArrayList<>();
    private List<Polyline> polylines = new ArrayList<>();

    private OnFragmentInteractionListener mListener;
    private Marker myMarker;
    private Bitmap myIcon;
    private GoogleLocationSource mLocationSource;
    private Bitmap motorIcon;
    /**
     * When set, car searches use this point instead of the camera target, and onCameraIdle stops
     * starting its own searches.
     */
    private LatLng nearbyCarInLatlng;

    private int screenWidth;
    private int screenHeight;

    /**
     * Time of the last camera idle event that was acted on, compared with DURATION to space out
     * geocoding.
     */
    private long idleInterval;
    private static final int DURATION = 500;

    /**
     * Camera saved when terminal choosing starts, so showChooseOriginalView can jump back to the
     * origin view.
     */
    private CameraPosition cameraPosition;
    private static final int DEFAULT_ZOOM_LEVEL = 16;

    private Location myLocation;

    private MapApiService getMapApiService() {
        if (apiService == null) {
            apiService = new GoogleApiService();
        }
        return apiService;
    }

    /**
     * The clock is built once and only started when not running; its onTick callback drives the
     * nearby car polling, and onDestroyView cancels it and removes this listener.
     */
    private void startClock() {
        if (clock == null) {
            clock = new CountDownClock(Long.MAX_VALUE, 10000);
        }
        if (!clock.isRunning()) {
            clock.start().setOnCountDownListener(this);
        }
    }

    /**
     * The vector drawable is turned into a bitmap on first use and cached, so repeated car
     * refreshes reuse one bitmap.
     */
    private Bitmap getMotorIcon() {
        if (motorIcon == null) {
            motorIcon = BitmapUtil.vectorToBitmap(this.getResources(), R.drawable.ic_jak);
        }
        return motorIcon;
    }

    private Bitmap getMyArrowIcon() {
        if (myIcon == null) {
            myIcon = BitmapUtil.vectorToBitmap(this.getResources(), R.drawable.ic_my_location_arrow);
        }
        return myIcon;
    }

    @ColorInt
    private int getBlackColor() {
        if (black == 0) {
            black = Color.parseColor("#333333");
        }
        return black;
    }

    @ColorInt
    private int getRedColor() {
        if (red == 0) {
            red = Color.parseColor("#D83A31");
        }
        return red;
    }

    private UserPresenter mUserPresenter;

    /**
     * Presenters are made lazily with this fragment as their view; onDestroyView detaches only
     * those that were created.
     */
    private UserPresenter getUserPresenter() {
        if (mUserPresenter == null) {
            mUserPresenter = new UserPresenter(this);
        }
        return mUserPresenter;
    }

    private PlacesSearchPresenter mPlacesSearchPresenter;

    private PlacesSearchPresenter getPlacesSearchPresenter() {
        if (mPlacesSearchPresenter == null) {
            mPlacesSearchPresenter = new PlacesSearchPresenter(this);
        }
        return mPlacesSearchPresenter;
    }

    /**
     * False until a fix has centred the camera; findMe resets it so the next fix centres and
     * geocodes again.
     */
    private boolean hasFirstLocation;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maps, container, false);
        determineButton = (Button) view.findViewById(R.id.btn_determine);
        determineButton.setOnClickListener(this);
        // 默认选中为原点
        isChoosingTerminal = false;
        enableChooser();

        terminalProgressMarker = (ProgressMarker) view.findViewById(R.id.pm_progress_marker);
        terminalProgressMarker.setOnLoadingListener(new ProgressMarker.OnLoadingListener() {
            @Override
            public void onLoadSuccess(ProgressMarker progressMarker, String text) {
                progressMarker.setText(AppUtils.getInstance(getContext()).interceptString(text));
            }

            @Override
            public void onLoadFail(ProgressMarker progressMarker) {

            }
        });
        // Inflated without a parent so it is never shown; chooseTerminalPlacesFrom sets its text
        // and draws it to a bitmap.
        originalProgressMarker = (ProgressMarker) inflater.inflate(R.layout.marker_layout, null);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Screen size is kept for focusCenter, which sizes its bounds box as a third of each
        // dimension.
        Point screenPoint = ScreenSizeUtil.getAppUsableScreenSize(activity);
        screenWidth = screenPoint.x;
        screenHeight = screenPoint.y;
    }

    /**
     * Both chooser toggles check for null, so they may be called before onCreateView has found the
     * marker view.
     */
    public void enableChooser() {
        if (terminalProgressMarker != null) {
            if (terminalProgressMarker.getVisibility() != View.VISIBLE) {
                terminalProgressMarker.setVisibility(View.VISIBLE);
            }
        }
    }

    public void disableChooser() {
        if (terminalProgressMarker != null) {
            if (terminalProgressMarker.getVisibility() != View.GONE) {
                terminalProgressMarker.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        // The map arrives later in onMapReady; until then mGoogleMap is null and the public map
        // methods return early.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Presenters are detached first so late search or user results do not reach a view that is
        // gone.
        if (mUserPresenter != null) {
            mUserPresenter.detachView();
        }
        if (mPlacesSearchPresenter != null) {
            mPlacesSearchPresenter.detachView();
        }

        if (clock != null) {
            clock.cancel().removeOnCountDownListener(this);
        }
        // Without this the fixes keep coming to a fragment that has left its activity.
        if (mLocationSource != null) {
            mLocationSource.deactivate();
        }
        super.onDestroyView();

    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // The map's own location layer stays off; the device position is drawn instead by the
        // arrow marker in updateMyArrow.
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
        mGoogleMap.setMyLocationEnabled(false);

        mGoogleMap.setOnCameraMoveListener(this);
        mGoogleMap.setOnCameraMoveStartedListener(this);
        mGoogleMap.setOnCameraIdleListener(this);

        // Fixes from this source arrive in onLocationChanged; the clock is started here because
        // car polling needs mGoogleMap.
        mLocationSource = new GoogleLocationSource(getActivity());
        mLocationSource.activate(this);
        startClock();
    }

    /**
     * Times of the last city lookup, one for when the city or country is still unknown and one for
     * when both are known.
     */
    private long unknownCityLookupTime;
    private long knownCityLookupTime;

    /**
     * Reverse geocodes the point and passes the country and city taken from the result to the user
     * presenter; a failure changes nothing.
     */
    void updateUserCountry(double latitude, double longitude) {
        getPlacesSearchPresenter().getGeoCoding(new LatLng(latitude, longitude), new MapApiCallback<GeocodingResult>() {
            @Override
            public void onResult(GeocodingResult geocodingResult) {
                getUserPresenter().updateUserCity(AddressComponentsUtil.getCountry(geocodingResult),
                        AddressComponentsUtil.getCity(geocodingResult));
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    /**
     * Every fix is sent to the presenter, but the geocode is rate limited: at most once a second
     * while city or country is empty, then once every five minutes. For example, with no city,
     * fixes at 0, 400 and 1200 ms trigger lookups at 0 and 1200 only. Both timestamps start at 0,
     * so the first call always looks up.
     */
    void updateUserLocation(double latitude, double longitude) {
        getUserPresenter().updateUserLocation(latitude, longitude);

        if (TextUtils.isEmpty(User.getInstance().getCity()) || TextUtils.isEmpty(User.getInstance().getCountry())) {


            // 接口不请求得太频繁
            if (System.currentTimeMillis() - unknownCityLookupTime < 1000) {
                return;
            }

            unknownCityLookupTime = System.currentTimeMillis();
            updateUserCountry(latitude, longitude);
            // 没有取到数据，间隔1秒钟执行一次
        } else {
            // 接口不请求得太频繁
            if (System.currentTimeMillis() - knownCityLookupTime < 1000 * 60 * 5) {
                return;
            }

            knownCityLookupTime = System.currentTimeMillis();
            updateUserCountry(latitude, longitude);

            // 已经有数据 间隔5分钟
        }
    }

    /**
     * Switches to terminal mode: the chooser is shown in red, the confirm button is visible but
     * disabled until a geocode succeeds, and the camera is saved. The origin is drawn as a bitmap
     * marker at its coordinates; with a null item or a null bitmap no such marker is added.
     */
    public void chooseTerminalPlacesFrom(PlacesSearchItem placesSearchItem) {
        if (mGoogleMap == null) {
            return;
        }

        enableChooser();
        showConfirmButton();
        // disableConfirmButton acts only on a visible button, so showConfirmButton has to run
        // first.
        disableConfirmButton();

        terminalProgressMarker.setMarkerColor(getRedColor());

        isChoosingTerminal = true;

        cameraPosition = mGoogleMap.getCameraPosition();
        if (placesSearchItem != null) {
            originalProgressMarker.setText(AppUtils.getInstance(getContext()).interceptString(placesSearchItem.formattedAddress));
            Bitmap bitmap = BitmapUtil.createBitmapFromView(originalProgressMarker);
            if (bitmap != null) {
                if (fakeOriginalMarker != null) {
                    fakeOriginalMarker.remove();
                }

                LatLng latLng = new LatLng(placesSearchItem.lat, placesSearchItem.lng);
                MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                fakeOriginalMarker = mGoogleMap.addMarker(markerOptions);
            }
        }

    }


    /**
     * Leaves terminal mode and restores the saved camera through showChooseOriginalView.
     */
    public void chooseOriginalPlace() {
        showChooseOriginalView();
    }

    /**
     * Enabling also makes the button visible, so a geocoded terminal always shows a usable button.
     */
    private void enableConfirmButton() {
        if (determineButton != null) {
            if (!determineButton.isEnabled()) {
                determineButton.setEnabled(true);
            }
            if (determineButton.getVisibility() != View.VISIBLE) {
                determineButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A hidden or gone button is left as it is; only a visible button is disabled.
     */
    private void disableConfirmButton() {
        if (determineButton != null) {
            if (determineButton.getVisibility() == View.VISIBLE) {
                if (determineButton.isEnabled()) {
                    determineButton.setEnabled(false);
                }
            }
        }
    }

    private void showConfirmButton() {
        if (determineButton != null) {
            if (determineButton.getVisibility() != View.VISIBLE) {
                determineButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideConfirmButton() {
        if (determineButton != null) {
            if (determineButton.getVisibility() != View.GONE) {
                determineButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets origin mode: the button is hidden, the chooser text cleared and set to black, the
     * origin picture removed and the camera moved back to the position saved when terminal
     * choosing began, if any.
     */
    private void showChooseOriginalView() {
        if (mGoogleMap == null) {
            return;
        }
        hideConfirmButton();
        terminalProgressMarker.setText("");
        terminalProgressMarker.setMarkerColor(getBlackColor());
        isChoosingTerminal = false;
        // 删除假的点击点
        if (fakeOriginalMarker != null) {
            fakeOriginalMarker.remove();
        }

        if (cameraPosition != null) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                    cameraPosition));
        }
    }


    /**
     * Geocodes the given fix as if the camera had settled there; nothing happens without a map or
     * a location.
     */
    public void codingMyLocation(Location myLocation) {
        if (mGoogleMap == null || myLocation == null) {
            return;
        }

        codingChoosePlaces(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
    }

    /**
     * The mode is read twice: at the start to show the loading state, and inside the posted
     * runnable to route the result. So the mode at arrival decides: a request started in terminal
     * mode whose result comes after the user confirmed goes to onChooseOriginal.
     */
    private void codingChoosePlaces(@NonNull LatLng latLng) {
        if (isChoosingTerminal) {

            terminalProgressMarker.startLoading();
        }

        getPlacesSearchPresenter().getGeoCoding(latLng, new MapApiCallback<GeocodingResult>() {

            @Override
            public void onResult(final GeocodingResult geocodingResult) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isChoosingTerminal) {
                            mListener.onChooseOriginal(geocodingResult);
                        } else {
                            // In terminal mode the address is shown and kept, and the confirm
                            // button is enabled so the user can accept it.
                            terminalProgressMarker.loadSuccess(geocodingResult.formattedAddress);
                            terminalResult = geocodingResult;
                            enableConfirmButton();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (isChoosingTerminal) {
                            // In origin mode a failed geocode reports nothing to the listener.
                            terminalProgressMarker.loadFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * Camera target at the last idle event; changeMapsZoom zooms around it.
     */
    private LatLng mLastLatLng;

    @Override
    public void onCameraIdle() {
        // Marks the camera as settled so a delayed idleAgain run and onTick know no move is under
        // way.
        this.isIdle = true;
        mLastLatLng = mGoogleMap.getCameraPosition().target;
        // Idle events closer than DURATION (500 ms) to the last handled one are put off until
        // DURATION has passed, so rapid settle events produce one geocode, of the last position.
        if (mGoogleMap != null && System.currentTimeMillis() - idleInterval >= DURATION) {
            idleInterval = System.currentTimeMillis();
            // 编码地点
            if (terminalProgressMarker != null && terminalProgressMarker.getVisibility() == View.VISIBLE) {
                codingChoosePlaces(mGoogleMap.getCameraPosition().target);
            }
            // 寻找附近的车辆
            if (showNearbyCars && nearbyCarInLatlng == null) {
                findNearbyCars();
            }
        } else if (mGoogleMap != null && getView() != null) {
            // Removing the pending runnable first keeps at most one delayed retry queued.
            getView().removeCallbacks(idleAgain);
            getView().postDelayed(idleAgain, DURATION);
        }
    }

    /**
     * Repeats onCameraIdle after the wait only if no camera move has cleared isIdle meanwhile, so
     * a retry for a stale position is dropped.
     */
    private final Runnable idleAgain = new Runnable() {
        @Override
        public void run() {
            if (isIdle) {
                onCameraIdle();
            }
        }
    };

    private boolean isIdle = true;

    @Override
    public void onCameraMove() {
        // The geocoded terminal no longer matches the centre once the camera moves, so confirming
        // is blocked until the next idle geocode.
        this.isIdle = false;
        disableConfirmButton();
    }

    @Override
    public void onCameraMoveStarted(int i) {
        // In terminal mode the old address is cleared and the marker set to its failed state, so
        // it is not shown during the move; the move reason argument is not used.
        this.isIdle = false;
        if (terminalProgressMarker != null && isChoosingTerminal) {
            terminalProgressMarker.setText("");
            terminalProgressMarker.loadFail();
        }
    }

    /**
     * Searches only for a logged-in user, and removes the old car markers before asking. It uses
     * the fixed point if set, else the camera target, with 3 and "nearby" passed as they stand and
     * the user's country; results return through showNearbyCars.
     */
    private void findNearbyCars() {
        if (User.getInstance().isLogined()) {
            clearNearbyCars();
            if (showNearbyCars) {
                LatLng latLng;
                if (nearbyCarInLatlng == null) {
                    latLng = mGoogleMap.getCameraPosition().target;
                } else {
                    latLng = nearbyCarInLatlng;
                }
                getPlacesSearchPresenter().getNearbyCars(latLng.latitude, latLng.longitude, 3, "nearby", User.getInstance().getCountry());
            }
        }
    }



    /**
     * Host callbacks: onChooseOriginal gets geocodes made in origin mode, onChooseTerminal gets
     * the confirmed terminal, and confirmRoute gets the route once the distance matrix returns.
     */
    public interface OnFragmentInteractionListener {
        void onChooseOriginal(GeocodingResult placeDetails);

        void onChooseTerminal(GeocodingResult placeDetails);

        void confirmRoute(@NonNull RouteDetails placeDetails);
    }
    @Override
    public void onFinish() {

    }

    @Override
    public void showSearchPlaces(PlacesSearchResponse placesSearchResponse, int type) {

    }


    @Override
    public void onSearchFail(int errorCode) {

    }

    @Override
    public void onUserLocationUpdated(double latitude, double longitude) {

    }

    /**
     * Adds the delta to the current zoom, for example 16 plus -1 gives 15, and jumps the camera
     * there centred on the last idle target rather than the present one.
     */
    public void changeMapsZoom(double zoomDelta) {
        if (mGoogleMap == null) {
            return;
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mLastLatLng, (float) (mGoogleMap.getCameraPosition().zoom + zoomDelta));
        mGoogleMap.moveCamera(cameraUpdate);
    }

    /**
     * Returns the last known fix, trying the GPS provider, then the best enabled coarse provider,
     * then the network provider. It returns null without an activity or when neither location
     * permission is granted. A fix that is found has its coordinates replaced with
     * MapFixUtil.transform output, index 0 as latitude and 1 as longitude.
     */
    private Location getAndroidLocation() {
        if (getActivity() == null) {
            return null;
        }
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        if (locationManager == null) {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        }
        Location location = locationManager.getLastKnownLocation(locationManager.getProvider(LocationManager.GPS_PROVIDER).getName());
        if (location == null) {

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);

            String locationProvider = locationManager.getBestProvider(criteria, true);
            location = locationManager.getLastKnownLocation(locationProvider);

        }

        if (location == null) {
            location = locationManager.getLastKnownLocation(locationManager.getProvider(LocationManager.NETWORK_PROVIDER).getName());
        }
        if (location != null) {
            double[] wgs2gaodeDoubles = MapFixUtil.transform(location.getLatitude(), location.getLongitude());
            location.setLatitude(wgs2gaodeDoubles[0]);
            location.setLongitude(wgs2gaodeDoubles[1]);
        }
        return location;
    }

    /**
     * Without a fix yet, the location source is activated again and hasFirstLocation reset so the
     * next fix centres the map; with a fix, that spot is geocoded and the camera animates there at
     * zoom 16 over 500 ms. The returned location may be null.
     */
    public Location findMe() {
        if (myLocation == null) {
            if (mLocationSource != null) {
                hasFirstLocation = false;
                mLocationSource.activate(this);
            }
        } else {
            LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            codingChoosePlaces(latLng);
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM_LEVEL), DURATION, null);
        }
        return myLocation;
    }

    @Override
    public void setRoute(PlacesSearchItem origin, PlacesSearchItem terminal) {
        if (origin == null || terminal == null || mGoogleMap == null) {
            return;
        }
        // Origin mode is set before the request, so later geocodes go to onChooseOriginal.
        isChoosingTerminal = false;

        distanceMatrix(origin, terminal);

    }

    private void clearNearbyCars() {
        if (mGoogleMap != null) {
            // An iterator is used so each marker leaves the list as it leaves the map; without a
            // map the list is kept.
            Iterator<Marker> markerIterator = mNearbyCars.iterator();
            while (markerIterator.hasNext()) {
                Marker marker = markerIterator.next();
                marker.remove();
                markerIterator.remove();
            }
        }
    }


    @Override
    public void showNearbyCars(List<NearbyDriver> driverList) {
        // Called for its side effect of filling motorIcon, which the loop below reads directly.
        getMotorIcon();
        // Results that arrive after cars were disabled are dropped. Each car gets a random heading
        // from 0 to 360 degrees. The lat and lng strings are parsed with Double.parseDouble, which
        // throws on text that is not a number.
        if (driverList != null && showNearbyCars) {
            for (NearbyDriver driver : driverList) {
                Marker marker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(driver.lat),
                        Double.parseDouble(driver.lng)))
                        .rotation((float) (360 * Math.random()))
                        .icon(BitmapDescriptorFactory.fromBitmap(motorIcon)));
                mNearbyCars.add(marker);
            }
        }
    }


    /**
     * Takes the marker off the map and out of the tracked list; returns whether it had been
     * tracked.
     */
    public boolean removeMarker(Marker marker) {
        if (marker != null) {
            marker.remove();
        }
        return markers.remove(marker);
    }

    private void clearMarkers() {
        if (mGoogleMap == null) {
            return;
        }
        Iterator<Marker> markerIterator = markers.iterator();
        while (markerIterator.hasNext()) {
            Marker marker = markerIterator.next();
            marker.remove();
            markerIterator.remove();
        }
    }

    /**
     * Creates a marker when none is given, or moves and retitles the given one; the title also
     * serves as the snippet and a null icon leaves the icon as it is. A marker passed in from
     * outside is added to the list, so clearMarkers will remove it too; the contains check stops a
     * double entry.
     */
    public Marker updateMarker(Marker marker, LatLng latLng, String title, Bitmap icon) {
        if (mGoogleMap == null) {
            return null;
        }
        if (marker == null) {
            MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(title).snippet(title);
            if (icon != null) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
            }
            marker = mGoogleMap.addMarker(markerOptions);
            markers.add(marker);
        } else {
            marker.setPosition(latLng);
            marker.setTitle(title);
            marker.setSnippet(title);
            if (icon != null) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
            }
        }
        if (!markers.contains(marker)) {
            markers.add(marker);
        }
        return marker;
    }

    public void clearMarkersAndPolylines() {
        clearMarkers();
        clearPolylines();
    }

    public void clearPolylines() {
        if (mGoogleMap == null) {
            return;
        }
        Iterator<Polyline> polylineIterator = polylines.iterator();
        while (polylineIterator.hasNext()) {
            Polyline polyline = polylineIterator.next();
            polyline.remove();
            polylineIterator.remove();
        }
    }

    public boolean removePolyline(Polyline polyline) {
        if (polyline != null) {
            polyline.remove();
        }
        return polylines.remove(polyline);
    }

    /**
     * A new polyline is black and clickable; an existing one only has its points replaced, keeping
     * its style.
     */
    public Polyline updatePolyline(Polyline polyline, List<LatLng> latLngList) {
        if (mGoogleMap == null || latLngList == null) {
            return null;
        }
        PolylineOptions polylineOptions;
        if (polyline == null) {
            polylineOptions = new PolylineOptions().clickable(true).color(Color.BLACK).addAll(latLngList);
            polyline = mGoogleMap.addPolyline(polylineOptions);
        } else {
            polyline.setPoints(latLngList);
        }
        if (!polylines.contains(polyline)) {
            polylines.add(polyline);
        }
        return polyline;
    }

    /**
     * Coordinates are sent as "lat,lng" strings, for example lat 12.5 and lng 45.25 become
     * "12.5,45.25", with metric units. On success the listener gets the route first and then the
     * camera frames both ends; a failure is ignored.
     */
    private void distanceMatrix(@NonNull final PlacesSearchItem from, @NonNull final PlacesSearchItem to) {
        JSONObject params = new JSONObject();
        String paramsFrom = String.valueOf(from.lat).concat(",").concat(String.valueOf(from.lng));
        String paramsTo = String.valueOf(to.lat).concat(",").concat(String.valueOf(to.lng));
        params.put("origins", paramsFrom);
        params.put("destinations", paramsTo);
        params.put("units", "metric");
        getMapApiService().distanceMatrix(params, new MapApiCallback<DistanceMatrix>() {
            @Override
            public void onResult(final DistanceMatrix distanceMatrix) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.confirmRoute(new RouteDetails(from, to, distanceMatrix));

                        focusCenter(new LatLng(from.lat, from.lng), new LatLng(to.lat, to.lng));
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    /**
     * Fits both points into a box a third of the screen size with no padding; on a 1080 by 1920
     * screen that box is 360 by 640 pixels.
     */
    public void focusCenter(LatLng latLngFirst, LatLng latLngSecond) {

        if (mGoogleMap != null) {
            LatLngBounds latLngBounds = new LatLngBounds.Builder()
                    .include(latLngFirst)
                    .include(latLngSecond).build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                    latLngBounds,
                    (int) (screenWidth / 3.0f),
                    (int) (screenHeight / 3.0f),
                    0);
            mGoogleMap.animateCamera(cameraUpdate);
        }
    }


    /**
     * Only asks the service for a route; the callback decides what is drawn.
     */
    public void drawRouter(LatLng latLngFrom, LatLng latLngTo, MapApiCallback<RouterResult> mapApiCallback) {
        getMapApiService().getRouter(latLngFrom, latLngTo, mapApiCallback);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement OnFragmentInteractionListener; attach fails otherwise.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View view) {
        // The fragment first returns to origin mode, hiding the button and restoring the camera,
        // then hands over the terminal; terminalResult is not cleared, so a later press sends the
        // same result again.
        switch (view.getId()) {
            case R.id.btn_determine:

                showChooseOriginalView();
                if (terminalResult != null) {
                    mListener.onChooseTerminal(terminalResult);
                    disableConfirmButton();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The arrow marker is created on the first fix and only moved afterwards.
     */
    private void updateMyArrow(LatLng latLng) {
        if (myMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions().position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getMyArrowIcon()));
            myMarker = mGoogleMap.addMarker(markerOptions);
        } else {
            myMarker.setPosition(latLng);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is kept at once so findMe can use it before the posted update runs.
        myLocation = location;
        // One runnable is reused, so if several fixes arrive before it runs, it applies the latest
        // one set.
        if (locationRunnable == null) {
            locationRunnable = new LocationRunnable(this);
        }
        locationRunnable.setLocation(location);
        post(locationRunnable);
    }

    /**
     * Clears any fixed search point so searches follow the camera again.
     */
    public void enableNearbyCars() {
        this.showNearbyCars = true;
        nearbyCarInLatlng = null;
    }

    public void disableNearbyCars() {
        this.showNearbyCars = false;
        clearNearbyCars();
        nearbyCarInLatlng = null;
    }

    /**
     * Only stores the point; the search runs on the next clock tick while the camera is idle.
     */
    public void searchNearbyCarsIn(double latitude, double longitude) {
        nearbyCarInLatlng = new LatLng(latitude, longitude);
    }

    @Override
    public void onTick(long millisUntilFinished, long interval) {
        // Polling pauses while the camera moves and resumes on ticks after it settles.
        if (showNearbyCars && mGoogleMap != null && isIdle) {
            findNearbyCars();
        }
    }

    private LocationRunnable locationRunnable;


    /**
     * Holds the fragment weakly, so a queued runnable neither keeps a destroyed fragment alive nor
     * updates it once it is collected.
     */
    private static class LocationRunnable implements Runnable {
        private WeakReference<MapsFragment> weakReference;
        private Location location;

        private LocationRunnable(MapsFragment mapsFragment) {
            this.weakReference = new WeakReference<MapsFragment>(mapsFragment);
        }

        private void setLocation(Location location) {
            this.location = location;
        }

        @Override
        public void run() {
            if (weakReference != null && weakReference.get() != null) {
                if (location != null) {
                    weakReference.get().updateLocation(location);

                }
            }
        }
    }

    /**
     * Every fix updates the user location and the arrow; only the first one after activation also
     * geocodes the spot and centres the camera at zoom 16.
     */
    private void updateLocation(Location location) {
        updateUserLocation(location.getLatitude(), location.getLongitude());
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        updateMyArrow(latLng);
        if (mGoogleMap != null && !hasFirstLocation) {
            hasFirstLocation = true;
            codingChoosePlaces(latLng);
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM_LEVEL), DURATION, null);
        }

    }
}
