/*
 * The ride's endpoints of the API stand-in: fares, orders and their status, cancels and their limit,
 * nearby drivers, coupons, discounts, payments, the wallet and rewards. Points outside the service
 * area of stubs/api-data.json are refused with the area code. A stand-in driver, the one of the fleet
 * nearest to the start, takes each order through accepted, arrived, started and completed, one step
 * per advance(); each step is pushed to the user as the real server pushes it, and so is the driver's
 * position every few seconds while it drives to the start and then to the destination.
 */
package com.torvetor.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class RideStandIn {

    /**
     * Hands a push for a user to the push service.
     */
    public interface Pusher {
        void push(String userId, Map<String, String> data);
    }

    public static final int WAITING = 1, ACCEPTED = 2, STARTED = 3, COMPLETED = 4, ARRIVED = 5, CANCELLED = 0;
    private static final String NOT_LOGGED_IN = "109001012";
    private static final String ORDER_NOT_FINISHED = "112002001";
    private static final String PUNISHMENT = "112002022";
    private static final String AREA_OVERSTEP = "112002011";
    private static final long REPORT_MILLIS = 3000;

    private final ApiStandIn mApi;
    private final JSONObject mData;
    private final Map<Integer, JSONObject> mOrders = new ConcurrentHashMap<>();
    private final Map<String, List<Long>> mCancels = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> mCoupons = new ConcurrentHashMap<>();
    private final Map<String, Integer> mWallets = new ConcurrentHashMap<>();
    private final Map<Integer, JSONObject> mOffers = new ConcurrentHashMap<>();
    private final AtomicInteger mIds = new AtomicInteger(5000);
    private final Random mRandom = new Random();
    private final ScheduledExecutorService mDriver = Executors.newSingleThreadScheduledExecutor();
    private volatile Pusher mPusher = (user, data) -> { };

    RideStandIn(ApiStandIn api, JSONObject data) {
        mApi = api;
        mData = data;
        api.serve("driver/trip/getTripEstimatePrice", this::estimate);
        api.serve("takeCar/index/addInfo", this::takeCar);
        api.serve("takeCar/index/initializeOrderLocation", request -> ApiStandIn.ok(new JSONObject()));
        api.serve("takeCar/index/cancelInfo", this::cancel);
        api.serve("Order/Info/getOrderInfo", request -> ApiStandIn.ok(view(order(request))));
        api.serve("Order/Info/getCompleteOrderInfo", request -> ApiStandIn.ok(view(order(request))));
        api.serve("Config/Trip/getTrip", request -> ApiStandIn.ok(new JSONObject()));
        api.serve("order/info/getCancelOrderNum", this::cancelNum);
        api.serve("order/info/getTripStatus", request -> status(request, false));
        api.serve("order/info/getPayStatus", request -> status(request, true));
        api.serve("Driver/Index/nearby", this::nearby);
        api.serve("Coupon/Coupon/getCanUseCouponList", this::coupons);
        api.serve("order/closeOrder/getOffer", this::offer);
        api.serve("order/pay/pay", this::pay);
        api.serve("order/pay/getPayId", request -> ApiStandIn.ok(payId(order(request))));
        api.serve("wallet/pay/fastPay", this::fastPay);
        api.serve("wallet/pay/payById", this::payById);
        api.serve("order/reward/getRewardStatus", this::reward);
    }

    public void setPusher(Pusher pusher) {
        mPusher = pusher;
    }

    /**
     * The user's wallet balance, in cents.
     */
    public void setWalletBalance(String userId, int cents) {
        mWallets.put(userId, cents);
    }

    /**
     * The driver takes the order one step further, and the user hears of it.
     */
    public synchronized void advance(int orderId) {
        JSONObject order = mOrders.get(orderId);
        if (order == null) {
            return;
        }
        int status = order.getIntValue("status");
        String now = isoTime(System.currentTimeMillis());
        if (status == WAITING) {
            JSONObject driver = nearestDriver(point(order, "starting_point"));
            order.put("driver", driver);
            order.put("accept_time", now);
            step(order, ACCEPTED, "100001", "Your rider is coming", orderStatusData(order));
            order.put("driver_at", position(driver.getDoubleValue("lat"), driver.getDoubleValue("lng")));
            push(order, "100003", "", order.getJSONObject("driver_at"));
            drive(orderId);
        } else if (status == ACCEPTED) {
            LatLng start = point(order, "starting_point");
            order.put("driver_at", position(start.lat, start.lng));
            order.put("arrive_sp_time", now);
            step(order, ARRIVED, "100002", "Your rider has arrived", orderStatusData(order));
        } else if (status == ARRIVED) {
            order.put("achieve_time", now);
            step(order, STARTED, "100006", "Your trip has started", orderStatusData(order));
            push(order, "100004", "", order.getJSONObject("driver_at"));
        } else if (status == STARTED) {
            order.put("end_time", now);
            JSONObject completed = new JSONObject();
            completed.put("status", COMPLETED);
            completed.put("order_id", orderId);
            completed.put("exception", 0);
            completed.put("actual_distance", order.getString("expect_distance"));
            completed.put("travel_time", order.getString("expect_time"));
            completed.put("price", order.getString("expect_price"));
            step(order, COMPLETED, "100005", "You have arrived", completed);
        }
    }

    /**
     * The driver's phone reports its position every few seconds while the order is accepted or
     * started, a fifth of the way nearer the start or the destination each time.
     */
    private void drive(int orderId) {
        mDriver.schedule(() -> {
            synchronized (this) {
                JSONObject order = mOrders.get(orderId);
                int status = order.getIntValue("status");
                if (status == ACCEPTED || status == STARTED) {
                    LatLng to = point(order, status == ACCEPTED ? "starting_point" : "terminal_point");
                    JSONObject at = order.getJSONObject("driver_at");
                    double lat = at.getDoubleValue("lat") + (to.lat - at.getDoubleValue("lat")) / 5;
                    double lng = at.getDoubleValue("lng") + (to.lng - at.getDoubleValue("lng")) / 5;
                    order.put("driver_at", position(lat, lng));
                    push(order, status == ACCEPTED ? "100003" : "100004", "", order.getJSONObject("driver_at"));
                }
                if (status != COMPLETED && status != CANCELLED) {
                    drive(orderId);
                }
            }
        }, REPORT_MILLIS, TimeUnit.MILLISECONDS);
    }

    private void step(JSONObject order, int status, String type, String message, JSONObject data) {
        order.put("status", status);
        data.put("status", status);
        push(order, type, message, data);
    }

    private void push(JSONObject order, String type, String message, JSONObject data) {
        Map<String, String> push = new HashMap<>();
        push.put("type_id", type);
        push.put("level", "1");
        push.put("msg", message);
        push.put("url", "");
        push.put("data", data.toJSONString());
        mPusher.push(order.getString("user"), push);
    }

    // Fares and orders

    private JSONObject fares() {
        return mData.getJSONObject("fares");
    }

    /**
     * The base fare for the first km, then a price per km and per minute (cents).
     */
    private long price(double km, long seconds) {
        JSONObject fares = fares();
        return fares.getLongValue("standard_price")
                + Math.round(Math.max(0, km - fares.getDoubleValue("standard_km")) * fares.getLongValue("km_price"))
                + seconds / 60 * fares.getLongValue("minute_price");
    }

    private MockResponse estimate(RecordedRequest request) {
        JSONObject form = ApiStandIn.body(request);
        if (!served(new LatLng(form.getDoubleValue("start_lat"), form.getDoubleValue("start_lng")))) {
            return ApiStandIn.error(AREA_OVERSTEP, "the start is outside the service area");
        }
        JSONObject data = new JSONObject();
        data.put("price", price(form.getDoubleValue("distance"), form.getLongValue("time")));
        data.put("distance", form.getFloatValue("distance"));
        return ApiStandIn.ok(data);
    }

    private MockResponse takeCar(RecordedRequest request) {
        String user = mApi.userOf(request);
        if (user == null) {
            return ApiStandIn.error(NOT_LOGGED_IN, "please log in");
        }
        for (JSONObject order : mOrders.values()) {
            int status = order.getIntValue("status");
            if (user.equals(order.getString("user")) && status != CANCELLED && (status != COMPLETED || order.getIntValue("pay_status") == 0)) {
                return ApiStandIn.error(ORDER_NOT_FINISHED, "you have an order in progress");
            }
        }
        long lockedUntil = lockedUntil(user);
        if (lockedUntil > System.currentTimeMillis()) {
            return ApiStandIn.error(PUNISHMENT, "You cancelled too many rides. You can call a rider again at：" + isoTime(lockedUntil));
        }
        JSONObject form = ApiStandIn.body(request);
        JSONObject order = new JSONObject();
        int id = mIds.incrementAndGet();
        order.putAll(form);
        order.put("order_id", id);
        order.put("user", user);
        order.put("status", WAITING);
        order.put("pay_status", 0);
        order.put("add_time", isoTime(System.currentTimeMillis()));
        order.put("expect_price", String.valueOf(price(form.getDoubleValue("expect_distance"), form.getLongValue("expect_time"))));
        mOrders.put(id, order);
        JSONObject data = new JSONObject();
        data.put("order_id", id);
        return ApiStandIn.ok(data);
    }

    private JSONObject order(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String id = url.queryParameter("order_id");
        JSONObject order = id == null ? null : mOrders.get(Integer.parseInt(id));
        if (order == null || !order.getString("user").equals(mApi.userOf(request))) {
            throw new IllegalArgumentException("no such order");
        }
        return order;
    }

    /**
     * The order as the app reads it.
     */
    private JSONObject view(JSONObject order) {
        JSONObject info = new JSONObject();
        for (String key : new String[]{"order_id", "status", "starting_point", "terminal_point", "expect_time", "expect_distance",
                "expect_price", "currency", "accept_time", "arrive_sp_time", "achieve_time", "end_time", "add_time"}) {
            info.put(key, order.get(key));
        }
        info.put("id", String.valueOf(order.getIntValue("order_id")));
        for (String point : new String[]{"starting_point", "terminal_point"}) {
            info.put(point + "_lat", order.getString(point + "_lat"));
            info.put(point + "_lng", order.getString(point + "_lng"));
        }
        info.put("pay_status", order.getString("pay_status"));
        info.put("pay_type", order.getIntValue("pay_type"));
        JSONObject fares = fares();
        info.put("standard_price", fares.getString("standard_price"));
        info.put("standard_km", fares.getString("standard_km"));
        info.put("km_price", fares.getString("km_price"));
        info.put("exception", 0);
        if (order.getIntValue("status") == COMPLETED) {
            info.put("actual_distance", order.getString("expect_distance"));
            info.put("travel_time", order.getIntValue("expect_time"));
            info.put("price", order.getString("expect_price"));
        } else {
            info.put("price", "0");
        }
        JSONObject driver = order.getJSONObject("driver");
        if (driver != null) {
            JSONObject driverInfo = new JSONObject();
            driverInfo.put("driver_name", driver.getString("name"));
            driverInfo.put("sex", driver.getString("sex"));
            driverInfo.put("license_plate", driver.getString("plate"));
            driverInfo.put("phone", driver.getString("phone"));
            driverInfo.put("calling_code", "234");
            driverInfo.put("avatar", "//api.app.example/static/avatar/" + driver.getString("id") + ".png");
            driverInfo.put("sale_count", driver.getIntValue("sale_count"));
            info.put("driver_info", driverInfo);
            info.put("driver_u_id", driver.getIntValue("id"));
        }
        return info;
    }

    private JSONObject orderStatusData(JSONObject order) {
        JSONObject data = new JSONObject();
        data.put("order_id", order.getIntValue("order_id"));
        for (String point : new String[]{"starting_point", "terminal_point"}) {
            data.put(point, order.getString(point));
            data.put(point + "_lat", order.getDoubleValue(point + "_lat"));
            data.put(point + "_lng", order.getDoubleValue(point + "_lng"));
        }
        data.put("expect_distance", order.getString("expect_distance"));
        data.put("expect_price", order.getIntValue("expect_price"));
        data.put("currency", order.getString("currency"));
        data.put("current_time", System.currentTimeMillis() / 1000);
        return data;
    }

    /**
     * The user's open order, or for pay status the completed one not yet paid; else none (-100).
     */
    private MockResponse status(RecordedRequest request, boolean pay) {
        String user = mApi.userOf(request);
        JSONObject data = new JSONObject();
        data.put("order_id", 0);
        data.put("order_status", -100);
        data.put("pay_status", -100);
        for (JSONObject order : mOrders.values()) {
            int status = order.getIntValue("status");
            boolean open = pay ? status == COMPLETED && order.getIntValue("pay_status") == 0 : status != COMPLETED && status != CANCELLED;
            if (order.getString("user").equals(user) && open) {
                data.put("order_id", order.getIntValue("order_id"));
                data.put("order_status", status);
                data.put("pay_status", order.getIntValue("pay_status"));
            }
        }
        return ApiStandIn.ok(data);
    }

    // Cancels

    private MockResponse cancel(RecordedRequest request) {
        JSONObject body = ApiStandIn.body(request);
        JSONObject order = mOrders.get(body.getIntValue("order_id"));
        String user = mApi.userOf(request);
        if (order == null || !order.getString("user").equals(user)) {
            return ApiStandIn.error("1", "no such order");
        }
        int status = order.getIntValue("status");
        if (status == COMPLETED || status == CANCELLED || status == STARTED) {
            return ApiStandIn.error("112002005", "the order can no longer be cancelled");
        }
        if (status != WAITING) {
            cancelsOf(user).add(System.currentTimeMillis());
        }
        order.put("status", CANCELLED);
        order.put("reason", body.getString("reason"));
        return ApiStandIn.ok(new JSONArray());
    }

    private List<Long> cancelsOf(String user) {
        return mCancels.computeIfAbsent(user, u -> new ArrayList<>());
    }

    /**
     * The cancels of accepted orders in the last day.
     */
    private int cancelsToday(String user) {
        long since = System.currentTimeMillis() - 24 * 3600 * 1000L;
        int count = 0;
        for (long at : cancelsOf(user)) {
            count += at > since ? 1 : 0;
        }
        return count;
    }

    private long lockedUntil(String user) {
        JSONObject limits = mData.getJSONObject("cancels");
        List<Long> cancels = cancelsOf(user);
        if (cancelsToday(user) < limits.getIntValue("upper_limit") || cancels.isEmpty()) {
            return 0;
        }
        return cancels.get(cancels.size() - 1) + limits.getLongValue("lock_time") * 1000;
    }

    private MockResponse cancelNum(RecordedRequest request) {
        JSONObject order = order(request);
        JSONObject limits = mData.getJSONObject("cancels");
        JSONObject data = new JSONObject();
        data.put("cur_cancel_num", cancelsToday(order.getString("user")));
        data.put("cancel_upper_limit", limits.getIntValue("upper_limit"));
        data.put("cancel_action_timeout", limits.getIntValue("action_timeout"));
        data.put("order_add_time", order.getString("add_time"));
        return ApiStandIn.ok(data);
    }

    // Drivers

    private List<JSONObject> fleet() {
        return mData.getJSONArray("drivers").toJavaList(JSONObject.class);
    }

    private JSONObject nearestDriver(LatLng point) {
        JSONObject nearest = null;
        for (JSONObject driver : fleet()) {
            if (nearest == null || metres(point, driver) < metres(point, nearest)) {
                nearest = driver;
            }
        }
        return nearest;
    }

    private MockResponse nearby(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        LatLng point = new LatLng(Double.parseDouble(url.queryParameter("lat")), Double.parseDouble(url.queryParameter("lng")));
        double radius = Double.parseDouble(url.queryParameter("radius")) * 1000;
        if (!served(point)) {
            return ApiStandIn.error(AREA_OVERSTEP, "outside the service area");
        }
        JSONArray drivers = new JSONArray();
        for (JSONObject driver : fleet()) {
            double metres = metres(point, driver);
            if (metres <= radius) {
                JSONObject near = new JSONObject();
                near.put("driver_id", driver.getString("id"));
                near.put("distance", String.valueOf(Math.round(metres)));
                near.put("lat", driver.getString("lat"));
                near.put("lng", driver.getString("lng"));
                drivers.add(near);
            }
        }
        return ApiStandIn.ok(drivers);
    }

    private boolean served(LatLng point) {
        JSONObject area = mData.getJSONObject("service_area");
        return metres(point, area) <= area.getDoubleValue("radius_km") * 1000;
    }

    private static double metres(LatLng point, JSONObject place) {
        return MapsStandIn.metres(point, new LatLng(place.getDoubleValue("lat"), place.getDoubleValue("lng")));
    }

    // Coupons, offers, payment

    /**
     * A user's coupons: the ones every account gets, until a payment uses them.
     */
    private List<JSONObject> couponsOf(String user) {
        return mCoupons.computeIfAbsent(user, u -> {
            List<JSONObject> coupons = new ArrayList<>();
            for (JSONObject kind : mData.getJSONArray("coupons").toJavaList(JSONObject.class)) {
                JSONObject coupon = new JSONObject();
                coupon.putAll(kind);
                coupon.put("coupon_id", String.valueOf(mIds.incrementAndGet()));
                coupon.put("user_id", u);
                coupon.put("status", 1);
                coupon.put("currency", fares().getString("currency"));
                coupon.put("time_start", time(System.currentTimeMillis()));
                coupon.put("time_end", time(System.currentTimeMillis() + kind.getLongValue("days") * 24 * 3600 * 1000));
                coupons.add(coupon);
            }
            return coupons;
        });
    }

    /**
     * What a coupon takes off the price (cents).
     */
    private static long couponAmount(JSONObject coupon, long price) {
        return "2".equals(coupon.getString("type"))
                ? price * coupon.getIntValue("discount_value") / 100 : coupon.getLongValue("discount_amount");
    }

    private MockResponse coupons(RecordedRequest request) {
        String orderId = request.getRequestUrl().queryParameter("order_id");
        long price = orderId == null ? 0 : order(request).getLongValue("expect_price");
        JSONArray list = new JSONArray();
        for (JSONObject coupon : couponsOf(mApi.userOf(request))) {
            JSONObject shown = new JSONObject();
            shown.putAll(coupon);
            shown.put("discount_amount", String.valueOf(couponAmount(coupon, price)));
            list.add(shown);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return ApiStandIn.ok(data);
    }

    /**
     * Each order draws once whether it gets an extra discount, and how much.
     */
    private MockResponse offer(RecordedRequest request) {
        JSONObject order = order(request);
        JSONObject discount = mOffers.computeIfAbsent(order.getIntValue("order_id"), id -> {
            JSONObject offer = new JSONObject();
            boolean has = mRandom.nextBoolean();
            float percent = has ? (1 + mRandom.nextInt(3)) * 0.05f : 0;
            long price = order.getLongValue("expect_price");
            offer.put("has_offer", has ? 1 : 0);
            offer.put("id", mIds.incrementAndGet());
            offer.put("price", price);
            offer.put("percent", percent);
            offer.put("amount", Math.round(price * percent));
            offer.put("currency", fares().getString("currency"));
            JSONObject result = new JSONObject();
            result.put("is_on", 1);
            result.put("offer", offer);
            return result;
        });
        return ApiStandIn.ok(discount);
    }

    /**
     * POST order_id, pay_type (1 cash, 2 online), coupon_id and offer_id: the price less what they
     * take off. Cash pays the order now; online leaves it to the wallet.
     */
    private MockResponse pay(RecordedRequest request) {
        JSONObject body = ApiStandIn.body(request);
        JSONObject order = mOrders.get(body.getIntValue("order_id"));
        String user = mApi.userOf(request);
        if (order == null || !order.getString("user").equals(user) || order.getIntValue("status") != COMPLETED) {
            return ApiStandIn.error("113000001", "the order can't be paid");
        }
        if (order.getIntValue("pay_status") == 1) {
            return ApiStandIn.error("113000002", "the order is paid");
        }
        long price = order.getLongValue("expect_price");
        long due = price;
        JSONObject coupon = null;
        for (JSONObject mine : couponsOf(user)) {
            if (mine.getString("coupon_id").equals(body.getString("coupon_id"))) {
                coupon = mine;
                due -= couponAmount(mine, price);
            }
        }
        JSONObject offer = mOffers.get(order.getIntValue("order_id"));
        if (offer != null && body.containsKey("offer_id") && offer.getJSONObject("offer").getIntValue("id") == body.getIntValue("offer_id")) {
            due -= offer.getJSONObject("offer").getLongValue("amount");
        }
        order.put("due", Math.max(0, due));
        order.put("coupon", coupon);
        order.put("pay_type", body.getIntValue("pay_type"));
        order.put("pay_id", "P" + mIds.incrementAndGet());
        if (body.getIntValue("pay_type") == 1) {
            paid(order);
        }
        JSONObject data = payId(order);
        data.put("order_id", order.getString("order_id"));
        data.put("passenger_pay", order.getIntValue("due"));
        return ApiStandIn.ok(data);
    }

    private JSONObject payId(JSONObject order) {
        JSONObject data = new JSONObject();
        data.put("pay_id", order.getString("pay_id"));
        return data;
    }

    private void paid(JSONObject order) {
        order.put("pay_status", 1);
        JSONObject coupon = order.getJSONObject("coupon");
        if (coupon != null) {
            couponsOf(order.getString("user")).remove(coupon);
        }
    }

    private int balance(String user) {
        return mWallets.computeIfAbsent(user, u -> mData.getIntValue("wallet_balance"));
    }

    /**
     * The wallet pays without a password when its balance covers what is due.
     */
    private synchronized MockResponse fastPay(RecordedRequest request) {
        JSONObject body = ApiStandIn.body(request);
        JSONObject order = mOrders.get(body.getIntValue("order_id"));
        String user = mApi.userOf(request);
        if (order == null || !order.getString("user").equals(user) || !order.containsKey("due")) {
            return ApiStandIn.error("113000001", "the order can't be paid");
        }
        JSONObject data = new JSONObject();
        int due = order.getIntValue("due");
        if (order.getIntValue("pay_status") != 1 && balance(user) >= due) {
            mWallets.put(user, balance(user) - due);
            paid(order);
        }
        data.put("pay_status", order.getIntValue("pay_status"));
        return ApiStandIn.ok(data);
    }

    /**
     * What the wallet's page does when the user pays there.
     */
    private MockResponse payById(RecordedRequest request) {
        String payId = ApiStandIn.body(request).getString("pay_id");
        for (JSONObject order : mOrders.values()) {
            if (payId != null && payId.equals(order.getString("pay_id")) && order.getString("user").equals(mApi.userOf(request))) {
                paid(order);
                return ApiStandIn.ok(new JSONObject());
            }
        }
        return ApiStandIn.error("113000003", "no such payment");
    }

    /**
     * A user's first paid trip earns a reward.
     */
    private MockResponse reward(RecordedRequest request) {
        JSONObject order = order(request);
        int earlier = 0;
        for (JSONObject other : mOrders.values()) {
            boolean paidBefore = other.getIntValue("pay_status") == 1 && other.getIntValue("order_id") < order.getIntValue("order_id");
            earlier += paidBefore && other.getString("user").equals(order.getString("user")) ? 1 : 0;
        }
        return ApiStandIn.ok(order.getIntValue("pay_status") == 1 && earlier == 0 ? 1 : 0);
    }

    // Helpers

    private static LatLng point(JSONObject order, String name) {
        return new LatLng(order.getDoubleValue(name + "_lat"), order.getDoubleValue(name + "_lng"));
    }

    private static JSONObject position(double lat, double lng) {
        JSONObject at = new JSONObject();
        at.put("lat", lat);
        at.put("lng", lng);
        return at;
    }

    private static String time(long millis) {
        return ApiStandIn.time(millis);
    }

    static String isoTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
