/*
 * Exercises the traveller flow from the home screen under Robolectric: destination search or map
 * pick, fare, request, the driver stages, cancelling, bans, ads, network loss, and payment
 * followed by the evaluation and reward H5 pages. Most tests log in through TestNet and open
 * HomeActivity with openHome. They then read the fragment in fl_status to tell the current stage,
 * because each stage replaces that fragment. StandInServers moves things on from the server side:
 * ride.advance pushes an order one stage, and bans, socket notices and wallet balances are set
 * there.
 */
package com.torvetor.module.traveller.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.quarevel.mobile.common.config.AppPreference;
import com.quarevel.mobile.common.service.impl.DBServiceImpl;
import com.torvetor.R;
import com.torvetor.module.maps.RouteDetails;
import com.torvetor.TestDevice;
import com.torvetor.TestNet;
import com.quarevel.mobile.h5core.H5TestPage;
import com.quarevel.mobile.h5core.view.base.H5Activity;
import com.quarevel.mobile.h5core.view.webview.H5WebView;
import com.torvetor.business.module.BusinessManager;
import com.torvetor.business.utils.widget.AdvertisementDialog;
import com.torvetor.business.utils.widget.ProhibitDialog;
import com.torvetor.module.traveller.coupon.CouponsFragment;
import com.torvetor.module.traveller.data.FCMMessage;
import com.torvetor.business.module.ui.activity.GuideActivity;
import com.torvetor.business.module.ui.activity.PermissionActivity;
import com.torvetor.module.traveller.search.PlacesSearchFragment;
import com.torvetor.module.traveller.search.PlacesSearchItem;
import com.torvetor.module.traveller.user.User;
import com.torvetor.module.traveller.view.alert.CautionsCountDownDialogFragment;
import com.torvetor.module.traveller.view.alert.OOPSCountDownDialogFragment;
import com.torvetor.standin.RideStandIn;
import com.torvetor.standin.StandInServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ride, from the home screen, against the stand-ins; the driver is the API stand-in's.
 */
@RunWith(RobolectricTestRunner.class)
public class RideTest {

    /**
     * The activity last opened by openHome; status, text, tap and map all read from it, so a
     * second openHome silently retargets them.
     */
    private HomeActivity home;
    /**
     * Every controller opened through the helpers, so tearDown can destroy those a test left open.
     * Tests that close one themselves remove it from here first so it is not destroyed twice.
     */
    private final List<ActivityController<HomeActivity>> opened = new ArrayList<>();
    /**
     * The ride side of the API from StandInServers, fetched in setUp; advance(order) moves the
     * given order one stage on.
     */
    private RideStandIn ride;
    /**
     * The id of the user last logged in, taken from the login response; bans, socket notices and
     * wallet balances are addressed to it.
     */
    private String user;

    @Before
    public void setUp() throws Exception {
        TestDevice.start();
        TestNet.api();
        TestDevice.allowPermissions();
        AppPreference.getInstance().setValue("first", "first");
        ride = StandInServers.api().ride();
    }

    @After
    public void tearDown() {
        // Destroying in lifecycle order keeps an activity from one test from acting during the
        // next.
        for (ActivityController<HomeActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Hands the token and last_login_time from the network login straight to User, so the app sees
     * a logged-in user without going through its login screen.
     */
    private void login(String phone) throws Exception {
        JSONObject login = TestNet.login(phone);
        user = login.getJSONObject("user").getString("id");
        User.getInstance().login(login.getString("token"), login.getString("last_login_time"));
    }

    private void openHome() throws Exception {
        openHome(TestDevice.LAT, TestDevice.LNG);
    }

    /**
     * Sets up HomeActivity and idles before the location fix so home is ready to take it, then
     * idles again. The start address in et_u_r_here follows from this fix: the default point gives
     * "Ikeja City Mall", while 7.3775, 3.9470 gives "Dugbe Market".
     */
    private void openHome(double lat, double lng) throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        opened.add(controller);
        home = controller.get();
        TestDevice.idle(300);
        TestDevice.locate(lat, lng);
        TestDevice.idle(1500);
    }

    /**
     * Tests compare this fragment's class rather than keep a reference to it, because each stage
     * of the ride replaces it.
     */
    private Fragment status() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fl_status);
    }

    /**
     * Reads only from the current status fragment; if that fragment lacks the id, findViewById
     * gives null and getText throws, so callers wait for the right stage first.
     */
    private String text(int id) {
        return ((TextView) status().getView().findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view in the status fragment, then idles 1500 before the caller checks the result;
     * where timing varies, tests use idleUntil instead.
     */
    private void tap(int id) throws Exception {
        status().getView().findViewById(id).performClick();
        TestDevice.idle(1500);
    }

    /**
     * getMapAsync answers through a callback, so a one-slot array carries the map out of the
     * lambda. The short idle lets that callback run, and null comes back if it has not.
     */
    private GoogleMap map() throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) home.mapsFragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        TestDevice.idle(100);
        return map[0];
    }

    /**
     * The search screen hands the host a start and a destination, and the fare is worked out.
     */
    private void routeToLekki() throws Exception {
        routeToLekki("Ikeja");
    }

    /**
     * Builds both ends by hand and passes them to startSearch, bypassing the search UI. The start
     * is the device's own LAT/LNG, and the city is the only part a caller varies;
     * aStartInNoKnownCityCallsNoRide passes "". Returns once DecisionFragment shows, though the
     * fare may still be empty.
     */
    private void routeToLekki(String city) throws Exception {
        PlacesSearchItem to = new PlacesSearchItem();
        to.formattedAddress = "Lekki Phase 1, Admiralty Way, Lekki, NG";
        to.lat = 6.4474;
        to.lng = 3.4719;
        PlacesSearchItem from = new PlacesSearchItem();
        from.formattedAddress = "Ikeja City Mall, 194 Obafemi Awolowo Way, Alausa, Ikeja, NG";
        from.lat = TestDevice.LAT;
        from.lng = TestDevice.LNG;
        from.city = city;
        from.country = "NG";
        home.startSearch(from, to);
        TestDevice.idleUntil(() -> status() instanceof DecisionFragment);
    }

    /**
     * Waits for a non-empty cost before calling, because the call is made from the fare shown.
     * Returns the order id from WaitingFragment's arguments, which ride.advance needs.
     */
    private int requestRide() throws Exception {
        routeToLekki();
        TestDevice.idleUntil(() -> !text(R.id.tv_cost).isEmpty());
        status().getView().findViewById(R.id.btn_call_rider).performClick();
        TestDevice.idleUntil(() -> status() instanceof WaitingFragment);
        // The message is the current fragment, so a failure names the stage actually reached
        // rather than just false.
        assertTrue(String.valueOf(status()), status() instanceof WaitingFragment);
        return status().getArguments().getInt(WaitingFragment.ARG_ORDER_ID);
    }

    @Test
    public void theFirstStartShowsTheGuideThenAsksForThePermissions() throws Exception {
        // An empty "first" marks a first start. Denying both location permissions gives the
        // permission screen something to ask for.
        AppPreference.getInstance().setValue("first", "");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        opened.add(controller);
        home = controller.get();
        GuideActivity guide = TestDevice.next(home, GuideActivity.class);
        ((android.support.v4.view.ViewPager) ((android.view.ViewGroup) guide.findViewById(R.id.indicatorView)).getChildAt(0)).setCurrentItem(2);
        guide.findViewById(R.id.splash_please_btn).performClick();
        assertTrue(guide.isFinishing());

        // Pausing and resuming home after the guide finishes is what brings up the permission
        // screen.
        controller.pause().resume();
        PermissionActivity permissions = TestDevice.next(home, PermissionActivity.class);
        assertEquals(View.INVISIBLE, permissions.findViewById(R.id.iv_location).getVisibility());
        assertEquals(View.VISIBLE, permissions.findViewById(R.id.iv_status).getVisibility());
    }

    @Test
    public void searchTheDestinationSeeTheFareAndRequestARide() throws Exception {
        login("+2348020000001");
        openHome();
        assertTrue(text(R.id.et_u_r_here), text(R.id.et_u_r_here).startsWith("Ikeja City Mall"));

        tap(R.id.et_destination);
        assertTrue(status() instanceof PlacesSearchFragment);
        ((EditText) status().getView().findViewById(R.id.et_selected_addr_2)).setText("Lekki");
        TestDevice.idle(1500);
        RecyclerView places = status().getView().findViewById(R.id.rv_places);
        // Robolectric does not lay out views by itself, and RecyclerView creates no rows until it
        // is measured and laid out. A 720 x 1000 layout is therefore forced before row 0 is asked
        // for.
        places.measure(0, 0);
        places.layout(0, 0, 720, 1000);
        View first = places.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lekki Phase 1, Admiralty Way, Lekki, NG", ((TextView) first.findViewById(R.id.tv_formatted_addr)).getText().toString());
        first.performClick();
        TestDevice.idle(2000);

        assertTrue(status() instanceof DecisionFragment);
        // The decision screen shows the fare with no decimals, unlike the two that the payment
        // screen's total carries.
        assertEquals("₦3951", text(R.id.tv_cost));
        assertEquals("01:14:41", text(R.id.tv_expected_time));
        tap(R.id.btn_call_rider);
        assertTrue(status() instanceof WaitingFragment);
        // Only the prefix is checked, because the waited seconds depend on how much idle time has
        // passed.
        assertTrue(text(R.id.tv_waiting_tips), text(R.id.tv_waiting_tips).startsWith("You have been waiting for 00:0"));
    }

    @Test
    public void aStartInNoKnownCityCallsNoRide() throws Exception {
        login("+2348020000018");
        openHome();
        // An empty city on the start is the only difference from the usual route.
        routeToLekki("");
        TestDevice.idleUntil(() -> !text(R.id.tv_cost).isEmpty());
        tap(R.id.btn_call_rider);

        // The call is tapped, yet the app must stay on the decision stage and never reach
        // WaitingFragment.
        assertTrue(String.valueOf(status()), status() instanceof DecisionFragment);
    }

    @Test
    public void chooseTheDestinationOnTheMap() throws Exception {
        login("+2348020000002");
        openHome();
        tap(R.id.et_destination);
        // A finger on the start field's left end: the search screen, not Me, takes it.
        TestDevice.tap(home, status().getView().findViewById(R.id.v_divider_0));
        TestDevice.idle(300);
        assertTrue(status().getView().findViewById(R.id.et_selected_addr_1).hasFocus());
        assertEquals(View.GONE, home.findViewById(R.id.fl_personal_center).getVisibility());
        // The start typed anew is the one that the map's route starts from.
        ((EditText) status().getView().findViewById(R.id.et_selected_addr_1)).setText("Tejuosho Market");
        // The padding behind the destination field, then btn_select, switch to picking the
        // destination on the map.
        tap(R.id.v_bg_padding_2);
        tap(R.id.btn_select);
        // Two quick drags: the place where the map comes to rest is the one coded.
        map().pan(new LatLng(6.5158, 3.3966));
        map().pan(new LatLng(6.4506, 3.3917));
        TestDevice.idle(1500);
        View confirm = home.mapsFragment.getView().findViewById(R.id.btn_determine);
        assertTrue(confirm.isEnabled());
        TestDevice.tap(home, confirm);
        TestDevice.idle(2000);

        assertTrue(String.valueOf(status()), status() instanceof DecisionFragment);
        assertFalse(text(R.id.tv_cost).isEmpty());
        // The RouteDetails passed in DecisionFragment's arguments shows which ends were used: the
        // retyped start and the place of the second pan, not the first.
        RouteDetails route = (RouteDetails) status().getArguments().getSerializable(DecisionFragment.ARG_ROUTE_DETAILS);
        assertTrue(route.from.formattedAddress, route.from.formattedAddress.startsWith("Tejuosho Market"));
        assertTrue(route.to.formattedAddress, route.to.formattedAddress.startsWith("Marina"));
    }

    @Test
    public void aPlaceFoundBeforeIsOfferedWhileTheFieldIsEmpty() throws Exception {
        login("+2348020000012");
        openHome();
        tap(R.id.et_destination);
        EditText destination = status().getView().findViewById(R.id.et_selected_addr_2);
        destination.setText("Lekki Phase 1");
        // An IME search action picks the typed place without the list, and that search is what the
        // second home must remember.
        destination.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestDevice.idleUntil(() -> status() instanceof DecisionFragment);
        // The first home is destroyed and removed from opened, so tearDown does not destroy it
        // again.
        opened.remove(0).pause().stop().destroy();

        // The app opened again: the search starts with no destination.
        openHome();
        tap(R.id.et_destination);
        TestDevice.idle(1500);
        RecyclerView places = status().getView().findViewById(R.id.rv_places);
        places.measure(0, 0);
        places.layout(0, 0, 720, 1000);
        View lekki = null;
        // Every row is scanned and the last match kept, since the remembered place need not be
        // first. Rows without tv_formatted_addr are passed over by the null check.
        for (int row = 0; row < places.getAdapter().getItemCount(); row++) {
            View item = places.findViewHolderForAdapterPosition(row).itemView;
            TextView address = item.findViewById(R.id.tv_formatted_addr);
            lekki = address != null && address.getText().toString().startsWith("Lekki Phase 1") ? item : lekki;
        }
        assertNotNull("the place found before is listed", lekki);
        lekki.performClick();
        TestDevice.idleUntil(() -> status() instanceof DecisionFragment);

        assertTrue(String.valueOf(status()), status() instanceof DecisionFragment);
    }

    @Test
    public void outsideTheServiceAreaTheCallIsRefusedForTheArea() throws Exception {
        login("+2348020000013");
        // Ibadan, beyond the area that the service covers around Lagos.
        openHome(7.3775, 3.9470);
        assertTrue(text(R.id.et_u_r_here), text(R.id.et_u_r_here).startsWith("Dugbe Market"));
        tap(R.id.et_destination);
        EditText destination = status().getView().findViewById(R.id.et_selected_addr_2);
        destination.setText("Lekki Phase 1");
        destination.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestDevice.idleUntil(() -> status() instanceof DecisionFragment);
        // The fare screen can appear before the area flags are cleared, so the test waits on the
        // destination flag itself.
        TestDevice.idleUntil(() -> !BusinessManager.sAllowAreaDestinationByTraveller);

        assertFalse(BusinessManager.sAllowAreaByTraveller);
        assertFalse(BusinessManager.sAllowAreaDestinationByTraveller);
        // The bar shows for 3 s.
        status().getView().findViewById(R.id.btn_call_rider).performClick();
        // Only the main looper is run, not the idle helper, so the bar is read before its 3 s can
        // run out.
        shadowOf(Looper.getMainLooper()).idle();
        View bar = home.findViewById(R.id.ll_error_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(home.getString(R.string.toast_error_area_traveller), ((TextView) bar.findViewById(R.id.tv_msg)).getText().toString());
        assertTrue(status() instanceof DecisionFragment);
    }

    /**
     * Waits until the newest dialog is a ProhibitDialog that is showing, then returns it. Any
     * other dialog on top keeps it waiting.
     */
    private Dialog banDialog() throws Exception {
        TestDevice.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProhibitDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aBanMetAskingTheFareShowsTheBanAndTheServiceNumber() throws Exception {
        login("+2348020000014");
        openHome();
        // The ban is set after home has opened but before the fare is asked, so it is met by the
        // fare request rather than at start-up.
        StandInServers.api().ban(user, "111004003");
        routeToLekki();

        Dialog dialog = banDialog();
        // With the ban answering the fare request, no cost is shown.
        assertEquals("", text(R.id.tv_cost));
        assertEquals("Payment fraud.", ((TextView) dialog.findViewById(R.id.tv_prohibit_reason)).getText().toString());
        assertEquals(home.getString(R.string.prohibit_forever), ((TextView) dialog.findViewById(R.id.tv_prohibit_expired)).getText().toString());
        dialog.findViewById(R.id.tv_prohibit_call).performClick();
        Intent dial;
        // Other activities are started on the app too, so started intents are drained until an
        // ACTION_DIAL one turns up. If none does, dial ends up null and getAction throws.
        do {
            dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_DIAL.equals(dial.getAction()));
        assertEquals("tel:+2348000000000", dial.getDataString());
    }

    @Test
    public void aTemporaryBanMetOpeningTheAppSaysUntilWhen() throws Exception {
        login("+2348020000015");
        // This time the ban is set before home opens, so it is met while home loads.
        StandInServers.api().ban(user, "111004001");
        openHome();

        Dialog first = banDialog();
        String expired = ((TextView) first.findViewById(R.id.tv_prohibit_expired)).getText().toString();
        // Only the shape is checked: "Blocked until" followed by a yyyy-MM-dd HH:mm:ss time.
        assertTrue(expired, expired.matches("Blocked until \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // The app opened again shows the ban on its new home screen.
        opened.remove(0).pause().stop().destroy();
        openHome();
        // Waits for a dialog other than the first, then checks that it belongs to the new home,
        // not the destroyed one.
        TestDevice.idleUntil(() -> ShadowDialog.getLatestDialog() != first);
        assertSame(home, banDialog().getOwnerActivity());
    }

    @Test
    public void theSocketHearsTheNoticesOfWhoeverLoggedInLast() throws Exception {
        login("+2348020000016");
        openHome();
        // Home stays open through the logout and the second login, so its socket must move over to
        // the second user.
        User.getInstance().logout();
        login("+2348020000017");
        JSONObject notice = new JSONObject();
        notice.put("type_id", FCMMessage.TypeId.driver_go_to_pick_up_trail);
        notice.put("data", "{\"lat\":6.6,\"lng\":3.35}");
        // The notice is sent again on every check, so the test does not depend on when the socket
        // starts listening for the new user.
        TestDevice.idleUntil(() -> {
            StandInServers.socket().notice(user, notice);
            return home.driverLatLng != null;
        });

        assertEquals(new LatLng(6.6, 3.35), home.driverLatLng);
    }

    @Test
    public void theAdsAroundTheUserAreFetchedKeptAndOneIsShown() throws Exception {
        // Runs with no login at all.
        openHome();
        TestDevice.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AdvertisementDialog);

        String pops = AppPreference.getInstance().getValue("pops");
        // The fetched ads are kept in AppPreference under "pops", under "start_page" and under one
        // key per image path, and in the database cache under "operationInfo". abuja.png is
        // expected to be left out of pops.
        assertTrue(pops, pops.contains("coupon.png") && !pops.contains("abuja.png"));
        assertTrue(AppPreference.getInstance().getValue("start_page").contains("welcome.png"));
        assertTrue(AppPreference.getInstance().getValue("//api.app.example/static/ad/weekend.png").contains("\"redirect_type\":2"));
        assertTrue(new DBServiceImpl().getCache("operationInfo").contains("popsUp"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aClosedHomeHearsNoMoreFixes() throws Exception {
        // No login, and the controller is not kept in opened, because the test destroys it itself.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        TestDevice.idle(300);
        controller.pause().stop().destroy();

        // A fix for a map that is gone is not delivered (it would throw here).
        TestDevice.locate(TestDevice.LAT, TestDevice.LNG);
        // The test passes by not throwing during this idle.
        TestDevice.idle(300);
    }

    @Test
    public void waitingThenCancelledBeforeADriverTakesIt() throws Exception {
        login("+2348020000003");
        openHome();
        requestRide();
        // Cancelled from the waiting stage, before any advance.
        tap(R.id.btn_cancel_2);

        assertTrue(String.valueOf(status()), status() instanceof NothingFragment);
        // The trip status is read back from the server, so the cancel is checked there as well as
        // on screen.
        JSONObject trip = TestNet.get("order/info/getTripStatus");
        assertEquals(-100, trip.getIntValue("order_status"));
    }

    @Test
    public void pushesTakeTheRideFromAcceptedToPaymentWithTheDriversRoute() throws Exception {
        login("+2348020000004");
        openHome();
        int order = requestRide();

        // The first advance brings acceptance: OnTheWayFragment with the driver's name, a route
        // polyline and the destination marker.
        ride.advance(order);
        TestDevice.idleUntil(() -> status() instanceof OnTheWayFragment && !text(R.id.tv_rider_name).isEmpty() && home.destinationMarker != null);
        assertEquals("Mr.Ade Bello", text(R.id.tv_rider_name));
        assertFalse(map().getPolylines().isEmpty());
        // The marker sits at the device's own position, where the route starts.
        assertEquals(new LatLng(TestDevice.LAT, TestDevice.LNG), home.destinationMarker.getPosition());
        // The driver's phone reports where it is: the distance and time show by themselves.
        TestDevice.idleUntil(() -> !text(R.id.tv_tips_1).contains("???"));
        // tv_tips_1 holds "???" until the distance is known, then something like "3.2 km ...".
        assertTrue(text(R.id.tv_tips_1), text(R.id.tv_tips_1).matches("[\\d.]+ ?km .*"));
        assertFalse(text(R.id.tv_tips_3), text(R.id.tv_tips_3).contains("???"));

        // Each further advance moves one stage: arrived, timer started, then payment.
        ride.advance(order);
        String arrived = home.getString(R.string.the_rider_arrived_please_contact_the_rider);
        TestDevice.idleUntil(() -> arrived.equals(text(R.id.tv_on_the_way_warming)));
        assertEquals(arrived, text(R.id.tv_on_the_way_warming));
        ride.advance(order);
        String started = home.getString(R.string.start_the_timer);
        TestDevice.idleUntil(() -> started.equals(text(R.id.tv_tips_1)));
        assertEquals(started, text(R.id.tv_tips_1));
        ride.advance(order);
        TestDevice.idleUntil(() -> status() instanceof PaymentFragment);
        assertTrue(String.valueOf(status()), status() instanceof PaymentFragment);
    }

    @Test
    public void aCancelAfterAcceptanceTakesAReasonAndCountsAgainstTheLimit() throws Exception {
        login("+2348020000005");
        openHome();
        int order = requestRide();
        ride.advance(order);
        TestDevice.idleUntil(() -> status() instanceof OnTheWayFragment);
        // The user looks at another app and comes back.
        opened.get(0).pause().resume();
        TestDevice.idle(1500);

        tap(R.id.btn_cancel_the_call);
        // The cautions dialog is expected to show "3" in tv_cautions_times before this cancel is
        // counted.
        DialogFragment cautions = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(CautionsCountDownDialogFragment.FRAGMENT_TAG);
        assertEquals("3", ((TextView) cautions.getView().findViewById(R.id.tv_cautions_times)).getText().toString());
        cautions.getView().findViewById(R.id.btn_cautions_yes).performClick();
        TestDevice.idle(300);
        // The reasons dialog is looked up by its literal tag.
        DialogFragment reasons = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("SSSS_ReasonsDialogFragment");
        RecyclerView list = reasons.getView().findViewById(R.id.rv_reasons);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        // The third reason, at position 2, is chosen through its radio button before submitting.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rb_reason).performClick();
        reasons.getView().findViewById(R.id.btn_submit_reason).performClick();
        TestDevice.idle(1500);

        assertTrue(String.valueOf(status()), status() instanceof NothingFragment);
        // The server's count for this order reads 1 after this single cancel.
        assertEquals(1, TestNet.get("order/info/getCancelOrderNum?order_id=" + order).getIntValue("cur_cancel_num"));
        // The cancelled order does not come back.
        opened.get(0).pause().resume();
        TestDevice.idle(1500);
        assertTrue(String.valueOf(status()), status() instanceof NothingFragment);
    }

    @Test
    public void tooManyCancelsShowTheWaitingTime() throws Exception {
        login("+2348020000006");
        openHome();
        // Three orders are each accepted once and then cancelled directly through the API,
        // skipping the dialogs; after that the next call is refused.
        for (int i = 0; i < 3; i++) {
            int order = requestRide();
            ride.advance(order);
            TestNet.post("takeCar/index/cancelInfo", "{\"order_id\":" + order + ",\"reason\":\"test\"}");
            TestDevice.idle(300);
        }
        routeToLekki();
        tap(R.id.btn_call_rider);

        DialogFragment oops = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(OOPSCountDownDialogFragment.FRAGMENT_TAG);
        String clock = ((TextView) oops.getView().findViewById(R.id.tv_oops_clock_1)).getText().toString();
        // The countdown is checked only for the form 04:ss or 05:ss.
        assertTrue(clock, clock.matches("0[45]:\\d\\d"));
        assertTrue(status() instanceof DecisionFragment);
    }

    @Test
    public void losingTheNetworkShowsTheErrorBar() throws Exception {
        login("+2348020000007");
        openHome();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi info goes into the broadcast. The active network is also set to
        // null, so querying the manager agrees with the broadcast.
        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, lost).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        TestDevice.idle(300);

        View bar = home.findViewById(R.id.ll_error_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(home.getString(R.string.toast_error_network), ((TextView) bar.findViewById(R.id.tv_msg)).getText().toString());
        // A click on the bar must open the system wireless settings.
        bar.performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void anOpenOrderComesBackAfterLogin() throws Exception {
        login("+2348020000008");
        openHome();
        int order = requestRide();
        // Home is closed and the user logged out while the order is still waiting.
        opened.remove(0).pause().stop().destroy();
        User.getInstance().logout();

        openHome();
        // While logged out, the status stage is empty.
        assertTrue(status() instanceof NothingFragment);
        // Logging in again on the open home must bring back the waiting stage with the same order
        // id.
        login("+2348020000008");
        TestDevice.idle(1500);

        assertTrue(String.valueOf(status()), status() instanceof WaitingFragment);
        assertEquals(order, status().getArguments().getInt(WaitingFragment.ARG_ORDER_ID));
    }

    // After the trip

    /**
     * A ride to its end: the payment screen, its congratulations (if any) closed.
     */
    private int rideToPayment(String phone) throws Exception {
        login(phone);
        openHome();
        int order = requestRide();
        // Four advances, as in pushesTakeTheRideFromAcceptedToPaymentWithTheDriversRoute, take a
        // waiting order to PaymentFragment.
        for (int step = 0; step < 4; step++) {
            ride.advance(order);
            TestDevice.idle(1500);
        }
        // The total fills in after the fragment appears, so the helper waits for both.
        TestDevice.idleUntil(() -> status() instanceof PaymentFragment && !total().isEmpty());
        assertTrue(String.valueOf(status()), status() instanceof PaymentFragment);
        // The congratulations dialog may not appear, so it is closed only when found by its tag.
        DialogFragment congratulations = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("CongratulationsDiscount");
        if (congratulations != null) {
            congratulations.getView().findViewById(R.id.btn_discount_ok).performClick();
        }
        return order;
    }

    private String total() {
        return text(R.id.tv_pay_price);
    }

    /**
     * Takes the next H5Activity started from home and checks that its url extra starts with the
     * prefix; more may follow, such as a query. onPageFinished is fired by hand, since the web
     * view does no real loading under Robolectric.
     */
    private H5Activity page(String url) {
        H5Activity page = TestDevice.next(home, H5Activity.class);
        assertTrue(page.getIntent().getStringExtra("url"), page.getIntent().getStringExtra("url").startsWith(url));
        H5WebView view = H5TestPage.fragment(page).getH5WebView();
        shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
        return page;
    }

    /**
     * The message is embedded raw as actionMsg, so it must be JSON, for example {"code":0}, not a
     * quoted string. The outer code is always 0.
     */
    private void pageSays(H5Activity page, String action, String message) throws Exception {
        H5TestPage.send(H5TestPage.fragment(page).getH5WebView(), "callNativeActionMessage",
                "{\"code\":0,\"data\":{\"action\":\"" + action + "\",\"actionMsg\":" + message + "}}", null);
        TestDevice.idle(1500);
    }

    @Test
    public void payInCashWithACouponAndTheDiscountThenEvaluateAndGetTheReward() throws Exception {
        int order = rideToPayment("+2348020000009");
        // The user looks at another app and comes back before paying.
        opened.get(0).pause().resume();
        TestDevice.idle(1500);
        // The fare in hundredths: 395170 / 100 = ₦3951.70, the ₦3951 shown on the decision screen.
        long price = 395170;
        JSONObject offer = TestNet.get("order/closeOrder/getOffer?order_id=" + order).getJSONObject("offer");
        // An offer is taken off only when has_offer is 1; otherwise it counts as 0.
        long offerAmount = offer.getIntValue("has_offer") == 1 ? offer.getLongValue("amount") : 0;

        // Closed by a finger, the coupons panel goes and the personal centre stays shut.
        tap(R.id.tv_discount_usage_2);
        TestDevice.tap(home, home.getSupportFragmentManager().findFragmentByTag(CouponsFragment.FRAGMENT_TAG).getView().findViewById(R.id.iv_close_black));
        TestDevice.idle(300);
        assertNull(home.getSupportFragmentManager().findFragmentByTag(CouponsFragment.FRAGMENT_TAG));
        assertEquals(View.GONE, home.findViewById(R.id.fl_personal_center).getVisibility());
        tap(R.id.tv_discount_usage_2);
        CouponsFragment coupons = (CouponsFragment) home.getSupportFragmentManager().findFragmentByTag(CouponsFragment.FRAGMENT_TAG);
        RecyclerView list = coupons.getView().findViewById(R.id.rv_coupons);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        // The welcome coupon: 50 off, not the preselected 15 %.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rb_check_button).performClick();
        coupons.getView().findViewById(R.id.tv_confirm_coupon).performClick();
        TestDevice.idle(300);
        // Worked example with no offer: (395170 - 5000 - 0) / 100 = 3901.70, shown as "₦3901.70".
        assertEquals(String.format("₦%.2f", (price - 5000 - offerAmount) / 100f), total());

        tap(R.id.tv_pay_cash);
        // After cash payment the pay status reads -100, and this order's usable coupon list has
        // one entry.
        assertEquals(-100, TestNet.get("order/info/getPayStatus").getIntValue("order_status"));
        assertEquals(1, TestNet.get("Coupon/Coupon/getCanUseCouponList?order_id=" + order).getJSONArray("list").size());
        // The evaluation page opens first; the reward page opens only after evaluation reports
        // back.
        H5Activity evaluation = page("https://h5.app.example/1.0.1/index.html#/evaluation/" + order + "/");
        pageSays(evaluation, "evaluation", "{\"code\":0}");
        H5Activity reward = page("https://activity.app.example/reward?order_id=" + order);
        pageSays(reward, "reward", "{\"status\":1}");

        // Once the reward page answers, home returns to the empty stage.
        assertTrue(String.valueOf(status()), status() instanceof NothingFragment);
        // The paid order does not come back.
        opened.get(0).pause().resume();
        TestDevice.idle(1500);
        assertTrue(String.valueOf(status()), status() instanceof NothingFragment);
        // Home again, Me opens the personal centre.
        TestDevice.tap(home, home.findViewById(R.id.iv_personal_center));
        TestDevice.idle(300);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_personal_center).getVisibility());
    }

    @Test
    public void theWalletPaysWithoutPasswordWhenItCovers() throws Exception {
        int order = rideToPayment("+2348020000010");
        // A balance of 1_000_000 covers the fare, so the online payment completes without a
        // password on SecretFreeFragment.
        ride.setWalletBalance(user, 1_000_000);
        tap(R.id.tv_pay_it_online);
        TestDevice.idle(1500);

        assertTrue(String.valueOf(status()), status() instanceof SecretFreeFragment);
        assertEquals(home.getString(R.string.payment_successful), text(R.id.tv_password_free_result));
        assertEquals(-100, TestNet.get("order/info/getPayStatus").getIntValue("order_status"));
        // The evaluation page must still follow.
        page("https://h5.app.example/1.0.1/index.html#/evaluation/" + order + "/");
    }

    @Test
    public void aWalletShortOfMoneyLeavesThePaymentToTheWalletsPage() throws Exception {
        int order = rideToPayment("+2348020000011");
        // A balance of 100 is short of the fare, so the result first shows the error text, and
        // after idling 4500 the wallet's page is started.
        ride.setWalletBalance(user, 100);
        tap(R.id.tv_pay_it_online);
        assertEquals(home.getString(R.string.something_went_wrong), text(R.id.tv_password_free_result));
        TestDevice.idle(4500);

        H5Activity wallet = page("https://wallet.app.example/pay?price=");
        // The payment id is read from the wallet page's url query, the same place the wallet page
        // would find it.
        String payId = android.net.Uri.parse(wallet.getIntent().getStringExtra("url")).getQueryParameter("payId");
        // The wallet's page takes the payment, then tells the app.
        TestNet.post("wallet/pay/payById", "{\"pay_id\":\"" + payId + "\"}");
        pageSays(wallet, "pay", "{\"code\":0}");

        // Only after the wallet page reports success does the evaluation page open and the pay
        // status read -100.
        H5Activity evaluation = page("https://h5.app.example/1.0.1/index.html#/evaluation/" + order + "/");
        assertEquals(-100, TestNet.get("order/info/getPayStatus").getIntValue("order_status"));
        pageSays(evaluation, "evaluation", "{\"code\":0}");
        page("https://activity.app.example/reward?order_id=" + order);
    }
}
