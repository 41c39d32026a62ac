/*
 * Shows a discount percentage and an expected saving, with wording chosen by a type code, and
 * closes only through its OK button. newInstance serializes the Discount and the type into
 * arguments; onCreate restores them and onCreateView fills the texts from them. Prices go through
 * humanReadablePrice, which clamps, scales and prefixes the configured currency symbol.
 */
package com.torvetor.module.traveller.view.alert;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarevel.mobile.common.utils.NumberUtil;
import com.torvetor.R;
import com.torvetor.module.traveller.config.GlobalConfig;
import com.torvetor.module.traveller.pay.discount.Discount;
import com.torvetor.utils.FormatUtil;

/**
 * congratulation for an awesome discount
 */
public class CongratulationsDiscountDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String FRAGMENT_TAG = "CongratulationsDiscount";
    /**
     * Type codes: 1 selects the extra-off wording with the percentage inserted, 2 the get-discount
     * wording; any other value leaves those two texts as the layout defines them.
     */
    public static final int TYPE_AFTER_SECRET_PAYMENT = 1;

    private static final String ARG_DISCOUNT = "ARG_DISCOUNT";
    private static final String ARG_TYPE = "ARG_TYPE";
    public static final int TYPE_BEFORE_SECRET_PAYMENT = 2;

    private Discount discount;
    private int type;

    public CongratulationsDiscountDialogFragment() {

    }

    /**
     * dialog build
     *
     * @return CongratulationsDiscountDialogFragment
     */
    public static CongratulationsDiscountDialogFragment newInstance(Discount discount, int type) {
        Bundle args = new Bundle();
        CongratulationsDiscountDialogFragment fragment = new CongratulationsDiscountDialogFragment();
        args.putSerializable(ARG_DISCOUNT, discount);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            discount = (Discount) getArguments().getSerializable(ARG_DISCOUNT);
            type = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // With cancelable set to false, back presses and outside touches do not close the dialog,
        // leaving the OK button as the way out.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_congratulations_discount, container, false);

        view.findViewById(R.id.btn_discount_ok).setOnClickListener(this);

        // With no discount, only the OK button is wired and every text keeps its layout content.
        if (discount != null) {
            TextView percentTV = (TextView) view.findViewById(R.id.tv_discount_percent);
            TextView amountTV = (TextView) view.findViewById(R.id.tv_expected_discount_amount);
            TextView congratulationTV = (TextView) view.findViewById(R.id.tv_congratulations_tips);
            TextView expectedTipsTV = (TextView) view.findViewById(R.id.tv_expected_discount_tips);

            // The stored percent is multiplied by 100 and concatenated without rounding, so the
            // digits shown are whatever that number prints as.
            percentTV.setText((discount.offer.percent * 100) + "%");
            amountTV.setText(humanReadablePrice(discount.offer.amount));

            if (type == TYPE_AFTER_SECRET_PAYMENT) {
                congratulationTV.setText(String.format(getString(R.string.extra_off_discount), (discount.offer.percent * 100) + "%"));
                expectedTipsTV.setText(getString(R.string.saving));
            } else if (type == TYPE_BEFORE_SECRET_PAYMENT) {
                congratulationTV.setText(getString(R.string.get_discount));
                expectedTipsTV.setText(getString(R.string.expected_to_save));
            }
        }

        return view;
    }

    /**
     * Negative prices are shown as zero. The value is divided by 100 before formatting, so 1250
     * reaches FormatUtil as "12.5" with a precision argument of 2, and the result is prefixed by
     * the currency symbol from GlobalConfig.
     */
    public String humanReadablePrice(float price) {
        if (price < 0) {
            price = 0;
        }
        return GlobalConfig.getInstance().getMyCurrencyConfig().symbol
                + FormatUtil.numberToString(String.valueOf(price / 100), 2);
    }

    /**
     * Parses with NumberUtil.parseFloat, then follows the float path above.
     */
    public String humanReadablePrice(String priceString) {
        return humanReadablePrice(NumberUtil.parseFloat(priceString));
    }

    /**
     * Removes the fragment through a transaction that tolerates saved state, and does nothing when
     * the fragment is no longer attached to an activity.
     */
    private void removeMe() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_discount_ok) {
            removeMe();
        }
    }

}
