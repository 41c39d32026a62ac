package com.quarevel.mobile.common.base;

import android.content.Context;
import android.support.annotation.StringRes;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * The contract between a screen and its presenter: what every view offers and what every presenter
 * is.
 */
public interface BaseContract {

    interface View {
        void showToast(CharSequence text);

        void showToast(@StringRes int textId);

        Context getParentContext();

        void showLoadDialog();

        void showLoadDialog(String text);

        void hideLoadDialog();

        <T> LifecycleTransformer<T> bindToLife();
    }

    interface Presenter<V extends View> {
        void detachView();
    }
}
