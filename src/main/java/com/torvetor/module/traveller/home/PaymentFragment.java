/*
 * Shows the payment screen for a finished trip: trip time and distance, driver details, the fare
 * breakdown, coupon and random-discount rows, and the cash and online pay buttons. onCreate reads
 * the order id and optional trip data from the arguments. onCreateView binds the views, creates
 * the presenters and asks for the order info. queryOrderInfoSuccess then pulls coupons, and the
 * coupon callbacks in turn request a random discount, so results arrive in the order order info,
 * coupons, discount. mOrderInfo, selectedCoupons and availableDiscount together feed displayPrice
 * and the pay calls. Pay results and the coupon chooser are reported to mListener.onStatusChanged
 * with codes 8, 10 and 11.
 */
package com.torvetor.module.traveller.home;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.common.service.ImageService;
import com.quarevel.mobile.common.utils.NumberUtil;
import com.quarevel.mobile.h5core.core.util.common.H5DeviceUtil;
import com.torvetor.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.torvetor.clock.CountDownClock;
import com.torvetor.module.traveller.config.GlobalConfig;
import com.torvetor.module.traveller.config.StaticConfig;
import com.torvetor.module.traveller.coupon.Coupon;
import com.torvetor.module.traveller.coupon.CouponContract;
import com.torvetor.module.traveller.coupon.CouponPresenter;
import com.torvetor.module.traveller.coupon.CouponsData;
import com.torvetor.module.traveller.data.OrderCompletedData;
import com.torvetor.module.traveller.order.DriverInfo;
import com.torvetor.module.traveller.order.FullOrderInfo;
import com.torvetor.module.traveller.order.OrderInfo;
import com.torvetor.module.traveller.order.OrderInfoContract;
import com.torvetor.module.traveller.order.OrderInfoPresenter;
import com.torvetor.module.traveller.pay.PayContract;
import com.torvetor.module.traveller.pay.PayId;
import com.torvetor.module.traveller.pay.PayPresenter;
import com.torvetor.module.traveller.pay.PayResult;
import com.torvetor.module.traveller.pay.discount.Discount;
import com.torvetor.module.traveller.pay.discount.DiscountContract;
import com.torvetor.module.traveller.pay.discount.DiscountPresenter;
import com.torvetor.module.traveller.view.ControlStatusFragment;
import com.torvetor.module.traveller.view.alert.CongratulationsDiscountDialogFragment;
import com.torvetor.utils.AppsflyerUtil;

import javax.annotation.Nullable;

public class PaymentFragment extends ControlStatusFragment implements DiscountContract.View,
    OrderInfoContract.View, CouponContract.View, PayContract.View, View.OnClickListener {

    /**
     * Argument and bundle keys. ARG_ORDER_DATA holds the serialized OrderCompletedData,
     * ARG_ORDER_ID the order id, and ARG_COUPONS_DATA carries couponsData to the listener when the
     * coupon row is tapped.
     */
    public static final String ARG_ORDER_DATA = "OrderCompletedData";
    public static final String ARG_ORDER_ID = "ARG_ORDER_ID";
    public static final String ARG_COUPONS_DATA = "ARG_COUPONS_DATA";
    public static final String FRAGMENT_TAG = "SSSS_PaymentFragment";
    private static final String TAG = "SSSS_PaymentFragment";
    /**
     * Key for the slash-joined string from evaluationParam, put in the bundles passed to the
     * listener after payment.
     */
    private static final String ARG_EVALUATION = "evaluation";

    private FrameLayout view;
    private TextView driverLicenseTv;
    private TextView driverNameTv;
    private TextView driverDealsTv;
    private ImageView driverAvatar;
    private TextView travelTimeTv;
    private TextView travelDistanceTv;
    private SlidingUpPanelLayout mSlidingLayout;
    private View mInfoCv;

    /**
     * Taken from the arguments and may be null; it only fills trip time and distance until the
     * server order info arrives.
     */
    private OrderCompletedData orderCompletedData;

    private DiscountPresenter discountPresenter;

    private OrderInfoPresenter orderInfoPresenter;

    private CouponPresenter couponPresenter;
    /**
     * Set only when availableCoupons reports usable coupons. The coupon row opens the chooser only
     * when this is non-null, and queryOrderInfoSuccess pulls coupons again while it is null.
     */
    private CouponsData couponsData;
    /**
     * Coupon currently applied; null means none. Its amount is subtracted in displayPrice, and it
     * is passed to both pay calls.
     */
    private Coupon selectedCoupons;
    /**
     * Random discount from DiscountPresenter. Once it is non-null, queryOrderInfoSuccess stops
     * requesting another, and its amount is subtracted in displayPrice.
     */
    private Discount availableDiscount;

    private TextView travelDistanceTv2;
    private TextView travelPriceTv2;
    private TextView tipsNoticeDistanceTv2;
    private TextView basePriceTv2;
    private TextView tipsNoticePriceTv2;
    private TextView discountUsageTv2;
    private TextView discountTipsTv2;
    private TextView additionalDiscountTv;
    private TextView additionalDiscountValueTv;
    private View dividerV2;
    private TextView fromPlaceTv3;
    private TextView toPlaceTv3;
    private TextView arrivedTimeTv3;
    private TextView totalPriceTv4;
    private TextView payWithCashTv4;
    private TextView payOnlineTv4;

    private PayPresenter payPresenter;
    /**
     * Read from ARG_ORDER_ID; stays 0 when the fragment has no arguments.
     */
    private int orderId;
    private CardView mQuestionCv;
    /**
     * Latest server order info, null until queryOrderInfoSuccess runs. While it is null, the pay
     * buttons re-query instead of paying.
     */
    private OrderInfo mOrderInfo;

    public PaymentFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PaymentFragment.
     */
    public static PaymentFragment newInstance(@Nullable OrderCompletedData data, int orderId) {
        // data may be null; showData then leaves the trip time and distance views untouched.
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ORDER_DATA, data);
        args.putInt(ARG_ORDER_ID, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderCompletedData =
                (OrderCompletedData) getArguments().getSerializable(ARG_ORDER_DATA);
            orderId = getArguments().getInt(ARG_ORDER_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the root of fragment_payment to be a FrameLayout.
        view = (FrameLayout) inflater.inflate(R.layout.fragment_payment, container, false);
        // Records the arrival event with AppsFlyer each time the view is created.
        AppsflyerUtil.getInstance()
                .setEvent(getContext(), getResources().getString(R.string.af_s_arrived_destination), null);
        mSlidingLayout = view.findViewById(R.id.sliding_layout);
        mInfoCv = view.findViewById(R.id.cv_driver_info);
        driverLicenseTv = view.findViewById(R.id.tv_driver_license);
        driverNameTv = view.findViewById(R.id.tv_driver_name);
        driverDealsTv = view.findViewById(R.id.tv_driver_deals);
        driverAvatar = view.findViewById(R.id.iv_driver_avatar);
        travelTimeTv = view.findViewById(R.id.tv_details_travel_time_1);
        travelDistanceTv = view.findViewById(R.id.tv_details_travel_distance_1);
        travelDistanceTv2 = view.findViewById(R.id.tv_travel_distance_number_2);
        travelPriceTv2 = view.findViewById(R.id.tv_travel_price_2);
        tipsNoticeDistanceTv2 = view.findViewById(R.id.tv_tips_notice);
        basePriceTv2 = view.findViewById(R.id.tv_travel_base_price_2);
        tipsNoticePriceTv2 = view.findViewById(R.id.tv_tips_notice_2);
        discountUsageTv2 = view.findViewById(R.id.tv_discount_usage_2);
        discountUsageTv2.setOnClickListener(this);
        discountTipsTv2 = view.findViewById(R.id.tv_discount_tips_2);
        dividerV2 = view.findViewById(R.id.v_divider_2);
        additionalDiscountTv = view.findViewById(R.id.tv_additional_discount);
        additionalDiscountValueTv = view.findViewById(R.id.tv_additional_discount_value);
        fromPlaceTv3 = view.findViewById(R.id.tv_from_place_2);
        toPlaceTv3 = view.findViewById(R.id.tv_to_place_2);
        arrivedTimeTv3 = view.findViewById(R.id.tv_travel_time_2);
        totalPriceTv4 = view.findViewById(R.id.tv_pay_price);
        payWithCashTv4 = view.findViewById(R.id.tv_pay_cash);
        payOnlineTv4 = view.findViewById(R.id.tv_pay_it_online);
        // bind event
        view.findViewById(R.id.cl_contract_info).setOnClickListener(this);
        payWithCashTv4.setOnClickListener(this);
        payOnlineTv4.setOnClickListener(this);
        // Presenters are created here with this fragment as their view and detached in
        // onDestroyView; queryOrderInfo starts the asynchronous order, coupon, discount chain.
        payPresenter = new PayPresenter(this);
        orderInfoPresenter = new OrderInfoPresenter(this);
        couponPresenter = new CouponPresenter(this);
        orderInfoPresenter.queryOrderInfo(orderId);
        // Fills trip time and distance from the arguments right away; showTravelDetails overwrites
        // them once the server data arrives.
        showData(orderCompletedData);
        // Discount rows stay hidden until coupon data decides what to show.
        hideDiscountTips();
        mQuestionCv = view.findViewById(R.id.cv_contract_info);

        setMaxHeight();

        return view;
    }

    @Override
    public void onDestroyView() {
        // discountPresenter is created lazily in getRandomDiscount, so it alone needs a null
        // check.
        payPresenter.detachView();
        couponPresenter.detachView();
        orderInfoPresenter.detachView();
        if (discountPresenter != null) discountPresenter.detachView();
        super.onDestroyView();
    }

    private void setMaxHeight() {
        // Posting defers the read until after layout, so mInfoCv has a measured height; the
        // collapsed panel then shows exactly the driver card.
        view.post(() -> {
            if (mSlidingLayout != null && view != null) {
                mSlidingLayout.setPanelHeight(mInfoCv.getHeight());
            }
        });
    }

    private void getRandomDiscount(int orderId) {
        // Created on first use and reused for every later request.
        if (discountPresenter == null) discountPresenter = new DiscountPresenter(this);
        discountPresenter.getRandomDiscount(orderId);
    }

    private void showDontUseCoupons(){
        // An attached activity is needed for the colour lookup below.
        if (getActivity() == null) return;

        if (discountTipsTv2 != null) {
            if (discountTipsTv2.getVisibility() != View.VISIBLE) discountTipsTv2.setVisibility(View.VISIBLE);
        }
        if (dividerV2 != null) {
            if (dividerV2.getVisibility() != View.VISIBLE) dividerV2.setVisibility(View.VISIBLE);
        }
        if (discountUsageTv2 != null) {
            if (discountUsageTv2.getVisibility() != View.VISIBLE) discountUsageTv2.setVisibility(View.VISIBLE);
            // Gray "do not use coupons" text marks that no coupon is applied.
            discountUsageTv2.setText(R.string.do_not_use_coupons);
            discountUsageTv2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_gray));
        }

        // 付款金额
        if (totalPriceTv4 != null && mOrderInfo != null){
            // Total is recomputed without the coupon but still minus any random discount.
            totalPriceTv4.setText(displayPrice());
        }
    }

    /**
     * Sums the deductions as an int, then subtracts them from the order price and clamps the
     * result at 0. Example: price "1500", discount 300 and coupon 200.5 give a deduction of (int)
     * 500.5 = 500, so humanReadablePrice(1000). Returns an empty string while mOrderInfo is null.
     */
    private String displayPrice() {
        int price = 0;
        if (availableDiscount != null) price += availableDiscount.offer.amount;
        if (selectedCoupons != null) {
            price = (int) (price + selectedCoupons.getDiscountAmount());
        }
        String displayPrice = "";
        if (mOrderInfo != null) {
            float p = NumberUtil.parseFloat(mOrderInfo.price) - price;
            displayPrice = humanReadablePrice(p < 0 ? 0 : p);
        }
        return displayPrice;
    }

    /**
     * Same rows as showDontUseCoupons, but in green with the coupon's display amount.
     */
    private void showUseCoupons(Coupon discountCoupons){
        if (getActivity() == null) return;

        if (discountTipsTv2 != null) {
            if (discountTipsTv2.getVisibility() != View.VISIBLE) discountTipsTv2.setVisibility(View.VISIBLE);
        }
        if (dividerV2 != null) {
            if (dividerV2.getVisibility() != View.VISIBLE) dividerV2.setVisibility(View.VISIBLE);
        }
        if (discountUsageTv2 != null) {
            if (discountUsageTv2.getVisibility() != View.VISIBLE) discountUsageTv2.setVisibility(View.VISIBLE);
            discountUsageTv2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_green));
            discountUsageTv2.setText(discountCoupons.getDiscountAmountDisplayName());
        }

        // 付款金额
        if (totalPriceTv4 != null && mOrderInfo != null){
            totalPriceTv4.setText(displayPrice());
        }
    }

    /**
     * Hides the coupon tip, divider and usage row; the additional-discount rows are left
     * unchanged.
     */
    private void hideDiscountTips(){
        if (getActivity() == null) return;

        if (discountTipsTv2 != null) {
            if (discountTipsTv2.getVisibility() != View.GONE) discountTipsTv2.setVisibility(View.GONE);
        }
        if (dividerV2 != null) {
            if (dividerV2.getVisibility() != View.GONE) dividerV2.setVisibility(View.GONE);
        }
        if (discountUsageTv2 != null) {
            if (discountUsageTv2.getVisibility() != View.GONE) discountUsageTv2.setVisibility(View.GONE);
        }
    }

    private void showData(OrderCompletedData data) {
        if (data != null) {
            // A missing travel_time logs and skips both fields; a non-numeric one makes
            // Long.parseLong throw NumberFormatException.
            if (orderCompletedData.travel_time == null) {
                Timber.i(TAG, "后端数据有问题？travel_time为空");
                return;
            }
            travelTimeTv.setText(CountDownClock.durationClock(Long.parseLong(orderCompletedData.travel_time)));
            travelDistanceTv.setText(humanReadableDistance(orderCompletedData.actual_distance));
        }
    }

    @Override
    public void queryOrderInfoSuccess(OrderInfo info) {
        mOrderInfo = info;

        if (couponsData == null) {
            couponPresenter.pullAvailableCoupons(orderId);
        } else {
            if (availableDiscount == null) getRandomDiscount(info.order_id);
        }

        showTravelDetails(info);
    }

    /**
     * Fills the screen in order: driver card, trip summary, fare breakdown, route and arrival
     * time, total and pricing rules.
     */
    private void showTravelDetails(OrderInfo info) {
        if (info == null) return;

        //1.司机信息
        showDriverInfo(info.driver_info);
        //2.行程图（行程时长、行驶距离）
        travelTimeTv.setText(CountDownClock.durationClock(info.travel_time));
        travelDistanceTv.setText(humanReadableDistance(info.actual_distance));
        //3.行程详情（行驶距离、行程收费、里程费、价格标准、优惠）
        //行驶距离
        travelDistanceTv2.setText(humanReadableDistance(info.actual_distance));
        //里程费
        float price = Float.parseFloat(info.price) - Float.parseFloat(info.standard_price); /* 里程费 */
        travelPriceTv2.setText(humanReadablePrice(price));
        //4.行程详情（起点终点等）
        fromPlaceTv3.setText(info.starting_point);
        toPlaceTv3.setText(info.terminal_point);
        arrivedTimeTv3.setText(CountDownClock.formatTime(info.add_time));
        // Shows the full price with no deductions; displayPrice replaces it once a coupon or
        // discount is applied.
        totalPriceTv4.setText(humanReadablePrice(info.price));
        //5.价格标准
        String unit = GlobalConfig.getInstance().getMyCurrencyConfig().name;
        // km_price is divided by 100 and suffixed with the currency name; for example, "250"
        // becomes "2.5" followed by the unit.
        String myKmPrice = (NumberUtil.parseFloat(info.km_price) / 100.0f) + unit;
        // Produces text like "1KM/2.5X, <less than 1 km> 2.5X", using the same per-km price for
        // both parts.
        tipsNoticeDistanceTv2.setText("1KM/" + myKmPrice
            + ", " + getString(R.string.less_than_1km) + " " + myKmPrice);
        tipsNoticePriceTv2.setText(getString(R.string.the_first) + " " + info.standard_km
            + getString(R.string.km));
        basePriceTv2.setText(humanReadablePrice(info.standard_price));
    }

    private void showDriverInfo(DriverInfo info) {
        if (info == null) return;

        // Mr/Ms
        String gender = getString("female".equals(info.sex) ? R.string.sex_ms : R.string.sex_mr);
        driverNameTv.setText(gender + info.driver_name);
        driverLicenseTv.setText(getString(R.string.prefix_number) + info.license_plate);
        driverDealsTv.setText(String.valueOf(info.sale_count));
        // The avatar is loaded circle-cropped only when a URL is present; otherwise the layout's
        // image stays.
        if (!TextUtils.isEmpty(info.avatar)) {
            RequestOptions options = RequestOptions.circleCropTransform();
            ImageService.loadImage(info.avatar, driverAvatar, options);
        }
    }

    @Override
    public void queryFullOrderInfoSuccess(FullOrderInfo info) {

    }

    @Override
    public void onClick(View v) {
        // Handles the contact row, the coupon row and the two pay buttons; other ids are ignored.
        switch (v.getId()){
            case R.id.cl_contract_info:
                StaticConfig staticConfig = GlobalConfig.getInstance().getStaticConfig();
                // Dials only after the static config has loaded; otherwise the tap does nothing.
                if (staticConfig != null) H5DeviceUtil.callPhone(getActivity(), staticConfig.phone());
                break;
            case R.id.tv_discount_usage_2:
                if (couponsData != null) {
                    Bundle data = new Bundle();
                    data.putSerializable(ARG_COUPONS_DATA, couponsData);
                    // Status code 10 hands the coupon list to the listener; without loaded coupons
                    // the tap does nothing.
                    mListener.onStatusChanged(mStatus, 10, data);
                }
                break;
            case R.id.tv_pay_cash:
                // Without order info the tap only re-queries it, and the user must tap again once
                // it loads.
                if (mOrderInfo != null) payPresenter.payWithCash(mOrderInfo.order_id, selectedCoupons, availableDiscount);
                else orderInfoPresenter.queryOrderInfo(orderId);
                break;
            case R.id.tv_pay_it_online:
                if (mOrderInfo != null) payPresenter.payOnline(mOrderInfo.order_id, selectedCoupons, availableDiscount);
                else orderInfoPresenter.queryOrderInfo(orderId);
                break;
            default:break;
        }
    }

    @Override
    public void onPayWithCashResult(int orderId, PayResult result, Coupon coupons, Discount discount) {
        // After a cash payment, status code 11 carries the evaluation string.
        Bundle bundle = new Bundle();
        bundle.putString(ARG_EVALUATION, evaluationParam(mOrderInfo));
        mListener.onStatusChanged(mStatus, 11, bundle);
    }

    @Override
    public void onPayOnlineResult(int orderId, PayResult result, Coupon coupons, Discount discount) {
        // The order id in the pay result is parsed to an int to fetch the pay id, and the result
        // is carried along to onPayIdResult.
        payPresenter.getPayId(NumberUtil.parseInt(result.order_id), result);
    }

    @Override
    public void onPayIdResult(int orderId, PayId payId, PayResult result) {
        // Status code 8 carries the amount the passenger pays, the pay id, the coupon id when one
        // is applied, and the evaluation string.
        Bundle bundle = new Bundle();
        bundle.putInt("price", result.passenger_pay);
        bundle.putString("payId", payId.pay_id);
        if (selectedCoupons != null) bundle.putString("couponId", selectedCoupons.coupon_id);
        bundle.putString(ARG_EVALUATION, evaluationParam(mOrderInfo));
        mListener.onStatusChanged(mStatus, 8, bundle);
    }

    private String evaluationParam(OrderInfo info) {
        // Joins the fields with "/", giving for example "42/1500/female/Name/12". info and its
        // driver_info must be non-null; the pay flow only starts when mOrderInfo is set.
        return info.order_id + "/" + info.price + "/" + info.driver_info.sex + "/"
            + info.driver_info.driver_name + "/" + info.driver_info.sale_count;
    }

    /**
     * Lets the caller apply a coupon or clear it with null. A non-null coupon is marked checked
     * and shown in green; null shows the "do not use" state.
     */
    public void useCoupons(Coupon coupon){
        selectedCoupons = coupon;
        if (selectedCoupons != null){
            selectedCoupons.setChecked(true);
            showUseCoupons(selectedCoupons);
        } else {
            showDontUseCoupons();
        }
    }

    @Override
    public void availableCoupons(int orderId, CouponsData couponsData) {
        // The default coupon is stored, but it is shown only when couponsData.useCoupons accepts
        // it. Without usable coupons the discount rows are hidden.
        if (couponsData.couponsAvailable()) {
            this.couponsData = couponsData;
            selectedCoupons = couponsData.defaultCoupon();
            if (couponsData.useCoupons(selectedCoupons)) useCoupons(selectedCoupons);
        } else hideDiscountTips();

        // The discount is requested after coupon handling in both branches, so its total already
        // includes any applied coupon.
        getRandomDiscount(orderId);
    }

    @Override
    public void withoutAvailableCoupons(int orderId) {
        // Even with no coupons, the random discount is still requested.
        getRandomDiscount(orderId);
    }

    @Override
    public void discountAvailable(Discount discount) {
        // Stored before showDiscount, because the dialog reads this field rather than the
        // parameter.
        this.availableDiscount = discount;
        showDiscount(discount);
    }

    private void showDiscount(Discount discount) {
        // A null discount, or one without an offer, leaves the screen unchanged.
        if (discount != null && discount.hasDiscount()) {

            // 恭喜获得优惠
            if (getActivity() != null) {
                // The congratulations dialog needs an attached activity for its fragment manager.
                CongratulationsDiscountDialogFragment.newInstance(availableDiscount, CongratulationsDiscountDialogFragment.TYPE_BEFORE_SECRET_PAYMENT)
                    .show(getActivity().getSupportFragmentManager(), CongratulationsDiscountDialogFragment.FRAGMENT_TAG);
            }

            // 显示优惠金额
            if (additionalDiscountTv != null && additionalDiscountValueTv != null) {
                if (additionalDiscountValueTv.getVisibility() != View.VISIBLE) {
                    additionalDiscountValueTv.setVisibility(View.VISIBLE);
                }
                if (additionalDiscountTv.getVisibility() != View.VISIBLE) {
                    additionalDiscountTv.setVisibility(View.VISIBLE);
                }
                // The discount is shown as a negative amount next to its label.
                additionalDiscountValueTv.setText("-" + humanReadablePrice(discount.offer.amount));
            }

            // 付款金额
            if (totalPriceTv4 != null && mOrderInfo != null){
                totalPriceTv4.setText(displayPrice());
            }
        }
    }
}
