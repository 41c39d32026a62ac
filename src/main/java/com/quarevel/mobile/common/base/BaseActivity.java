/*
 * Gives each screen the view side of the screen and presenter contract: toasts go through
 * ToastUtil, one loading dialog is kept in a field, and Rx streams bound with bindToLife end when
 * the screen is destroyed. onDestroy dismisses the dialog and then emits on the destroy subject,
 * before the framework's own teardown.
 */
package com.quarevel.mobile.common.base;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;

import com.quarevel.mobile.common.widget.ToastUtil;
import com.quarevel.mobile.common.widget.dialog.LoadingDialog;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Base of the app's screens: toasts, the loading dialog and the Rx lifecycle binding.
 */
public class BaseActivity extends AppCompatActivity implements BaseContract.View {

    /**
     * Gets true once, from onDestroy, and every transformer from bindToLife waits for that value;
     * as a BehaviorSubject it replays it, so a stream bound after destroy ends at once.
     */
    private final BehaviorSubject<Boolean> mDestroyed = BehaviorSubject.create();
    private Dialog mLoadingDialog;

    @Override
    public void showToast(CharSequence text) {
        ToastUtil.showToast(this, text == null ? null : text.toString());
    }

    @Override
    public void showToast(@StringRes int textId) {
        ToastUtil.showToast(this, textId);
    }

    @Override
    public Context getParentContext() {
        return this;
    }

    @Override
    public void showLoadDialog() {
        showLoadDialog(null);
    }

    @Override
    public void showLoadDialog(String text) {
        // A finishing screen gets no new dialog, so the call does nothing.
        if (isFinishing()) {
            return;
        }
        // Dismisses any dialog already shown, so a second call replaces the first instead of
        // stacking a new one over it.
        hideLoadDialog();
        mLoadingDialog = LoadingDialog.create(this, text, false);
        mLoadingDialog.show();
    }

    @Override
    public void hideLoadDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show starts from nothing.
        mLoadingDialog = null;
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLife() {
        return RxLifecycle.bindUntilEvent(mDestroyed, true);
    }

    @Override
    protected void onDestroy() {
        hideLoadDialog();
        mDestroyed.onNext(true);
        super.onDestroy();
    }
}
