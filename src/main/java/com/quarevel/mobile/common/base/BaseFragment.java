/*
 * Implements the view contract for fragments and forwards onActivityCreated, onResume, onPause and
 * onHiddenChanged to a SupportFragmentDelegate, which turns them into calls to onLazyInitView,
 * onSupportVisible and onSupportInvisible; those three are empty here for subclasses to override.
 * Loading dialog calls pass up to the host activity when it implements the view contract and do
 * nothing otherwise. Rx streams bound with bindToLife end when onDestroy emits on the destroy
 * subject.
 */
package com.quarevel.mobile.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import com.quarevel.mobile.common.base.fragment.ISupportFragment;
import com.quarevel.mobile.common.base.fragment.SupportFragmentDelegate;
import com.quarevel.mobile.common.widget.ToastUtil;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Base of the app's fragments: toasts, the host's loading dialog, the Rx lifecycle binding, and
 * lazy init and visibility through SupportFragmentDelegate.
 */
public class BaseFragment extends Fragment implements BaseContract.View, ISupportFragment {

    private final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);
    private final BehaviorSubject<Boolean> mDestroyed = BehaviorSubject.create();

    public BaseFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The saved state is stored here so the first visible dispatch can hand it to
        // onLazyInitView.
        mDelegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delegate reports visible only when the fragment is not hidden.
        mDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports invisible on every pause; the delegate drops it when the fragment is already
        // invisible.
        mDelegate.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The delegate acts on this only while the fragment is resumed; a change made in the
        // background is picked up by the next onResume.
        mDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        // Emitted before the framework's teardown, ending every stream bound with bindToLife.
        mDestroyed.onNext(true);
        super.onDestroy();
    }

    @Override
    public void showToast(CharSequence text) {
        ToastUtil.showToast(getContext(), text == null ? null : text.toString());
    }

    @Override
    public void showToast(@StringRes int textId) {
        // The id form is skipped when the fragment has no context, as when it is detached.
        if (getContext() != null) {
            ToastUtil.showToast(getContext(), textId);
        }
    }

    @Override
    public Context getParentContext() {
        // The host activity, which is null while the fragment is not attached.
        return getActivity();
    }

    @Override
    public void showLoadDialog() {
        showLoadDialog(null);
    }

    /**
     * The loading dialog is the host screen's.
     */
    @Override
    public void showLoadDialog(String text) {
        if (getActivity() instanceof BaseContract.View) {
            ((BaseContract.View) getActivity()).showLoadDialog(text);
        }
    }

    @Override
    public void hideLoadDialog() {
        // Same host check as showLoadDialog; a host that is not a view leaves any dialog as it is.
        if (getActivity() instanceof BaseContract.View) {
            ((BaseContract.View) getActivity()).hideLoadDialog();
        }
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLife() {
        return RxLifecycle.bindUntilEvent(mDestroyed, true);
    }

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public boolean isSupportVisible() {
        // True between a visible and an invisible dispatch, so false before the first onResume.
        return mDelegate.isSupportVisible();
    }

    @Override
    public void post(Runnable runnable) {
        // Runs the runnable later on the main thread through the delegate's handler.
        mDelegate.post(runnable);
    }
}
