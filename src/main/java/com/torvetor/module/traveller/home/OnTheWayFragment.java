/*
 * Shows the rider's screen while a driver is on the way, has arrived, or is driving the trip, and
 * hands off to other screens when the order is cancelled or completed. Trip data comes in by two
 * routes: the OrderPresenter's order fetch ends in showOrderInfo, and push messages reach
 * onMessageReceived. Both update the shared fields limitedStatus, currentStatus, orderInfo and the
 * wait-time bases, then switch the layout through showAcceptedView, showArrivedView or
 * showStartedView. A one-second CountDownClock drives onTick, which adds the elapsed time to a
 * base taken from the order. Driver location pushes become a distance-matrix request whose
 * callback fills in the distance and arrival time.
 */
package com.torvetor.module.traveller.home;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.request.RequestOptions;
import com.google.maps.model.DistanceMatrix;
import com.google.maps.model.DistanceMatrixElement;
import com.google.maps.model.DistanceMatrixRow;
import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.common.service.ImageService;
import com.quarevel.mobile.h5core.core.util.common.H5DeviceUtil;
import com.quarevel.mobile.h5core.view.base.H5Activity;
import com.quarevel.mobile.lbs.api.GoogleApiService;
import com.quarevel.mobile.lbs.api.MapApiCallback;
import com.quarevel.mobile.lbs.api.MapApiService;
import com.torvetor.R;
import com.torvetor.clock.CountDownClock;
import com.torvetor.module.traveller.config.GlobalConfig;
import com.torvetor.module.traveller.config.ReasonsConfig;
import com.torvetor.module.traveller.config.StaticConfig;
import com.torvetor.module.traveller.config.TripConfig;
import com.torvetor.module.traveller.data.FCMMessage;
import com.torvetor.module.traveller.data.OrderCompletedData;
import com.torvetor.module.traveller.data.OrderStatusData;
import com.torvetor.module.traveller.order.DriverInfo;
import com.torvetor.module.traveller.order.LimitedCancelOrder;
import com.torvetor.module.traveller.order.OrderContract;
import com.torvetor.module.traveller.order.OrderInfo;
import com.torvetor.module.traveller.order.OrderPresenter;
import com.torvetor.module.traveller.order.Status;
import com.torvetor.module.traveller.reason.ReasonsDialogFragment;
import com.torvetor.module.traveller.view.ControlStatusFragment;
import com.torvetor.module.traveller.view.alert.CautionsCountDownDialogFragment;
import com.torvetor.module.traveller.view.alert.CautionsDialogFragment;
import com.torvetor.module.traveller.web.H5Browser;
import com.torvetor.service.FCMMessagingService;
import com.torvetor.utils.AppsflyerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OnTheWayFragment extends ControlStatusFragment implements OrderContract.View,
        View.OnClickListener, FCMMessagingService.MessageReceivedListener, CountDownClock.ClockListener {

    public static final String FRAGMENT_TAG = "OnTheWayFragment";
    public static final String ARG_TRIP_STATUS = "trip_status";
    private static final String TAG = "SSSS_OnTheWayFragment";

    /**
     * Passed in through newInstance; onCreate and onCreateView both read it, so the fragment needs
     * those arguments to be set before it is created.
     */
    private Status tripStatus;

    // -100 , 未知状态
    // 2 , 司机刮单
    // 5 , 司机到达
    // 3 , 行程开始
    // 4 , 行程完成
    int limitedStatus = -100;
    /**
     * Latest order from showOrderInfo. Trail messages and the message button do nothing while it
     * is null.
     */
    private OrderInfo orderInfo;
    private DriverInfo driverInfo;
    private int orderId;

    private TextView tips2Tv, tips4Tv;
    TextView tips1Tv, tips3Tv;
    /**
     * Zero means no distance result has come back yet. showOrderInfo then shows a "???"
     * placeholder. The callback turns a real zero into 1 so the placeholder does not come back.
     */
    float howFarFromTheDriver;
    long howLongFromTheDriver;
    private MapApiService mapApiService;
    /**
     * Seconds already spent waiting (arrived) or riding (started), measured from server
     * timestamps. Each is computed only while it is still zero or less, so later order fetches
     * keep the first base.
     */
    private long startedSeconds, arrivedSeconds;
    private CountDownClock clock;

    private LinearLayout group1;

    private RelativeLayout groupBottom;

    private TextView warningTextView, riderLicenseTextView, dealsTextView, riderNameTextView, estimatedFareTextView;

    private ImageView avatarImageView;

    private AppCompatTextView cancelButton;

    private AppCompatTextView callButton;

    private AppCompatTextView message;

    private OrderPresenter orderPresenter;

    /**
     * Status from the last order fetch. onTick reads it to pick which base to count from, so a
     * pushed status has no effect on the timer until a fetch returns.
     */
    private int currentStatus = 0;


    public OnTheWayFragment() {
        // Required empty public constructor
    }


    /**
     * The int goes under the base fragment's status key, and the Status object goes under
     * ARG_TRIP_STATUS for onCreate to unpack.
     */
    public static OnTheWayFragment newInstance(int status, @NonNull Status tripStatus) {
        OnTheWayFragment fragment = new OnTheWayFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_BASE_STATUS, status);
        args.putSerializable(ARG_TRIP_STATUS, tripStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tripStatus = (Status) getArguments().getSerializable(ARG_TRIP_STATUS);
            // Seeds the push-message state and the order id that every later presenter call uses.
            this.limitedStatus = tripStatus.order_status;
            this.orderId = tripStatus.order_id;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_the_way_2, container, false);

        // Logs an analytics event each time the view is inflated, not once per order.
        AppsflyerUtil.getInstance().setEvent(getContext(), getResources().getString(R.string.af_s_waiting_moto), null);

        orderPresenter = new OrderPresenter(this);

        group1 = (LinearLayout) view.findViewById(R.id.ll_btn_group_1);
        groupBottom = (RelativeLayout) view.findViewById(R.id.rl_bottom_tips);
        warningTextView = (TextView) view.findViewById(R.id.tv_on_the_way_warming);
        riderLicenseTextView = (TextView) view.findViewById(R.id.tv_rider_license);
        dealsTextView = (TextView) view.findViewById(R.id.tv_deals);
        riderNameTextView = (TextView) view.findViewById(R.id.tv_rider_name);
        estimatedFareTextView = (TextView) view.findViewById(R.id.tv_estimated_fare);

        tips1Tv = (TextView) view.findViewById(R.id.tv_tips_1);
        tips2Tv = (TextView) view.findViewById(R.id.tv_tips_2);
        tips3Tv = (TextView) view.findViewById(R.id.tv_tips_3);
        tips4Tv = (TextView) view.findViewById(R.id.tv_tips_4);

        avatarImageView = (ImageView) view.findViewById(R.id.iv_avatar);

        cancelButton = (AppCompatTextView) view.findViewById(R.id.btn_cancel_the_call);
        cancelButton.setOnClickListener(this);

        callButton = (AppCompatTextView) view.findViewById(R.id.btn_call_the_phone);
        callButton.setOnClickListener(this);

        message = (AppCompatTextView) view.findViewById(R.id.actv_message);
        message.setOnClickListener(this);

        mapApiService = new GoogleApiService();

        // Lays out the screen from the launch status before any fetch returns, so it never waits
        // on the network.
        handleStatusView(tripStatus.order_status);

        // Registered here and removed in onDestroyView, so pushes only touch views that exist.
        FCMMessagingService.addMessageReceivedListener(this);
        return view;

    }

    /**
     * Completed orders and statuses with no branch, such as the -100 unknown value, keep the
     * layout as inflated.
     */
    private void handleStatusView(int orderStatus) {
        if (orderStatus == Status.Order.completed) {
            return;
        }

        if (Status.Order.accepted == orderStatus) {
            //已刮单
            showAcceptedView();
            return;
        }
        if (Status.Order.arrived == orderStatus) {
            //已到达
            showArrivedView();
            return;
        }

        if (Status.Order.started == orderStatus) {
            //已开始
            showStartedView();
            return;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume, so a trip that moved on while the app was in the
        // background is picked up by showOrderInfo.
        orderPresenter.getOrderInfo(orderId);
    }

    @Override
    public void onDestroyView() {
        // Detaches the presenter, the push listener and the clock ticks before the views go. The
        // clock object itself is kept and gets its listener back when it is started again.
        orderPresenter.detachView();
        FCMMessagingService.removeMessageReceivedListener(this);
        stopClock();
        super.onDestroyView();
    }

    @Override
    public void cancelOrderSuccess(Object o, @NonNull LimitedCancelOrder limit) {

        // Moves one step back from the current base status. For example, a status of 3 is reported
        // as 2, with the original arguments passed on.
        int nextStatus = mStatus - 1;

        mListener.onStatusChanged(mStatus, nextStatus, getArguments());
    }

    /**
     * Sets the text only when the warning is hidden. If a warning is already showing, its text
     * stays unchanged.
     */
    public void showWarning(String text) {
        if (warningTextView != null && warningTextView.getVisibility() != View.VISIBLE) {
            warningTextView.setVisibility(View.VISIBLE);
            warningTextView.setText(text);
        }
    }

    /**
     * Unlike the String variant, this one always replaces the text, even when the warning is
     * already visible.
     */
    public void showWarning(@StringRes int stringRes) {
        if (warningTextView != null) {
            if (warningTextView.getVisibility() != View.VISIBLE) {
                warningTextView.setVisibility(View.VISIBLE);
            }
            warningTextView.setText(stringRes);
        }
    }

    public void hideWarning() {
        if (warningTextView != null && warningTextView.getVisibility() != View.GONE) {
            warningTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Parses a timestamp with a numeric zone offset such as +0700. Text in any other shape ends in
     * a ParseException.
     */
    private static final String timePattern = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Returns the whole seconds since arriveTime. Empty text, text that does not parse, and times
     * that are not in the past all give 1. The clock code takes a base above zero to mean it has
     * been set. For example, a stamp from 90 seconds ago gives 90.
     */
    private long getWaitSeconds(String arriveTime) {
        if (TextUtils.isEmpty(arriveTime)) {
            return 1;
        }
        long result = 1;

        SimpleDateFormat sdf = new SimpleDateFormat(timePattern);

        try {
            Date date = sdf.parse(arriveTime);
            long seconds = seconds(date);
            if (seconds > 0) {
                result = seconds;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    private long seconds(Date date) {
        // Integer division drops the sub-second part, so 1999 ms counts as 1 second.
        return ((new Date()).getTime() - date.getTime()) / 1000;
    }

    @Override
    public void showOrderInfo(OrderInfo info) {
        // 已到达和行程开始的状态下
        // 展示计时器
        Timber.i(TAG, "showOrderInfo: 这里要展示订单详情和司机信息");

        // The fields are set before any branch runs, so the call button and message button can use
        // the driver even when the order has already completed.
        orderInfo = info;
        currentStatus = orderInfo.status;
        driverInfo = orderInfo.driver_info;
        setAllDetails(info);
        setDriverInfo(info.driver_info);

        if (Status.Order.completed == info.status) {
            limitedStatus = Status.Order.completed;
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderInfo", info);
            // Completed orders go straight to the next screen, with the full order as "orderInfo".
            // The trip-completed push sends its own data under a different key.
            mListener.onStatusChanged(mStatus, 9, bundle);
        } else if (Status.Order.accepted == info.status) {
            showAcceptedView();
            // Arms the trail-message branch in onMessageReceived, which only asks for a distance
            // while this value is accepted.
            limitedStatus = Status.Order.accepted;

            if (tips1Tv != null) {

                if (howFarFromTheDriver == 0) {
                    tips1Tv.setText("???" + getString(R.string.km) + " " + getString(R.string.away_from_your_location));
                }
            }

            if (tips3Tv != null) {
                if (howLongFromTheDriver == 0) {
                    tips3Tv.setText(getString(R.string.the_rider_will_arrive_in_about) + " ???");
                }
            }
        } else if (Status.Order.arrived == info.status) {

            // Taken once per fragment instance. startClock leaves a running clock alone, so later
            // fetches keep counting on from the same base.
            if (arrivedSeconds <= 0) {
                arrivedSeconds = getWaitSeconds(info.arrive_sp_time);
            }

            showArrivedView();
            startClock();

        } else if (Status.Order.started == info.status) {

            // On the first started fetch, the base is set from the pickup time and the clock is
            // restarted. That makes millisPassed count from zero again against the new base
            // instead of stacking on the time counted while arrived.
            if (startedSeconds <= 0) {
                startedSeconds = getWaitSeconds(info.achieve_time);

                if (!isClockRunning()) {
                    startClock();
                } else {
                    restartClock();
                }

            }

            showStartedView();
            showExpectedTime(info.expect_time);
        }
    }

    @Override
    public void onTick(long millisUntilFinished, long millisPassed) {
        if (tips2Tv != null) {
            if (currentStatus == Status.Order.arrived) {
                if (arrivedSeconds > 0) {
                    tips2Tv.setText(CountDownClock.durationClock(arrivedSeconds + (millisPassed / 1000)));
                }
                return;

            }
            if (currentStatus == Status.Order.started) {
                if (startedSeconds > 0) {
                    tips2Tv.setText(CountDownClock.durationClock(startedSeconds + (millisPassed / 1000)));
                }
                return;
            }

        }

    }

    @Override
    public void onFinish() {
    }

    @Override
    public void showCompletedOrderInfo() {

    }

    @Override
    public void showTripConfig(int orderId, TripConfig config) {

    }

    @Override
    public void showCancelOrderNum(int orderId, @NonNull final LimitedCancelOrder limit) {
        if (getFragmentManager() == null) {
            return;
        }
        if (limit.isLimited()) {
            StaticConfig staticConfig = GlobalConfig.getInstance().getStaticConfig();
            // Falls back to 300 seconds when no static config is loaded. The minute figure uses
            // integer division, so 300 shows 5 and 90 shows 1.
            int second = staticConfig != null ? staticConfig.lock_time : 300;
            int minute = second / 60;
            CautionsDialogFragment cautions = CautionsDialogFragment.newInstance(getString(R.string.cautions_tips_1) + " " + minute + getString(R.string.minutes) + ".");
            cautions.show(getFragmentManager(), CautionsDialogFragment.FRAGMENT_TAG);
            cautions.setOnButtonClickListener(new CautionsCountDownDialogFragment.OnButtonClickListener() {

                @Override
                public void onPositiveButtonClicked() {
                    // Cancelling while limited passes the limited object on, so the presenter gets
                    // the same limit the rider was warned about.
                    cancelOrderBecause(orderId, limit);
                }

                @Override
                public void onNegativeButtonClicked() {
                }
            });
            return;
        }
        // The count passed in is how many cancels are left, for example an upper limit of 3 minus
        // 1 used gives 2. Confirming this dialog cancels with an unlimited marker.
        CautionsCountDownDialogFragment cautions = CautionsCountDownDialogFragment.newInstance(limit.cancel_action_timeout, limit.cancel_upper_limit - limit.cur_cancel_num);
        cautions.show(getFragmentManager(), CautionsCountDownDialogFragment.FRAGMENT_TAG);
        cautions.setOnButtonClickListener(new CautionsCountDownDialogFragment.OnButtonClickListener() {

            @Override
            public void onPositiveButtonClicked() {
                cancelOrderBecause(orderId, LimitedCancelOrder.unlimited());
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
    }

    /**
     * Without a reasons config, it cancels at once with a fixed reason text. With one, the cancel
     * only goes out after the rider submits a reason from the dialog, and that reason is sent with
     * the order id.
     */
    private void cancelOrderBecause(int orderId, @NonNull LimitedCancelOrder limit) {
        ReasonsConfig reasonsConfig = GlobalConfig.getInstance().getReasonsConfig();
        if (reasonsConfig == null) {
            JSONObject json = new JSONObject();
            json.put("order_id", orderId);
            json.put("reason", "司机已接单、但乘客自己取消");
            orderPresenter.cancelOrder(json, limit);
            return;
        }
        ReasonsDialogFragment reasons = ReasonsDialogFragment.newInstance(new ArrayList<>(reasonsConfig.cancelReasons));
        reasons.setOnSubmitListener(reason -> {
            JSONObject json = new JSONObject();
            json.put("order_id", orderId);
            json.put("reason", reason);
            orderPresenter.cancelOrder(json, limit);
        });
        reasons.show(getFragmentManager(), ReasonsDialogFragment.FRAGMENT_TAG);
    }

    private void setDriverInfo(DriverInfo driverInfo) {
        if (driverInfo == null) {
            return;
        }
        if (riderNameTextView != null) {
            // Only the exact value "female" picks the Ms prefix. Any other value, null included,
            // gets Mr.
            int nameResId = "female".equals(driverInfo.sex) ? R.string.sex_ms : R.string.sex_mr;
            String sex = getString(nameResId);
            riderNameTextView.setText(sex + driverInfo.driver_name);
        }

        if (riderLicenseTextView != null) {
            riderLicenseTextView.setText(getString(R.string.prefix_number) + driverInfo.license_plate);
        }

        if (avatarImageView != null) {
            // An empty avatar URL skips loading, so the image view keeps whatever it showed
            // before.
            if (!TextUtils.isEmpty(driverInfo.avatar)) {
                RequestOptions requestOptions = RequestOptions
                        .circleCropTransform();
                ImageService.loadImage(driverInfo.avatar, avatarImageView, requestOptions);
            }
        }
    }

    /**
     * Shows the arrival warning and green get-in prompts, and makes tips2Tv visible for the wait
     * timer. It hides tips4Tv, which only the started layout uses.
     */
    public void showArrivedView() {
        showWarning(R.string.the_rider_arrived_please_contact_the_rider);

        if (tips4Tv != null && tips4Tv.getVisibility() != View.GONE) {
            tips4Tv.setVisibility(View.GONE);
        }

        if (tips1Tv != null) {
            if (tips1Tv.getVisibility() != View.VISIBLE) {
                tips1Tv.setVisibility(View.VISIBLE);

            }
            if (getActivity() != null) {
                tips1Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_green));
            }
            tips1Tv.setText(getString(R.string.the_rider_is_just_arrived));
        }
        if (tips3Tv != null) {
            if (tips3Tv.getVisibility() != View.VISIBLE) {
                tips3Tv.setVisibility(View.VISIBLE);
            }
            tips3Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_green));
            tips3Tv.setText(getString(R.string.please_get_in_as_soon_as_possible));
        }

        if (tips2Tv != null && tips2Tv.getVisibility() != View.VISIBLE) {
            tips2Tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the clock on first use with a 86400000 ms span (one day) and a 1000 ms step. A clock
     * that is already running is left as is, so the elapsed count carries on.
     */
    private void startClock() {
        if (clock == null) {
            clock = new CountDownClock(86400000, 1000);
            clock.setOnCountDownListener(this);
        }
        if (clock != null) {
            // stopClock took the listener off; a view made anew puts it back.
            clock.setOnCountDownListener(this);
            if (!clock.isRunning()) {
                clock.start();
                return;
            }
        }
    }

    private boolean isClockRunning() {
        return clock != null && clock.isRunning();
    }

    /**
     * Same as startClock, except that a clock that is already running is reset with reStart, so
     * millisPassed begins again from zero.
     */
    private void restartClock() {
        if (clock == null) {
            clock = new CountDownClock(86400000, 1000);
            clock.setOnCountDownListener(this);
        }
        if (clock != null) {
            // stopClock took the listener off; a view made anew puts it back.
            clock.setOnCountDownListener(this);
            if (!clock.isRunning()) {
                clock.start();
                return;
            }
            clock.reStart();
        }
    }

    private void stopClock() {
        if (clock != null) {
            // Removes this fragment as the listener, so no tick reaches views after onDestroyView.
            clock.cancel().removeOnCountDownListener(this);
        }
    }

    /**
     * Shows the driver's sale count. Orders without driver info leave the text as it was.
     */
    private void setAllDetails(OrderInfo orderInfo) {
        if (dealsTextView != null && orderInfo.driver_info != null) {
            dealsTextView.setText(getString(R.string.deals) + " " + orderInfo.driver_info.sale_count);
        }
    }

    /**
     * Layout for a trip in progress: it hides the warning and the first button group, shows the
     * bottom group, and shows all four tip lines for the ride timer and the expected time.
     */
    private void showStartedView() {
        hideWarning();
        if (group1 != null && group1.getVisibility() != View.GONE) {
            group1.setVisibility(View.GONE);
        }
        if (groupBottom != null && groupBottom.getVisibility() != View.VISIBLE) {
            groupBottom.setVisibility(View.VISIBLE);
        }
        if (tips1Tv != null) {
            if (tips1Tv.getVisibility() != View.VISIBLE) {
                tips1Tv.setVisibility(View.VISIBLE);
            }
            if (getActivity() != null) {
                tips1Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_green));
            }
            tips1Tv.setText(getString(R.string.start_the_timer));
        }
        if (tips3Tv != null) {
            if (tips3Tv.getVisibility() != View.VISIBLE) {
                tips3Tv.setVisibility(View.VISIBLE);
            }
            tips3Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_green));
            tips3Tv.setText(getString(R.string.expected_time_of_arrival));

        }

        if (tips2Tv != null && tips2Tv.getVisibility() != View.VISIBLE) {
            tips2Tv.setVisibility(View.VISIBLE);
        }

        if (tips4Tv != null && tips4Tv.getVisibility() != View.VISIBLE) {
            tips4Tv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Layout while the driver is heading to pickup: it shows the first button group, hides both
     * timer lines and the bottom group, and turns the distance and arrival lines gray until a
     * distance result fills them.
     */
    private void showAcceptedView() {
        if (group1 != null && group1.getVisibility() != View.VISIBLE) {
            group1.setVisibility(View.VISIBLE);
        }
        if (groupBottom != null && groupBottom.getVisibility() != View.GONE) {
            groupBottom.setVisibility(View.GONE);
        }
        if (tips2Tv != null && tips2Tv.getVisibility() != View.GONE) {
            tips2Tv.setVisibility(View.GONE);
        }
        if (tips4Tv != null && tips4Tv.getVisibility() != View.GONE) {
            tips4Tv.setVisibility(View.GONE);
        }
        if (tips1Tv != null) {
            if (tips1Tv.getVisibility() != View.VISIBLE) {
                tips1Tv.setVisibility(View.VISIBLE);
            }

            if (getActivity() != null) {
                tips1Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_gray));
            }
        }
        if (tips3Tv != null) {
            if (tips3Tv.getVisibility() != View.VISIBLE) {
                tips3Tv.setVisibility(View.VISIBLE);
            }
            if (getActivity() != null) {
                tips3Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_gray));
            }
        }
    }

    private void showEstimatedFare(String text) {
        if (estimatedFareTextView != null) {
            if (estimatedFareTextView.getVisibility() != View.VISIBLE) {
                estimatedFareTextView.setVisibility(View.VISIBLE);
            }
            estimatedFareTextView.setText(text);
        }
    }

    /**
     * Reads expect_time as whole seconds and formats it as a duration. A null value shows the line
     * but keeps its old text.
     */
    private void showExpectedTime(String time) {
        if (tips4Tv != null) {
            if (tips4Tv.getVisibility() != View.VISIBLE) {
                tips4Tv.setVisibility(View.VISIBLE);
            }
            if (time != null) {
                int seconds = Integer.parseInt(time);
                tips4Tv.setText(CountDownClock.durationClock(seconds));
            }
        }
    }

    @Override
    public void onMessageReceived(FCMMessage response) {

        // Each branch runs through post so the view changes are queued through the base fragment
        // instead of running inside the messaging service callback. Every branch returns, so only
        // one type is handled per message.
        post(() -> {
            String type_id = response.type_id;
            //到达
            if (FCMMessage.TypeId.driver_arrived_original.equals(type_id)) {

                limitedStatus = Status.Order.arrived;

                // The arrival layout is shown at once. The fetch then sets currentStatus and
                // arrivedSeconds, and only after that does the wait timer start ticking.
                orderPresenter.getOrderInfo(orderId);
                showArrivedView();
                return;
            }
            //司机取消
            if (FCMMessage.TypeId.driver_cancel_order.equals(type_id)) {
                // A driver cancel steps back one base status, just as cancelOrderSuccess does.
                int nextStatus = mStatus - 1;

                mListener.onStatusChanged(mStatus, nextStatus, getArguments());
                return;
            }
            //开始
            if (FCMMessage.TypeId.driver_has_pick_up_passenger.equals(type_id)) {
                limitedStatus = Status.Order.started;

                showStartedView();

                OrderStatusData data = JSON.parseObject(response.data,
                        new TypeReference<OrderStatusData>() {
                        });

                // The fare comes from the push payload, so it shows before the follow-up fetch
                // brings the pickup time that the ride timer needs.
                showEstimatedFare(humanReadablePrice(data.expect_price));

                orderPresenter.getOrderInfo(orderId);

                return;
            }
            //完成
            if (FCMMessage.TypeId.driver_completed.equals(type_id)) {
                // The clock is stopped here because the fragment is about to be replaced. The
                // completion data goes on under the "OrderCompletedData" key.
                stopClock();
                Bundle bundle = new Bundle();
                limitedStatus = Status.Order.completed;

                bundle.putSerializable("OrderCompletedData", JSON.parseObject(response.data,
                        new TypeReference<OrderCompletedData>() {
                        }
                ));

                mListener.onStatusChanged(mStatus, 9, bundle);

                return;
            }
            //司机位置更新
            if (FCMMessage.TypeId.driver_go_to_pick_up_trail.equals(type_id) || FCMMessage.TypeId.driver_go_to_destination_trail.equals(type_id)) {
                // Distance is only requested while limitedStatus is accepted. The callback sets it
                // back to -100, so each fetch that shows the accepted status allows one more
                // request.
                if (limitedStatus == Status.Order.accepted) {
                    if (orderInfo != null) {

                        JSONObject jsonObject = JSONObject.parseObject(response.data);

                        double lat = jsonObject.getDouble("lat");
                        double lng = jsonObject.getDouble("lng");

                        StringBuilder builder = new StringBuilder();
                        // The distance-matrix request wants "lat,lng" text. The origin is the
                        // driver's pushed position and the destination is the order's pickup
                        // point, in metric units.
                        builder.append(String.valueOf(lat)).append(",").append(String.valueOf(lng));
                        String orig = builder.toString();

                        builder.delete(0, builder.length());
                        builder.append(String.valueOf(orderInfo.starting_point_lat)).append(",").append(String.valueOf(orderInfo.starting_point_lng));

                        String dest = builder.toString();

                        JSONObject json = new JSONObject();
                        json.put("origins", orig);
                        json.put("destinations", dest);
                        json.put("units", "metric");

                        mapApiService.distanceMatrix(json, new DriverDistanceCallback(this));
                        return;

                    }
                }

                if (limitedStatus == Status.Order.started) {
                    if (orderInfo != null) {

                    }
                }

            }
        });
    }

    /**
     * Shows how far away the driver is and when the driver will arrive.
     */
    static class DriverDistanceCallback implements MapApiCallback<DistanceMatrix> {

        final OnTheWayFragment fragment;

        DriverDistanceCallback(OnTheWayFragment fragment) {
            this.fragment = fragment;
        }

        @Override public void onResult(DistanceMatrix result) {
            fragment.post(() -> {
                // Closes the accepted gate, so later trail messages send no new request until a
                // fetch sets accepted again.
                fragment.limitedStatus = -100;

                if (fragment.tips1Tv != null) {
                    fragment.howFarFromTheDriver = fragment.getDistance(result);
                    // A zero result is shown as 1, which keeps showOrderInfo, whose check is for
                    // zero, from putting the "???" text back.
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
                        CountDownClock.durationClock(fragment.howLongFromTheDriver)));
                }
            });
        }

        @Override
        public void onFailure(Throwable t) {
        }
    }

    /**
     * Takes the first element of the first row, which is the single origin and destination pair
     * sent. If no row, no element or no distance is there, it returns 0.
     */
    final long getDistance(@NonNull DistanceMatrix distanceObj) {

        long distance = 0;

        if (distanceObj.rows.length > 0) {

            DistanceMatrixRow row = distanceObj.rows[0];

            if (row.elements.length > 0) {
                DistanceMatrixElement element = row.elements[0];

                if (element.distance != null) {

                    distance = element.distance.inMeters;
                }
            }
        }
        return distance;
    }

    /**
     * Works the same way as getDistance, but reads the travel duration in seconds. Any missing
     * part gives 0.
     */
    final long getSeconds(@NonNull DistanceMatrix distanceObj) {

        long seconds = 0;

        if (distanceObj.rows.length > 0) {

            DistanceMatrixRow row = distanceObj.rows[0];

            if (row.elements.length > 0) {
                DistanceMatrixElement element = row.elements[0];

                if (element.duration != null) {
                    seconds = element.duration.inSeconds;
                }
            }
        }
        return seconds;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_the_call:
                // The presenter replies through showCancelOrderNum, which picks which caution
                // dialog to show.
                orderPresenter.getCancelOrderNum(orderId);
                return;
            case R.id.btn_call_the_phone:

                // With no driver loaded yet, it only fetches the order again. The rider has to tap
                // once more after showOrderInfo has filled in driverInfo.
                if (driverInfo == null) {
                    orderPresenter.getOrderInfo(orderId);
                } else {

                    // Puts the number together with a leading plus. For example, calling_code 65
                    // and phone 9000 give "+659000".
                    H5DeviceUtil.callPhone(getContext(), "+" + driverInfo.calling_code + driverInfo.phone);
                }
                return;
            case R.id.actv_message:
                if (orderInfo == null) {
                    return;
                }

                if (orderInfo.driver_info != null) {

                    // Turns the driver object into JSON, adds the driver's user id as "id", and
                    // URL-encodes the whole object into the chatroom page's otherParty query.
                    JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(orderInfo.driver_info));
                    jsonObject.put("id", orderInfo.driver_u_id);

                    String url = String.format("%schatroom?otherParty=%s", H5Browser.getInstance().getUrl(H5Browser.ACTION.BASE), Uri.encode(jsonObject.toJSONString()));

                    Bundle bundle = new Bundle();

                    // The chat page opens without the native title bar.
                    bundle.putBoolean("showTitleBar", false);
                    bundle.putString("url", url);
                    H5Activity.start(getActivity(), bundle);

                }
                return;
            default:
        }
    }
}
