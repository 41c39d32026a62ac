/*
 * Base fragment with the same status and listener rules as BaseStatusFragment: the status comes
 * from arguments, and the host must implement this class's own StatusChangedListener. It adds
 * formatting helpers that turn raw meters, cents and seconds into display text through FormatUtil
 * with precision 2 and localized unit strings. add, replace, remove and hide each commit a
 * transaction on the host's support fragment manager and return false when no activity is
 * attached. A single loading dialog field ensures that at most one loading dialog from this
 * fragment is shown at a time.
 */
package com.torvetor.module.traveller.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;

import com.quarevel.mobile.common.base.BaseFragment;
import com.quarevel.mobile.common.utils.NumberUtil;
import com.torvetor.R;
import com.torvetor.business.utils.widget.LoadingProgressDialogFragment;
import com.torvetor.module.traveller.config.GlobalConfig;
import com.torvetor.utils.FormatUtil;

public class ControlStatusFragment extends BaseFragment {

    public static final String ARG_BASE_STATUS = "ARG_BASE_STATUS";

    protected int mStatus;

    protected StatusChangedListener mListener;

    public interface StatusChangedListener {
        void onStatusChanged(int currentStatus, int nextStatus, Bundle extras);
    }

    public ControlStatusFragment() {
        super();
    }

    public String humanReadableDistance(String meters) {
        // Formats the argument as given and appends the km string with no unit conversion;
        // howFarInKm is the variant that divides by 1000.
        return FormatUtil.numberToString(meters, 2) + getString(R.string.km);
    }

    public String humanReadableDistance(int meters) {
        return FormatUtil.numberToString(String.valueOf(meters), 2) + getString(R.string.km);
    }

    public String humanReadablePrice(float cents) {
        // Negative amounts are clamped, so -250 cents shows the symbol followed by the formatted
        // 0.
        float temp = cents < 0 ? 0 : cents;
        // The currency symbol is a prefix taken from the global config; for example 1234 cents
        // becomes 12.34 before formatting.
        return GlobalConfig.getInstance().getMyCurrencyConfig().symbol
                + FormatUtil.numberToString(String.valueOf(temp / 100), 2);
    }

    public String humanReadablePrice(String cents) {
        // The string is parsed by NumberUtil.parseFloat, then clamped and prefixed like the float
        // overload.
        return humanReadablePrice(NumberUtil.parseFloat(cents));
    }

    public String formatPrice(float cents) {
        // Unlike humanReadablePrice, this has no clamping and no currency symbol, so negative
        // cents stay negative.
        return FormatUtil.numberToString(String.valueOf(cents / 100), 2);
    }

    public String formatPrice(String cents) {
        return formatPrice(NumberUtil.parseFloat(cents));
    }

    public String howFarInKm(float meters) {
        // For example, 1500 meters becomes 1.5 before formatting, then the km string is appended.
        return FormatUtil.numberToString(String.valueOf((meters /1000)), 2) + getString(R.string.km);
    }

    public String howFarInKm(String meters) {
        return howFarInKm(NumberUtil.parseFloat(meters));
    }

    public String howLong(long seconds) {
        int hours = (int) (seconds / 3600);
        // The remainder after whole hours is converted to fractional minutes; for example 3700 s
        // gives 1 hour and 100/60 ≈ 1.67 minutes.
        double minutes = (seconds - hours * 3600) / (float)60;
        String temp = "";
        if (hours > 0) {
            temp += hours + " " + getString(R.string.h) + " ";
        } else {
            // Below one hour, zero minutes is shown as 1 minute, so 0 seconds still produces "1
            // min" instead of an empty string.
            if (minutes == 0.0) {
                minutes = 1.0;
            }
        }
        if (minutes > 0.0) {
            // Partial minutes round up: 3700 s reads as 1 h 2 minutes and 30 s as 1 minute. An
            // exact hour such as 3600 s leaves only the hours part with a trailing space.
            minutes = Math.ceil(minutes);
            // Exactly one minute uses the singular unit string; all other counts use the plural
            // one.
            if (minutes == 1.0) {
                temp += (long) minutes + " " + getString(R.string.minutes_unit_1);
            } else {
                temp += (long) minutes + " " + getString(R.string.minutes_unit);
            }

        }
        return temp;
    }

    /**
     * fragment removed from host if return value is true
     */
    public boolean remove() {
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (fm != null) {
                // commit() only schedules the transaction, so true means it was queued, not that
                // the fragment is already gone.
                fm.beginTransaction()
                        .remove(this)
                        .commit();
                return true;
            }

        }
        return false;
    }

    /**
     * @return true if fragment added into host else false
     */
    public boolean add(@IdRes int containerViewId, @Nullable String tag) {
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (fm != null) {
                // The tag may be null, in which case the fragment can only be found by its
                // container id.
                fm.beginTransaction()
                        .add(containerViewId, this, tag)
                        .commit();
                return true;
            }
        }
        return false;
    }

    /**
     * replace the fragment of tag
     *
     * @return true if fragment added into host else false
     */
    public boolean replace(@IdRes int containerViewId, @Nullable String tag) {
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (fm != null) {
                // FragmentTransaction.replace removes every fragment currently added to that
                // container, whatever its tag, before adding this one.
                fm.beginTransaction()
                        .replace(containerViewId, this, tag)
                        .commit();
                return true;
            }
        }
        return false;
    }

    /**
     * hide fragment in host
     */
    public boolean hide() {
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (fm != null) {
                // Hiding keeps the fragment added and its state intact and only hides its view;
                // add or replace is not needed to show it again.
                fm.beginTransaction()
                        .hide(this)
                        .commit();
                return true;
            }
        }
        return false;
    }

    private static final String FRAGMENT_TAG = "SSSS_ControlStatusFragment";

    @Override
    public void showToast(CharSequence text) {
        super.showToast(text);
    }

    @Override
    public void showToast(@StringRes int textId) {
        super.showToast(textId);
    }

    /**
     * Holds the loading dialog while it is shown; null means none, and the next show creates a new
     * one.
     */
    private LoadingProgressDialogFragment loading;

    private void showProgressDialog() {
        if (getActivity() == null) {
            return;
        }
        // An existing dialog is shown again only when hidden, so repeated calls do not stack
        // dialogs.
        if (loading == null) {
            loading = LoadingProgressDialogFragment.newInstance();
            loading.show(getActivity().getSupportFragmentManager(), "LoadingProgressDialogFragment");
        } else if (loading.isHidden()) {
            loading.show(getActivity().getSupportFragmentManager(), "LoadingProgressDialogFragment");
        }
    }

    private void hideProgressDialog() {
        if (getActivity() == null) {
            return;
        }
        if (loading != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.beginTransaction()
                    .remove(loading)
                    .commitAllowingStateLoss();
            // Cleared so the next showProgressDialog builds a fresh dialog instead of reusing the
            // removed one.
            loading = null;
        }
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing key yields 0, the same default as having no arguments.
            mStatus = bundle.getInt(ARG_BASE_STATUS);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StatusChangedListener) {
            mListener = (StatusChangedListener) context;
        } else {
            // Fails fast when the host does not implement this class's listener interface, which
            // is a different type from BaseStatusFragment's.
            throw new RuntimeException(context.toString() + " must implement StatusChangedListener");
        }
    }

    @Override
    public void post(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released on detach; mListener is only valid while attached.
        mListener = null;
    }
}
