/*
 * Screen for confirming a planned trip before ordering it. It gets the route from its arguments,
 * turns duration into seconds and distance into kilometres, shows the duration and asks
 * TripPresenter for a price estimate, which comes back through showEstimatePrices. A tap on the
 * call button passes network, area and price checks, then builds the order parameters and hands
 * them to UserOPPresenter.takeCar. Success stores the order id in the arguments and reports status
 * mStatus + 2, and cancel reports mStatus + 1. A punishment failure shows a countdown dialog for
 * the seconds left until ordering is allowed again.
 */
package com.torvetor.module.traveller.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.common.widget.dialog.CommonDialog;
import com.torvetor.R;
import com.torvetor.business.module.BusinessManager;
import com.torvetor.clock.CountDownClock;
import com.torvetor.module.maps.RouteDetails;
import com.torvetor.module.traveller.config.GlobalConfig;
import com.torvetor.module.traveller.order.Order;
import com.torvetor.module.traveller.travel.UserOPContract;
import com.torvetor.module.traveller.travel.UserOPPresenter;
import com.torvetor.module.traveller.trip.TotalPrices;
import com.torvetor.module.traveller.trip.TripContract;
import com.torvetor.module.traveller.trip.TripPresenter;
import com.torvetor.module.traveller.view.ControlStatusFragment;
import com.torvetor.module.traveller.view.alert.OOPSCountDownDialogFragment;
import com.torvetor.net.excepiton.ApiException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DecisionFragment extends ControlStatusFragment implements UserOPContract.View, TripContract.View,
    View.OnClickListener {
  public static final String FRAGMENT_TAG = "DecisionFragment";
  private static final String TAG = "SSSS_" + FRAGMENT_TAG;
  public static final String ARG_ORDER_ID = "orderId";
  public static final String ARG_ROUTE_DETAILS = "details";

  private UserOPPresenter userOPPresenter;
  private TripPresenter tripPresenter;
  /**
   * Last estimated price. A value of 0 means no estimate has arrived yet, and the call button then
   * refuses to order.
   */
  private long prices = 0;
  /**
   * kilometers and seconds are set in onCreateView and reused for the retried estimate and for the
   * order parameters.
   */
  private float kilometers = 0;
  private long seconds = 0;

  private Button callButton;
  private Button cancelButton;
  private TextView tvCostText;
  private TextView tvExpectedTime;
  private TextView tvExpectedCost;
  private RouteDetails details;
  /**
   * Used to parse the time that follows the colon in a punishment message. The T is a literal and
   * Z reads a numeric zone offset such as +0800.
   */
  private static final String timePattern = "yyyy-MM-dd'T'HH:mm:ssZ";


  /**
   * Only the base status and the route go in here; takeCarSuccess adds the order id to these same
   * arguments later.
   */
  public static DecisionFragment newInstance(int baseStatus, RouteDetails details) {
    DecisionFragment fragment = new DecisionFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_BASE_STATUS, baseStatus);
    args.putSerializable(ARG_ROUTE_DETAILS, details);
    fragment.setArguments(args);
    return fragment;
  }

  public DecisionFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // details must be present after this, because onCreateView dereferences it and its from
      // point with no null check.
      details = (RouteDetails) getArguments().getSerializable(ARG_ROUTE_DETAILS);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    final View rootView = inflater.inflate(R.layout.fragment_decision, container, false);

    userOPPresenter = new UserOPPresenter(this);
    tripPresenter = new TripPresenter(this);
    // A missing duration or distance becomes 0, so an estimate is still requested. For example,
    // 1500 metres becomes 1.5 kilometres.
    if (details.duration != null) {
      seconds = details.duration.inSeconds;
    } else {
      seconds = 0;
    }

    String durationClock = CountDownClock.durationClock(seconds);
    if (details.distance != null) {
      kilometers = details.distance.inMeters / 1000f;
    } else {
      kilometers = 0;
    }
    Timber.i(TAG, "start_lat: " + details.from.lat + " start_lng:" + details.from.lng);
    // The result arrives later through showEstimatePrices, and until then prices stays 0.
    tripPresenter.estimatePrices(kilometers, seconds, details.from.lat, details.from.lng);

    tvCostText = (TextView) rootView.findViewById(R.id.tv_cost_text);
    tvExpectedTime = (TextView) rootView.findViewById(R.id.tv_expected_time);
    tvExpectedTime.setText(durationClock);

    tvExpectedCost = (TextView) rootView.findViewById(R.id.tv_cost);

    cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
    cancelButton.setOnClickListener(this);

    callButton = (Button) rootView.findViewById(R.id.btn_call_rider);
    if (callButton.getVisibility() != View.VISIBLE) {
      callButton.setVisibility(View.VISIBLE);
    }
    callButton.setOnClickListener(this);

    // The view starts in the waiting state, with the call button, the expected time and the cost
    // label all visible.
    showWaitingView();

    return rootView;
  }

  @Override
  public void onDestroyView() {
    // The presenters are created anew in each onCreateView, so they are detached here to match.
    userOPPresenter.detachView();
    tripPresenter.detachView();
    super.onDestroyView();
  }

  @Override
  public void takeCarSuccess(Order order) {
    // Keeps any existing arguments, such as the base status and route, and adds the order id to
    // them. Cancel moves only to mStatus + 1.
    if (getArguments() == null) {
      Bundle args = new Bundle();
      args.putInt(ARG_ORDER_ID, order.order_id);
      setArguments(args);
    } else {
      getArguments().putInt(ARG_ORDER_ID, order.order_id);
    }
    mListener.onStatusChanged(mStatus, mStatus + 2, getArguments());
  }

  @Override
  public void takeCarFail(ApiException e) {
    // Only the punishment code gets a response here; any other failure is neither shown nor
    // logged.
    if (e.getCode() == ApiException.PUNISHMENT) {
      // The message carries the time until which ordering is blocked, after a full-width colon
      String[] split = e.getMessage().split("：");
      // A message without a second part after the colon is logged and nothing is shown.
      if (split.length < 2) {
        Timber.i(TAG, "后端数据有毒！");
      } else {
        String time = split[1];
        SimpleDateFormat sdf = new SimpleDateFormat(timePattern);
        long stamp;
        try {
          Date parse = sdf.parse(time);
          long serverTimeStamp = parse.getTime();
          // Gives the seconds left until the server's time. For example, a time 90 000 ms ahead of
          // the device clock gives 90.
          stamp = (serverTimeStamp - (new Date().getTime())) / 1000;
        } catch (ParseException e1) {
          e1.printStackTrace();
          // An unparseable time gives 0, and 0 hides the dialog, as does a time already past.
          stamp = 0;
        }
        // getFragmentManager returns null once the fragment is detached, so the dialog is skipped
        // then.
        if (stamp > 0 && getFragmentManager() != null) {
          OOPSCountDownDialogFragment.newInstance(getString(R.string.oops_tips_1) + " " + howLong(stamp) + ". "
              + getString(R.string.oops_tips_2), stamp
          ).show(getFragmentManager(), OOPSCountDownDialogFragment.FRAGMENT_TAG);
        }
      }
    }
  }

  /**
   * Switches each view to GONE, changing it only when non-null and not already GONE.
   */
  private void showTakeCarView() {
    if (callButton != null && callButton.getVisibility() != View.GONE) callButton.setVisibility(View.GONE);
    if (tvExpectedTime != null && tvExpectedTime.getVisibility() != View.GONE) tvExpectedTime.setVisibility(View.GONE);
    if (tvCostText != null && tvCostText.getVisibility() != View.GONE) tvCostText.setVisibility(View.GONE);
  }

  /**
   * Reverses showTakeCarView, making the same three views VISIBLE under the same checks.
   */
  private void showWaitingView() {
    if (callButton != null && callButton.getVisibility() != View.VISIBLE) callButton.setVisibility(View.VISIBLE);
    if (tvExpectedTime != null && tvExpectedTime.getVisibility() != View.VISIBLE) tvExpectedTime.setVisibility(View.VISIBLE);
    if (tvCostText != null && tvCostText.getVisibility() != View.VISIBLE) tvCostText.setVisibility(View.VISIBLE);
  }

  @Override
  public void showEstimatePrices(TotalPrices prices) {
    // The price is stored even when the view is gone, so a later tap can still use it.
    this.prices = prices.price;
    if (tvExpectedCost == null) return;
    tvExpectedCost.setText(humanReadablePrice());
  }

  private String humanReadablePrice() {
    // Integer division drops the remainder: a price of 1250 with symbol $ shows $12.
    return GlobalConfig.getInstance().getMyCurrencyConfig().symbol + prices / 100L;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_call_rider:
        // Taps are ignored with no message while GPS or network is reported down.
        if (!BusinessManager.sGpsStatus || !BusinessManager.sNetWorkConnectingStatus) return;
        if (!BusinessManager.sAllowAreaByTraveller) {
          BusinessManager.getInstance().showErrorLayout(
              getContext().getResources().getString(R.string.toast_error_area_traveller),
              3000
          );
          return;
        }
        // With no estimate yet, the tap requests one again, with the extra true flag, and the user
        // has to tap again after it arrives.
        if (prices == 0 || TextUtils.isEmpty(tvExpectedCost.getText().toString())) {
          showToast(R.string.wait_a_minute);
          tripPresenter.estimatePrices(kilometers, seconds, details.from.lat, details.from.lng, true);
          return;
        }
        Map<String, Object> params = new HashMap<>();
        // City and country are required; without them no order is placed.
        if (TextUtils.isEmpty(details.from.city) || TextUtils.isEmpty(details.from.country)) {
          showToast(R.string.error_unknown_city);
          return;
        }
        params.put("country", details.from.country);
        params.put("city", details.from.city);
        params.put("starting_point", details.from.formattedAddress);
        params.put("starting_point_lng", details.from.lng);
        params.put("starting_point_lat", details.from.lat);
        params.put("terminal_point", details.to.formattedAddress);
        params.put("terminal_point_lng", details.to.lng);
        params.put("terminal_point_lat", details.to.lat);
        // Distance is sent in kilometres and time in seconds, the same values passed to the
        // estimate.
        params.put("expect_distance", kilometers);
        params.put("expect_time", seconds);
        params.put("expect_price", prices);
        params.put("currency", GlobalConfig.getInstance().getMyCurrencyConfig().name);

        Timber.e(TAG, new JSONObject(params).toString());
        Timber.i(TAG, "onClick: " + new JSONObject(params).toString());

        // If the destination lies outside the allowed area, the order is placed only when the user
        // confirms in the dialog, which cannot be dismissed by tapping its background.
        if (!BusinessManager.sAllowAreaDestinationByTraveller) {
          new CommonDialog.Builder(getActivity())
              .setClickBgToHide(false)
              .setContent(getResources().getString(R.string.dialog_error_area_traveller))
              .setLeftButton(R.string.dialog_error_area_traveller_cancel, null)
              .setRightButton(R.string.dialog_error_area_traveller_call, (dialog, which) -> {
                userOPPresenter.takeCar(params);
              })
              .create()
              .show();
          return;
        }
        userOPPresenter.takeCar(params);
        break;
      case R.id.btn_cancel:
        // Passes the current arguments unchanged to the next status.
        mListener.onStatusChanged(mStatus, mStatus + 1, getArguments());
        break;
    }
  }
}
