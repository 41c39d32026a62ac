/*
 * Shows the waiting screen while an order waits for a driver, and moves on once the order's state
 * changes. The state arrives by two paths. OrderPresenter.getOrderInfo, called on every resume and
 * polled from the clock, answers in showOrderInfo, and FCM push messages answer in
 * onMessageReceived. Both paths stop the clock and hand a new status and a Bundle to the inherited
 * mListener. While the order waits, a one-second CountDownClock shows the total waiting time
 * counted from the order's add_time. After five minutes of waiting, it also polls the order, at
 * most once every 3 seconds. The cancel button asks the presenter to cancel, and
 * cancelOrderSuccess steps the status back by one.
 */
package com.torvetor.module.traveller.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.quarevel.mobile.common.utils.NumberUtil;
import com.torvetor.R;
import com.torvetor.clock.CountDownClock;
import com.torvetor.module.traveller.config.TripConfig;
import com.torvetor.module.traveller.data.FCMMessage;
import com.torvetor.module.traveller.data.OrderCompletedData;
import com.torvetor.module.traveller.data.OrderStatusData;
import com.torvetor.module.traveller.order.LimitedCancelOrder;
import com.torvetor.module.traveller.order.OrderContract;
import com.torvetor.module.traveller.order.OrderInfo;
import com.torvetor.module.traveller.order.OrderPresenter;
import com.torvetor.module.traveller.order.Status;
import com.torvetor.module.traveller.view.ControlStatusFragment;
import com.torvetor.service.FCMMessagingService;
import com.torvetor.utils.AppsflyerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WaitingFragment extends ControlStatusFragment
        implements OrderContract.View, View.OnClickListener,
        FCMMessagingService.MessageReceivedListener, CountDownClock.ClockListener {
    public static final String FRAGMENT_TAG = "WaitingFragment";
    public static final String ARG_ORDER_ID = "orderId";
    /**
     * Used to parse add_time. Z expects a numeric zone offset such as +0800, and a string in
     * another form fails to parse.
     */
    private static final String timePattern = "yyyy-MM-dd'T'HH:mm:ssZ";
    private OrderPresenter orderPresenter;
    private Button cancelButton;
    private TextView waitingTipsTextView;
    /**
     * 等待计时，每秒回调一次
     */
    private CountDownClock clock;
    private int orderId;
    /**
     * Seconds already waited when the clock started, taken from getWaitSeconds. The clock's
     * elapsed time is added to it, both for the display and for the five-minute check.
     */
    private long waitSeconds = 0;
    /**
     * Wall-clock time of the last poll made from onTick, used to keep polls more than 3 seconds
     * apart. Its starting value of 0 lets the first poll go through at once.
     */
    private long preTimeMill = 0;

    public static WaitingFragment newInstance(int baseStatus, int orderId) {
        WaitingFragment fragment = new WaitingFragment();
        Bundle args = new Bundle();
        // baseStatus is stored under the inherited ARG_BASE_STATUS key.
        args.putInt(ARG_BASE_STATUS, baseStatus);
        args.putInt(ARG_ORDER_ID, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments orderId stays 0, and 0 is then the id that gets fetched and
            // cancelled.
            orderId = getArguments().getInt(ARG_ORDER_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_waiting, container, false);

        // The analytics event is sent each time the view is created, not once per order.
        AppsflyerUtil.getInstance().setEvent(getContext(), getResources().getString(R.string.af_s_waiting_order), null);
        orderPresenter = new OrderPresenter(this);
        waitingTipsTextView = (TextView) view.findViewById(R.id.tv_waiting_tips);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel_2);
        cancelButton.setOnClickListener(this);
        // Registered here and removed in onDestroyView, so pushes are handled only while the view
        // exists.
        FCMMessagingService.addMessageReceivedListener(this);
        return view;
    }

    private void startClock() {
        if (clock == null) {
            // 1000L * 60 * 60 * 24 is 86,400,000 ms, one day, with a 1000 ms step. The clock is
            // built once and reused each time it restarts.
            clock = new CountDownClock(1000L * 60 * 60 * 24, 1000);
            clock.setOnCountDownListener(this);
        }
        if (clock != null) {
            // stopClock took the listener off; a view made anew puts it back.
            clock.setOnCountDownListener(this);
            if (!clock.isRunning())
                clock.start();
        }
    }

    private boolean isClockRunning() {
        return clock != null && clock.isRunning();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume lets showOrderInfo catch a state change that happened while the
        // screen was away. The first answer is also what starts the clock.
        orderPresenter.getOrderInfo(orderId);
    }

    private void stopClock() {
        if (clock != null)
            clock.cancel().removeOnCountDownListener(this);
    }

    @Override
    public void onDestroyView() {
        // Presenter, clock and push listener are all released here, matching where onCreateView
        // and startClock set them up.
        orderPresenter.detachView();
        stopClock();
        FCMMessagingService.removeMessageReceivedListener(this);
        super.onDestroyView();
    }

    @Override
    public void showCompletedOrderInfo() {

    }

    @Override
    public void cancelOrderSuccess(Object response, @NonNull LimitedCancelOrder limitedCancelOrder) {
        //停止倒计时，取消订单成功
        stopClock();
        // Goes back one status and passes the original arguments, which still hold the order id.
        mListener.onStatusChanged(mStatus, mStatus - 1, getArguments());
    }

    @Override
    public void showTripConfig(int orderId, TripConfig tripConfig) {

    }

    @Override
    public void showOrderInfo(final OrderInfo orderInfo) {
        // Only a waiting order whose clock is not running sets waitSeconds, so polls that arrive
        // while the clock runs do not restart the count. Every other handled state stops the clock
        // before the status change, and a state not listed here changes nothing.
        if (Status.Order.waiting == orderInfo.status) {
            if (!isClockRunning()) {//时钟没有开启
                waitSeconds = getWaitSeconds(orderInfo.add_time);
                startClock();
            }
        } else if (Status.Order.completed == orderInfo.status) {
            stopClock();
            Bundle args = new Bundle();
            args.putSerializable("orderInfo", orderInfo);
            mListener.onStatusChanged(mStatus, 9, args);
        } else if (Status.Order.accepted == orderInfo.status
                || Status.Order.arrived == orderInfo.status
                || Status.Order.started == orderInfo.status) {
            //停止倒计时
            stopClock();
            Bundle args = new Bundle();
            // pay_status is a string that NumberUtil turns into an int for the Status passed on.
            args.putSerializable("orderStatus", new Status(orderInfo.order_id,
                    orderInfo.status, NumberUtil.parseInt(orderInfo.pay_status)));
            mListener.onStatusChanged(mStatus, mStatus + 2, args);
        } else if (Status.Order.canceled == orderInfo.status) {
            //停止倒计时，系统取消订单
            stopClock();
            Bundle args = new Bundle();
            args.putBoolean("isSystemCancelled", true);
            mListener.onStatusChanged(mStatus, 4, args);
        }
    }

    /**
     * Example: an add_time 90 seconds before now gives 90. An add_time a few seconds ahead of the
     * device clock gives a negative difference, which is raised to 1 so the tip still shows. A
     * parse failure returns 0, and onTick then never writes the tip text.
     */
    private long getWaitSeconds(String add_time) {
        SimpleDateFormat sdf = new SimpleDateFormat(timePattern);
        try {
            Date addTime = sdf.parse(add_time);
            long second = seconds(addTime);
            return second <= 0 ? 1 : second;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private long seconds(Date date1) {
        Date nowDate = new Date();
        long diff = nowDate.getTime() - date1.getTime();
        // Integer division drops the part second, so a difference of 1999 ms counts as 1.
        return diff / 1000;
    }

    @Override
    public void showCancelOrderNum(int orderNum, @NonNull LimitedCancelOrder limitedCancelOrder) {

    }

    @Override
    public void onMessageReceived(final FCMMessage fcmMessage) {
        // Handling goes through post instead of running directly inside the messaging service's
        // callback.
        post(() -> {
            String messageTypeId = fcmMessage.type_id;
            // Accepted and picked-up pushes both lead to mStatus + 2, the same step showOrderInfo
            // takes for the accepted, arrived and started states.
            if (FCMMessage.TypeId.driver_accepted_order.equals(messageTypeId) || FCMMessage.TypeId.driver_has_pick_up_passenger.equals(messageTypeId)) {
                OrderStatusData orderStatusData = JSON.parseObject(fcmMessage.data, new TypeReference<OrderStatusData>() {
                });
                // 停止倒计时
                stopClock();//关闭倒计时，由服务器推送产生的结果
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("orderStatus", new Status(orderStatusData.order_id, orderStatusData.status, -100));
                mListener.onStatusChanged(mStatus, mStatus + 2, mBundle);
            } else if (FCMMessage.TypeId.driver_completed.equals(messageTypeId)) {
                stopClock();
                final Bundle bundle = new Bundle();
                OrderCompletedData data = JSON.parseObject(fcmMessage.data, new TypeReference<OrderCompletedData>() {
                });
                bundle.putSerializable("OrderCompletedData", data);
                mListener.onStatusChanged(mStatus, 9, bundle);
            } else if (FCMMessage.TypeId.driver_cancel_order.equals(messageTypeId)) {
                stopClock();
                // A driver cancellation passes the fragment's own arguments, while the system
                // cancel in showOrderInfo sends isSystemCancelled instead.
                mListener.onStatusChanged(mStatus, 4, getArguments());
            }
        });
    }

    @Override
    public void onTick(long untilFinished, long timeElapsed) {

        // Example: with waitSeconds at 240, the threshold is met once timeElapsed reaches 60,000
        // ms. From then on, each tick more than 3 seconds after the previous poll fetches the
        // order again, and showOrderInfo moves on if its state has changed.
        if (waitSeconds * 1000L/*已等待时间*/ + timeElapsed/*时钟以运行时间*/ >= 300000L/*5分钟*/
                && System.currentTimeMillis() - preTimeMill > 3000L) {
            preTimeMill = System.currentTimeMillis();
            orderPresenter.getOrderInfo(orderId);//等待五分钟后，3秒尝试获取一次最新订单状态
        }
        // The shown time is waitSeconds plus whole seconds of clock run time, e.g. 240 + 61,500 /
        // 1000 = 301 seconds.
        if (waitSeconds > 0 && waitingTipsTextView != null) {
            waitingTipsTextView.setText(getString(R.string.you_have_been_waiting_for)
                    .concat(" ")
                    .concat(CountDownClock.durationClock(waitSeconds + timeElapsed / 1000))
                    .concat(" . ")
                    .concat(getString(R.string.patient)));
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onClick(View v) {
        // The cancel request sends the order id with a fixed reason text and
        // LimitedCancelOrder.unlimited(). The outcome comes back in cancelOrderSuccess.
        if (v.getId() == R.id.btn_cancel_2) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", orderId);
            jsonObject.put("reason", "司机未接单，乘客主动取消");
            orderPresenter.cancelOrder(jsonObject, LimitedCancelOrder.unlimited());
        }
    }
}
