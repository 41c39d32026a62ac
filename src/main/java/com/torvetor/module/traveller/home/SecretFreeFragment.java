/*
 * Runs a fast wallet payment for one order and shows its progress. newInstance packs the order
 * status and order info into the arguments, onCreate unpacks them, and onCreateView starts the
 * payment once through a WalletPaymentPresenter that is built when first needed. The presenter
 * calls back showLoadDialog, fastPaySuccess or fastPayError, and these set the progress widget,
 * the safety icon and the result text. The outcome goes to the host activity through
 * OnFastPayResult: at once on success, and after 4 seconds on a refused payment or an error, so
 * the warning text stays on screen for that time. The host must implement that interface or
 * attaching fails.
 */
package com.torvetor.module.traveller.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarevel.mobile.common.base.BaseFragment;
import com.torvetor.R;
import com.torvetor.module.traveller.order.OrderInfo;
import com.torvetor.module.traveller.order.Status;
import com.torvetor.module.traveller.view.widget.loading.widget.StatusLoadingProgress;
import com.torvetor.module.traveller.wallet.SecretPaymentResult;
import com.torvetor.module.traveller.wallet.WalletPaymentContract;
import com.torvetor.module.traveller.wallet.WalletPaymentPresenter;
import com.torvetor.net.excepiton.ApiException;

public class SecretFreeFragment extends BaseFragment implements WalletPaymentContract.View, View.OnClickListener {
    public static final String FRAGMENT_TAG = "SecretFreeFragment";
    private static final String ARG_ORDER_STATUS = "ARG_ORDER_STATUS";
    private static final String ARG_ORDER_INFO = "ARG_ORDER_INFO";
    /**
     * Host activity, set in onAttach and cleared in onDetach. Every call through it is
     * null-checked because a delayed result can fire after detach.
     */
    private OnFastPayResult mListener;
    private Status mOrderStatus;
    private OrderInfo mOrderInfo;
    private StatusLoadingProgress statusLoadingProgress;
    private TextView tvPayResult;
    /**
     * Built on the first fastPay call and kept for the fragment's life. While it is non-null it
     * also stops a second payment when the view is created again.
     */
    private WalletPaymentPresenter walletPaymentPresenter;
    /**
     * Created lazily by delayPayResult. The no-argument Handler binds to the calling thread's
     * Looper, so the delayed result runs on that thread.
     */
    private Handler mHandler;
    private ImageView ivSafety;

    public SecretFreeFragment() {
    }

    /**
     * Both values go into the arguments Bundle as Serializable, so they are restored with the
     * fragment. orderStatus supplies the order id that onCreateView pays for, and a null status
     * means no payment starts.
     */
    public static SecretFreeFragment newInstance(Status orderStatus, OrderInfo orderInfo) {
        SecretFreeFragment fragment = new SecretFreeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ORDER_STATUS, orderStatus);
        args.putSerializable(ARG_ORDER_INFO, orderInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and onCreateView then starts no payment.
        if (getArguments() != null) {
            mOrderStatus = (Status) getArguments().getSerializable(ARG_ORDER_STATUS);
            mOrderInfo = (OrderInfo) getArguments().getSerializable(ARG_ORDER_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password_free, container, false);

        tvPayResult = (TextView) view.findViewById(R.id.tv_password_free_result);
        statusLoadingProgress = (StatusLoadingProgress) view.findViewById(R.id.slp_loading);
        ivSafety = (ImageView) view.findViewById(R.id.aciv_safety);
        // Payment starts here, after the views are found, because the presenter's loading and
        // result callbacks write into tvPayResult and the progress view. A view made again (back
        // stack or recreation) asks for no second payment of the order.
        if (mOrderStatus != null && walletPaymentPresenter == null && savedInstanceState == null) {
            fastPay(mOrderStatus.order_id);
        }
        return view;
    }

    @Override
    public void showLoadDialog() {
        // The presenter's loading signal puts the screen into its in-progress state.
        // hideLoadDialog does nothing, so that state stays until a result method replaces it.
        startLoading();
    }

    @Override
    public void hideLoadDialog() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Creates the presenter once and asks it to pay the given order. Results come back through
     * fastPaySuccess or fastPayError.
     */
    private void fastPay(int order_id) {
        if (walletPaymentPresenter == null) {
            walletPaymentPresenter = new WalletPaymentPresenter(this);
        }
        walletPaymentPresenter.onlineFastPay(order_id);
    }

    /**
     * The null check covers calls made before onCreateView has found the icon. The visibility
     * check skips setting a state that is already in place; setSafetyGone follows the same rule.
     */
    private void setSafetyVisible() {
        if (ivSafety != null && ivSafety.getVisibility() != View.VISIBLE) {
            ivSafety.setVisibility(View.VISIBLE);
        }
    }

    private void setSafetyGone() {
        if (ivSafety != null && ivSafety.getVisibility() != View.GONE) {
            ivSafety.setVisibility(View.GONE);
        }
    }

    private void startLoading() {
        // Only the progress view is null-checked. tvPayResult is found in the same onCreateView,
        // so the two are set together.
        if (statusLoadingProgress != null) {
            statusLoadingProgress.loadLoading();
            setSafetyVisible();
            tvPayResult.setText(getString(R.string.secret_payment));
        }
    }

    private void loadSuccess() {
        if (statusLoadingProgress != null) {
            statusLoadingProgress.loadSuccess();
            setSafetyGone();
            tvPayResult.setText(getString(R.string.payment_successful));
        }
    }

    private void loadFailure() {
        if (statusLoadingProgress != null) {
            statusLoadingProgress.loadFailure();
        }
    }

    private void loadWarning() {
        if (statusLoadingProgress != null) {
            statusLoadingProgress.loadWarning();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here makes a host without OnFastPayResult fail when the fragment attaches, not
        // later when a result arrives.
        if (context instanceof OnFastPayResult) {
            mListener = (OnFastPayResult) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFastPayResult");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        // Detaches the presenter from this fragment as the views are torn down. The presenter
        // object itself is kept, so the guard in onCreateView still sees it.
        if (walletPaymentPresenter != null) {
            walletPaymentPresenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public void fastPaySuccess(SecretPaymentResult secretPaymentResult) {
        // A reply can arrive and still report a refused payment. isPaySuccess alone decides the
        // outcome, and only a success reaches the listener at once.
        if (secretPaymentResult.isPaySuccess()) {
            loadSuccess();
            if (mListener != null) {
                mListener.onFastPayResult(true, secretPaymentResult, mOrderStatus, mOrderInfo);
            }
        } else {
            loadWarning();
            setSafetyGone();
            if (tvPayResult != null) {
                tvPayResult.setText(R.string.something_went_wrong);
            }
            // The refused result object is passed on. fastPayError has no such object and sends
            // null instead.
            delayPayResult(false, secretPaymentResult, mOrderStatus, mOrderInfo);
        }
    }

    /**
     * Posts the listener call 4000 ms later. The listener is read when the Runnable runs, so a
     * fragment detached within those 4 seconds delivers nothing.
     */
    private void delayPayResult(final boolean success, final SecretPaymentResult secretPaymentResult, final Status orderStatus, final OrderInfo orderInfo) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onFastPayResult(success, secretPaymentResult, orderStatus, orderInfo);
                }
            }
        }, 4000L);
    }

    @Override
    public void fastPayError(Throwable e) {
        loadWarning();
        setSafetyGone();
        if (tvPayResult != null) {
            // An ApiException's message is shown as it is. Any other Throwable gets the generic
            // text.
            if (e instanceof ApiException) {
                ApiException exception = (ApiException) e;
                tvPayResult.setText(exception.getMessage());
            } else {
                tvPayResult.setText(R.string.something_went_wrong);
            }
        }
        // No payment result exists on error, so the listener receives null for it and must handle
        // that.
        delayPayResult(false, null, mOrderStatus, mOrderInfo);
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment, so that the fast payment result can be passed to the activity.
     */
    public interface OnFastPayResult {
        /**
         * Fast payment result
         *
         * @param success
         * @param secretPaymentResult
         */
        void onFastPayResult(boolean success, SecretPaymentResult secretPaymentResult, Status orderStatus, OrderInfo orderInfo);
    }
}
