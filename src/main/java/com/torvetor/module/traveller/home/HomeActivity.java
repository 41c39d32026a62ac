/*
 * Hosts the map and, in the status container, one screen per ride step chosen by a status number.
 * Callbacks from StatusManager, socket and push messages, H5 plugins and the fragments all lead
 * into showStatus, restore or the driver-route drawing. onResume drives the start-up chain (guide,
 * start-page ad, permissions, socket service and network watch) and registers the status and push
 * listeners that onPause removes. mTripStatus is shared state: each status screen sets it, and
 * push, payment and reward handling read its order id.
 */
package com.torvetor.module.traveller.home;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.model.GeocodingResult;
import com.quarevel.mobile.common.base.BaseActivity;
import com.quarevel.mobile.common.config.AppPreference;
import com.quarevel.mobile.h5core.api.impl.H5ServiceImpl;
import com.quarevel.mobile.h5core.view.base.H5Activity;
import com.quarevel.mobile.h5core.view.base.H5Fragment;
import com.quarevel.mobile.lbs.api.MapApiCallback;
import com.quarevel.mobile.lbs.api.RouterResult;
import com.torvetor.R;
import com.torvetor.business.bean.BanInfo;
import com.torvetor.business.module.BusinessManager;
import com.torvetor.business.module.presenter.IProhibitPresenter;
import com.torvetor.business.module.presenter.ProhibitPresenter;
import com.torvetor.business.module.ui.activity.AdvertisementActivity;
import com.torvetor.business.module.ui.activity.PermissionActivity;
import com.torvetor.business.module.ui.service.AdvertisementService;
import com.torvetor.business.module.ui.service.WebSocketService;
import com.torvetor.business.net.receiver.NetWorkAndGPSChangedReceiver;
import com.torvetor.h5.plugin.H5NativePlugin;
import com.torvetor.h5.plugin.H5PersonalCenterPlugin;
import com.torvetor.module.maps.MapsFragment;
import com.torvetor.module.maps.RouteDetails;
import com.torvetor.module.maps.TouchableWrapper;
import com.torvetor.module.traveller.config.GlobalConfig;
import com.torvetor.module.traveller.config.StaticConfig;
import com.torvetor.module.traveller.coupon.Coupon;
import com.torvetor.module.traveller.coupon.CouponsData;
import com.torvetor.module.traveller.coupon.CouponsFragment;
import com.torvetor.module.traveller.data.FCMMessage;
import com.torvetor.module.traveller.data.OrderCompletedData;
import com.torvetor.module.traveller.data.OrderStatusData;
import com.torvetor.module.traveller.order.OrderInfo;
import com.torvetor.module.traveller.order.Status;
import com.torvetor.module.traveller.order.StatusManager;
import com.torvetor.module.traveller.reward.RewardContract;
import com.torvetor.module.traveller.reward.RewardPresenter;
import com.torvetor.module.traveller.search.PlacesSearchFragment;
import com.torvetor.module.traveller.search.PlacesSearchItem;
import com.torvetor.module.traveller.user.User;
import com.torvetor.module.traveller.view.ControlStatusFragment;
import com.torvetor.module.traveller.view.alert.AutoCancelledDialogFragment;
import com.torvetor.module.traveller.wallet.SecretPaymentResult;
import com.torvetor.module.traveller.web.H5Browser;
import com.torvetor.service.FCMMessagingService;
import com.torvetor.utils.BitmapUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The home screen: the map, and over it the screen of the ride's status (1 home, 2 search,
 * 3 decision, 5 waiting, 7 on the way, 8 fast payment, 9 payment, 10 coupons, 11 evaluation;
 * 4 and 6 are home again after a cancel). It runs the business steps, restores an open order,
 * follows the pushes and hosts the personal centre page.
 */
public class HomeActivity extends BaseActivity implements ControlStatusFragment.StatusChangedListener,
        MapsFragment.OnFragmentInteractionListener, TouchableWrapper.UpdateMapAfterUserInteraction,
        PlacesSearchFragment.OnSearchListener, StatusManager.OnStatusChangedListener,
        FCMMessagingService.MessageReceivedListener, H5PersonalCenterPlugin.H5PersonalCenterListener,
        H5NativePlugin.H5EventsListener, CouponsFragment.Listener, SecretFreeFragment.OnFastPayResult,
        RewardContract.View, User.OnStatusChanged, AdvertisementActivity.AdvertisementListen,
        AdvertisementService.AdvertisementListen, PermissionActivity.IPermissionListen,
        NetWorkAndGPSChangedReceiver.OnStateListener, IProhibitPresenter.View {

    /**
     * Layouts handed to the guide step on a first run.
     */
    private static final int[] GUIDE_PAGES = {R.layout.guide_page_1, R.layout.guide_page_2, R.layout.guide_page_3};
    /**
     * Tag by which showPersonalCenter checks for an existing page and personalCenter() finds it.
     */
    private static final String PERSONAL_CENTER = "PersonalCenter";

    MapsFragment mapsFragment;
    /**
     * These three are package-private so the static DriverRouteCallback can read and replace them
     * through its activity reference. The previous line and marker are handed back to the map's
     * update calls, and showHome clears all three.
     */
    Polyline pickupTrail;
    Marker destinationMarker;
    LatLng driverLatLng;

    private PlacesSearchItem fromItem;
    private PlacesSearchItem toItem;
    /**
     * Status.none() when there is no order. Statuses 5, 7 and 9 and followOrder replace it, and
     * its order_id keys the same-order check on pushes, the payment fallback and the reward
     * request.
     */
    private Status mTripStatus = Status.none();
    /**
     * The evaluation id from the status-8 extras, used at status 11 when those extras carry none.
     */
    private String mEvaluation;
    private Bitmap mOriginalIcon;
    /**
     * Set only once the guide is done and the ad step starts, so later resumes do not rerun the
     * chain. While the guide is pending it stays false, and each resume checks the guide again.
     */
    private boolean mStepsStarted;
    private boolean mAdServiceStarted;
    /**
     * Null until the socket service binds, and again after it disconnects; connectSocket does
     * nothing while it is null.
     */
    private WebSocketService mSocketService;
    private RewardPresenter mRewardPresenter;
    /**
     * The status-8 extras, kept so onFastPayResult can build the wallet URL; it is null until
     * status 8 has shown.
     */
    private Bundle mWalletPay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        TouchableWrapper wrapper = new TouchableWrapper(this);
        // The id is needed because the map fragment transaction below targets its container by id.
        wrapper.setId(R.id.touchable_wrapper);
        ((ViewGroup) findViewById(R.id.fl_map)).addView(wrapper);
        mapsFragment = new MapsFragment();
        // commitNow adds the fragment synchronously, so it is in place before showStatus(1) below
        // drives it.
        getSupportFragmentManager().beginTransaction().add(R.id.touchable_wrapper, mapsFragment).commitNow();
        BusinessManager.getInstance().initErrorLayout((LinearLayout) findViewById(R.id.ll_error_bar));
        findViewById(R.id.iv_personal_center).setOnClickListener(v -> showPersonalCenter());
        User.getInstance().addOnStatusChanged(this);
        // Case 1 never reads extras, so null is allowed here only.
        showStatus(1, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns at once after the steps have started; while the guide is pending it shows the
        // guide again.
        nextStep();
        StatusManager.getInstance().setOnStatusChangedListener(this);
        // The listener is registered just above, so any status this refresh reports reaches this
        // activity.
        StatusManager.getInstance().refreshStatus(null);
        FCMMessagingService.addMessageReceivedListener(this);
        H5NativePlugin.getInstance().setH5EventsListener(this);
        H5PersonalCenterPlugin.getInstance().setPersonalCenterListener(this);
        // Does nothing until the socket service is bound; covers a login that happened while the
        // activity was away.
        connectSocket();
    }

    @Override
    protected void onPause() {
        // Status and push listeners are dropped while paused, so no status screen changes then;
        // the user and H5 listeners stay until onDestroy.
        StatusManager.getInstance().removeStatusChangedListener(this);
        FCMMessagingService.removeMessageReceivedListener(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        User.getInstance().removeOnStatusChanged(this);
        H5NativePlugin.getInstance().removeH5EventsListener(this);
        H5PersonalCenterPlugin.getInstance().removePersonalCenterListener(this);
        BusinessManager.getInstance().stopListenNetWorkAndGpsStatus(this);
        // The presenter exists only after the first evaluation result.
        if (mRewardPresenter != null) {
            mRewardPresenter.detachView();
        }
        super.onDestroy();
    }

    // Business steps

    /**
     * The guide on the first run, then the start-page ad, the permissions, the socket and the
     * network watch, each after the one before it.
     */
    private void nextStep() {
        if (mStepsStarted) {
            return;
        }
        // An empty "first" preference means the guide has not been completed; returning without
        // setting mStepsStarted keeps the chain from moving on.
        if (AppPreference.getInstance().getValue("first").isEmpty()) {
            BusinessManager.getInstance().initGuideStep(this, GUIDE_PAGES);
            return;
        }
        mStepsStarted = true;
        BusinessManager.getInstance().initStartPageAdvertisementStep(this);
    }

    @Override
    public void onAdvertisementActivityFinish() {
        // The permission step reports back through onAllowAllPermission or onRefusePermission, and
        // both lead to startWatching.
        BusinessManager.getInstance().initPermissionStep(this, this);
    }

    /**
     * The map looked for the user before the location was allowed: it looks again.
     */
    @Override
    public void onAllowAllPermission() {
        mapsFragment.findMe();
        startWatching();
    }

    @Override
    public void onRefusePermission() {
        startWatching();
    }

    private void startWatching() {
        BusinessManager.getInstance().initWebSocketServiceStep(this, BusinessManager.TRAVELLER_APP_ID, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Kept so connectSocket and onLogout can reach the service.
                mSocketService = ((WebSocketService.WebSocketBinder) service).getService();
                mSocketService.setListener((code, data) -> {
                    // Only successful notices whose data is a non-empty Object[] are used. The
                    // first element is read as JSON into an FCMMessage and takes the same path as
                    // a push.
                    if (code == WebSocketService.CODE_NOTICE_SUCCESS && data instanceof Object[] && ((Object[]) data).length > 0) {
                        onMessageReceived(JSON.parseObject(String.valueOf(((Object[]) data)[0]), FCMMessage.class));
                    }
                });
                // The connectSocket call in onResume ran before binding, so a user who is already
                // logged in is connected here.
                connectSocket();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mSocketService = null;
            }
        });
        BusinessManager.getInstance().startListenNetWorkAndGpsStatus(this);
    }

    /**
     * The socket needs the login: it connects once the user is logged in.
     */
    private void connectSocket() {
        // Runs only with a bound service, a logged-in user and no live connection, so the calls
        // from onResume, binding and login do not open a second connection. Any previous socket is
        // closed before a new one is set up and listened to.
        if (mSocketService != null && User.getInstance().isLogined() && !mSocketService.hasConnected()) {
            mSocketService.close();
            mSocketService.initConnect();
            mSocketService.listenSocketTask();
        }
    }

    @Override
    public void popAdvertisementLoadSuccess() {
        BusinessManager.getInstance().showPopAdvertisementDialog(this);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
    }

    @Override
    public void onGPSChanged(boolean isOpen) {
    }

    @Override
    public void onShowProhibitDialog(String code) {
        // The presenter fetches the ban details for the code and answers through
        // handleGetProhibitSuccess or handleGetProhibitFailed.
        new ProhibitPresenter(this).tryGetProhibitRequest(code);
    }

    @Override
    public void handleGetProhibitSuccess(BanInfo banInfo) {
        // getStaticConfig returns null when static_config is empty, and the dialog then gets an
        // empty phone number.
        StaticConfig config = GlobalConfig.getInstance().getStaticConfig();
        BusinessManager.getInstance().tryShowProhibitDialog(this, banInfo, config == null ? "" : config.phone());
    }

    @Override
    public void handleGetProhibitFailed(String message, String code) {
        showToast(message);
    }

    // The user

    @Override
    public void onRegister(User user) {
        // A new registration counts as a login, so the socket connects.
        onLogin(user);
    }

    @Override
    public void onLogin(User user) {
        // Runs on the UI thread, like every other connectSocket call.
        runOnUiThread(this::connectSocket);
    }

    @Override
    public void onLogout(User user) {
        // The next login reconnects through connectSocket.
        if (mSocketService != null) {
            mSocketService.close();
        }
    }

    /**
     * The operation ads are those around the user: they are fetched at the first location.
     */
    @Override
    public void onLocationChanged(User user, long elapsedRealtime) {
        if (!mAdServiceStarted) {
            // The flag is set before the request, so later location updates do not fetch the ads
            // again. Longitude comes first, then latitude.
            mAdServiceStarted = true;
            BusinessManager.getInstance().initAdvertisementServiceStep(this,
                    String.valueOf(user.getLongitude()), String.valueOf(user.getLatitude()));
        }
    }

    @Override
    public void onAuthority(User user) {
    }

    @Override
    public void onAllThingsReady(User user) {
    }

    // The ride's screens

    @Override
    public void onStatusChanged(int currentStatus, int nextStatus, Bundle extras) {
        // Most cases read extras without a null check, so a missing bundle becomes an empty one.
        showStatus(nextStatus, extras == null ? new Bundle() : extras);
    }

    private void showStatus(int status, Bundle extras) {
        switch (status) {
            case 1:
                showHome(false);
                break;
            case 2:
                // The start point comes from the extras, else from the last known fromItem; etId
                // defaults to 2.
                PlacesSearchItem from = (PlacesSearchItem) extras.getSerializable("from");
                show(PlacesSearchFragment.newInstance(2, from != null ? from : fromItem, toItem, extras.getInt("etId", 2)),
                        PlacesSearchFragment.FRAGMENT_TAG);
                break;
            case 4:
            case 6:
                // The order ended: its status no longer comes back.
                StatusManager.getInstance().removeTripStatus();
                // A system cancel also shows the auto-cancelled dialog over home.
                showHome(extras.getBoolean("isSystemCancelled"));
                break;
            case 5:
                int orderId = extras.getInt(WaitingFragment.ARG_ORDER_ID);
                // The new order's id goes into mTripStatus, so that order's pushes pass
                // followOrder's same-order check.
                mTripStatus = new Status(orderId, Status.Order.waiting, -100);
                mapsFragment.disableChooser();
                // Nearby cars are searched around the start point only when one is known.
                if (fromItem != null) {
                    mapsFragment.searchNearbyCarsIn(fromItem.lat, fromItem.lng);
                }
                show(WaitingFragment.newInstance(5, orderId), WaitingFragment.FRAGMENT_TAG);
                break;
            case 7:
                // The status comes from "orderStatus" when present, else from the key that
                // onTripStatusChanged fills.
                Status trip = (Status) extras.getSerializable(extras.containsKey("orderStatus") ? "orderStatus" : OnTheWayFragment.ARG_TRIP_STATUS);
                mTripStatus = trip;
                mapsFragment.disableChooser();
                mapsFragment.disableNearbyCars();
                show(OnTheWayFragment.newInstance(7, trip), OnTheWayFragment.FRAGMENT_TAG);
                break;
            case 8:
                mEvaluation = extras.getString("evaluation");
                // Kept for the wallet URL if the fast payment fails.
                mWalletPay = extras;
                show(SecretFreeFragment.newInstance(mTripStatus, null), SecretFreeFragment.FRAGMENT_TAG);
                break;
            case 9:
                showPayment(extras);
                break;
            case 10:
                CouponsFragment coupons = CouponsFragment.newInstance((CouponsData) extras.getSerializable(PaymentFragment.ARG_COUPONS_DATA));
                showMe(false);
                // Added on top of the payment screen instead of replacing it, so onSelected can
                // still find PaymentFragment by tag; Me is hidden while the list covers the
                // screen.
                getSupportFragmentManager().beginTransaction().add(R.id.fl_status, coupons, CouponsFragment.FRAGMENT_TAG).commitAllowingStateLoss();
                break;
            case 11:
                // The order is paid: its status no longer comes back.
                StatusManager.getInstance().removeTripStatus();
                StatusManager.getInstance().removePayStatus();
                // Falls back to the id saved at status 8, which is the path a successful fast
                // payment takes with its empty bundle.
                mEvaluation = extras.getString("evaluation", mEvaluation);
                // Opens the H5 page at the base URL plus "evaluation/" and the id.
                onH5Router("evaluation/" + mEvaluation);
                break;
            default:
                break;
        }
    }

    private void show(Fragment fragment, String tag) {
        // Only the full-screen search panel hides Me.
        showMe(!(fragment instanceof PlacesSearchFragment));
        // Allows the commit even after the state is saved, since pushes and H5 results can arrive
        // then; the change may not survive a restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_status, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * Me lies over the top left corner; a panel that fills the screen (search, coupons) takes the taps there.
     */
    private void showMe(boolean shown) {
        findViewById(R.id.iv_personal_center).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Home again: no order, the map back to choosing the start point.
     */
    private void showHome(boolean systemCancelled) {
        mTripStatus = Status.none();
        // Drops the driver line and marker from the map, and the three fields after this line let
        // the next trip start fresh.
        mapsFragment.clearMarkersAndPolylines();
        pickupTrail = null;
        destinationMarker = null;
        driverLatLng = null;
        mapsFragment.chooseOriginalPlace();
        mapsFragment.enableChooser();
        mapsFragment.enableNearbyCars();
        NothingFragment home = NothingFragment.newInstance(1);
        // The home panel keeps the last chosen route ends.
        home.setRoute(fromItem, toItem);
        show(home, NothingFragment.FRAGMENT_TAG);
        if (systemCancelled) {
            AutoCancelledDialogFragment.newInstance().show(getSupportFragmentManager(), AutoCancelledDialogFragment.FRAGMENT_TAG);
        }
    }

    private void showPayment(Bundle extras) {
        OrderCompletedData completed = (OrderCompletedData) extras.getSerializable(PaymentFragment.ARG_ORDER_DATA);
        OrderInfo info = (OrderInfo) extras.getSerializable("orderInfo");
        // Order id in priority: completed data, then orderInfo, then the "orderId" extra, then the
        // current trip. For example, onPayStatusChanged passes only "orderId" 42, so 42 is used.
        int orderId = completed != null ? completed.order_id : info != null ? info.order_id : extras.getInt("orderId", mTripStatus.order_id);
        // From now on mTripStatus marks this order as completed and unpaid.
        mTripStatus = new Status(orderId, Status.Order.completed, Status.Payment.arrearage);
        mapsFragment.disableChooser();
        mapsFragment.disableNearbyCars();
        show(PaymentFragment.newInstance(completed, orderId), PaymentFragment.FRAGMENT_TAG);
    }

    @Override
    public void onTripStatusChanged(Status status) {
        // A null status means there is no order to bring back.
        if (status == null) {
            return;
        }
        Bundle extras = new Bundle();
        // Waiting restores screen 5; accepted, arrived and started restore screen 7; other states
        // restore nothing.
        switch (status.order_status) {
            case Status.Order.waiting:
                extras.putInt(WaitingFragment.ARG_ORDER_ID, status.order_id);
                restore(5, extras);
                break;
            case Status.Order.accepted:
            case Status.Order.arrived:
            case Status.Order.started:
                extras.putSerializable(OnTheWayFragment.ARG_TRIP_STATUS, status);
                restore(7, extras);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPayStatusChanged(Status status) {
        // Only a completed order that is still unpaid brings back the payment screen.
        if (status != null && status.order_status == Status.Order.completed && status.pay_status == Status.Payment.arrearage) {
            Bundle extras = new Bundle();
            extras.putInt("orderId", status.order_id);
            restore(9, extras);
        }
    }

    /**
     * An open order's screen comes back, unless it is already showing.
     */
    private void restore(int status, Bundle extras) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fl_status);
        // The screen counts as showing when the container holds a ControlStatusFragment reporting
        // the same number, or a PaymentFragment when the number is 9. A repeated waiting report
        // therefore does not rebuild a status-5 screen.
        boolean showing = current instanceof ControlStatusFragment && ((ControlStatusFragment) current).getStatus() == status
                || status == 9 && current instanceof PaymentFragment;
        if (!showing) {
            showStatus(status, extras);
        }
    }

    // Map and search

    @Override
    public void onChooseOriginal(GeocodingResult placeDetails) {
        // The home panel, when it is showing, gets the new start point so its route stays current.
        fromItem = PlacesSearchItem.from(placeDetails);
        Fragment current = getSupportFragmentManager().findFragmentByTag(NothingFragment.FRAGMENT_TAG);
        if (current instanceof NothingFragment) {
            ((NothingFragment) current).setRoute(fromItem, toItem);
        }
    }

    @Override
    public void onChooseTerminal(GeocodingResult placeDetails) {
        toItem = PlacesSearchItem.from(placeDetails);
        // Once both ends are known, the map draws the route.
        mapsFragment.setRoute(fromItem, toItem);
    }

    @Override
    public void confirmRoute(@NonNull RouteDetails details) {
        mapsFragment.disableChooser();
        // Screen 3 lets the user decide on the confirmed route.
        show(DecisionFragment.newInstance(3, details), DecisionFragment.FRAGMENT_TAG);
    }

    /**
     * The destination is picked on the map: no panel covers the map's confirm button.
     */
    @Override
    public void userChoosePlaces(PlacesSearchItem item) {
        fromItem = item;
        // commitNow removes the status panel at once, so the map's confirm button is uncovered
        // before choosing starts.
        getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(R.id.fl_status)).commitNow();
        showMe(true);
        mapsFragment.chooseTerminalPlacesFrom(item);
    }

    @Override
    public void startSearch(PlacesSearchItem from, PlacesSearchItem to) {
        fromItem = from;
        toItem = to;
        mapsFragment.setRoute(from, to);
    }

    @Override
    public void onUpdateMapAfterUserInteraction(double zoomScale) {
        mapsFragment.changeMapsZoom(zoomScale);
    }

    Bitmap getOriginalIcon() {
        // Built from the vector once and reused for each driver-route update.
        if (mOriginalIcon == null) {
            mOriginalIcon = BitmapUtil.vectorToBitmap(getResources(), R.drawable.ic_original_marker);
        }
        return mOriginalIcon;
    }

    // Pushes

    /**
     * The status screens follow their order themselves; here the map follows the driver: the route
     * from the driver to the pickup, or to the destination once the trip has started.
     */
    @Override
    public void onMessageReceived(FCMMessage message) {
        // Pushes without a type are ignored.
        if (message == null || message.type_id == null) {
            return;
        }
        switch (message.type_id) {
            case FCMMessage.TypeId.driver_accepted_order:
            case FCMMessage.TypeId.driver_arrived_original:
            case FCMMessage.TypeId.driver_has_pick_up_passenger:
                // The TypeReference subclass carries OrderStatusData as its type argument, which
                // fastjson reads to build the object.
                followOrder(JSON.parseObject(message.data, new OrderStatusType(this)));
                break;
            case FCMMessage.TypeId.driver_go_to_pick_up_trail:
            case FCMMessage.TypeId.driver_go_to_destination_trail:
                JSONObject at = JSON.parseObject(message.data);
                // Both coordinates must be present; the drawing happens on the UI thread.
                if (at != null && at.containsKey("lat") && at.containsKey("lng")) {
                    runOnUiThread(() -> drawDriverRoute(new LatLng(at.getDoubleValue("lat"), at.getDoubleValue("lng"))));
                }
                break;
            default:
                break;
        }
    }

    private void followOrder(OrderStatusData data) {
        // Pushes for another order are ignored. The order status is updated and the pay status is
        // kept.
        if (data != null && data.isTheSameOrder(mTripStatus.order_id)) {
            mTripStatus = new Status(data.order_id, data.status, mTripStatus.pay_status);
            // A zero start latitude is read as a push without places, so only the status changes;
            // otherwise both ends are replaced.
            if (data.starting_point_lat != 0) {
                fromItem = place(data.starting_point, data.starting_point_lat, data.starting_point_lng);
                toItem = place(data.terminal_point, data.terminal_point_lat, data.terminal_point_lng);
            }
        }
    }

    private static PlacesSearchItem place(String address, double lat, double lng) {
        PlacesSearchItem item = new PlacesSearchItem();
        // The address doubles as the display name.
        item.formattedAddress = address;
        item.name = address;
        item.lat = lat;
        item.lng = lng;
        return item;
    }

    private void drawDriverRoute(LatLng driver) {
        driverLatLng = driver;
        // The line goes to the pickup point until the trip has started, then to the destination.
        // For example, an arrived status targets fromItem.
        PlacesSearchItem target = mTripStatus.order_status == Status.Order.started ? toItem : fromItem;
        // With no known target, nothing is drawn; the driver position is still stored.
        if (target != null) {
            LatLng destination = new LatLng(target.lat, target.lng);
            mapsFragment.drawRouter(driverLatLng, destination, new DriverRouteCallback(this, destination));
        }
    }

    /**
     * The type that a push's order status is read as.
     */
    static class OrderStatusType extends TypeReference<OrderStatusData> {

        OrderStatusType(HomeActivity activity) {
            this.activity = activity;
        }

        final HomeActivity activity;
    }

    /**
     * Draws the route from the driver to the place the driver heads for, and fits both on the map.
     */
    static class DriverRouteCallback implements MapApiCallback<RouterResult> {

        DriverRouteCallback(HomeActivity activity, LatLng destination) {
            this.activity = activity;
            this.destination = destination;
        }

        final HomeActivity activity;
        final LatLng destination;

        @Override
        public void onResult(RouterResult result) {
            // The map changes run on the UI thread. The previous polyline and marker are passed in
            // so they are updated, and the returned ones are kept for the next push.
            activity.runOnUiThread(() -> {
                activity.pickupTrail = activity.mapsFragment.updatePolyline(activity.pickupTrail, result.routes);
                activity.destinationMarker = activity.mapsFragment.updateMarker(
                        activity.destinationMarker,
                        destination,
                        "", activity.getOriginalIcon());
                // driverLatLng is read when the result arrives, so it may be newer than the
                // position the route was requested from.
                activity.mapsFragment.focusCenter(destination, activity.driverLatLng);
            });
        }

        @Override
        public void onFailure(Throwable throwable) {

        }
    }

    // Payment and after

    @Override
    public void onSelected(Coupon coupon) {
        Fragment payment = getSupportFragmentManager().findFragmentByTag(PaymentFragment.FRAGMENT_TAG);
        // The coupon goes to the payment screen that lies under the coupon list.
        if (payment instanceof PaymentFragment) {
            ((PaymentFragment) payment).useCoupons(coupon);
        }
        showMe(true);
    }

    @Override
    public void onClosed() {
        showMe(true);
    }

    /**
     * The wallet paid: on to the evaluation. It could not: the wallet's page takes the payment.
     */
    @Override
    public void onFastPayResult(boolean success, SecretPaymentResult result, Status orderStatus, OrderInfo info) {
        if (success) {
            // The empty bundle makes status 11 use the evaluation id saved at status 8.
            showStatus(11, new Bundle());
            return;
        }
        Bundle pay = mWalletPay;
        // Built from the status-8 extras. For example, price 1500 and payId "p1" without a coupon
        // give "pay?price=1500&payId=p1" after the wallet base URL.
        String url = H5Browser.getInstance().getUrl(H5Browser.ACTION.WALLET) + "pay?price=" + pay.getInt("price")
                + "&payId=" + pay.getString("payId") + (pay.containsKey("couponId") ? "&couponId=" + pay.getString("couponId") : "");
        H5Activity.start(this, url);
    }

    @Override
    public void onH5PayResult(int result) {
        runOnUiThread(() -> {
            // 0 moves on to the evaluation; any other result brings back the payment screen for
            // the current order through the "orderId" fallback.
            if (result == 0) {
                showStatus(11, new Bundle());
            } else {
                Bundle extras = new Bundle();
                extras.putInt("orderId", mTripStatus.order_id);
                showPayment(extras);
            }
        });
    }

    @Override
    public void onH5EvaluationResult(int result) {
        // Created once, on the first evaluation result, and detached in onDestroy.
        if (mRewardPresenter == null) {
            mRewardPresenter = new RewardPresenter(this);
        }
        Map<String, Object> order = new HashMap<>();
        // The reward check is keyed by the current order; the answer arrives in onRewardStatus.
        order.put("order_id", mTripStatus.order_id);
        runOnUiThread(() -> mRewardPresenter.getRewardStatus(order));
    }

    @Override
    public void onRewardStatus(int status) {
        // Status 1 opens the reward page for the order; any other status goes home.
        if (status == 1) {
            H5Activity.start(this, H5Browser.getInstance().getUrl(H5Browser.ACTION.ACTIVITY) + "reward?order_id=" + mTripStatus.order_id);
        } else {
            showHome(false);
        }
    }

    @Override
    public void onH5RewardResult(int result) {
        // After the reward page, the activity returns home with no order.
        runOnUiThread(() -> showHome(false));
    }

    // Personal centre

    private void showPersonalCenter() {
        findViewById(R.id.fl_personal_center).setVisibility(View.VISIBLE);
        // The page is created only once and stays added, so reopening shows the same page in its
        // last state.
        if (getSupportFragmentManager().findFragmentByTag(PERSONAL_CENTER) == null) {
            Bundle page = new Bundle();
            page.putString("url", H5Browser.getInstance().getUrl(H5Browser.ACTION.BASE));
            H5Fragment fragment = new H5ServiceImpl().createPage(this, page);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_personal_center, fragment, PERSONAL_CENTER).commitNow();
        }
    }

    private H5Fragment personalCenter() {
        return (H5Fragment) getSupportFragmentManager().findFragmentByTag(PERSONAL_CENTER);
    }

    @Override
    public void onH5ItemClosed() {
        // Hides the container and leaves the page added.
        runOnUiThread(() -> findViewById(R.id.fl_personal_center).setVisibility(View.GONE));
    }

    @Override
    public void onH5OpenUrl(String url) {
        H5Activity.start(this, url);
    }

    @Override
    public void onH5Router(String url) {
        Bundle page = new Bundle();
        page.putBoolean("showTitleBar", false);
        // The router path is appended to the base URL.
        page.putString("url", H5Browser.getInstance().getUrl(H5Browser.ACTION.BASE) + url);
        new H5ServiceImpl().startPage(this, page);
    }

    @Override
    public void onBackPressed() {
        View center = findViewById(R.id.fl_personal_center);
        if (center.getVisibility() == View.VISIBLE) {
            // The page handles back first; if it does not, or is missing, the container is hidden.
            // The activity never closes while the centre is showing.
            if (personalCenter() == null || !personalCenter().onBackPressed()) {
                center.setVisibility(View.GONE);
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (personalCenter() != null) {
            // The H5 page also gets the result, since pages it starts report back to this
            // activity.
            personalCenter().onResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (personalCenter() != null) {
            // Permission results are forwarded the same way, for requests the H5 page made.
            personalCenter().onPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
