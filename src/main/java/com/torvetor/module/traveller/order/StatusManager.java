/*
 * Process-wide singleton that caches the latest trip and payment Status from the server and pushes
 * changes to one listener. tripStatus() and payStatus() start requests whose results go through
 * setTripStatus and setPayStatus, which drop updates while logged out or when the same reference
 * is set again, then notify the listener. Login triggers both fetches and logout clears both
 * caches without notifying; a newly set listener at once receives any cached values.
 */
package com.torvetor.module.traveller.order;

import android.support.annotation.NonNull;

import com.quarevel.mobile.common.net.RetrofitClient;
import com.torvetor.module.traveller.user.User;
import com.torvetor.net.ApiObserver;
import com.torvetor.net.ApiTransformer;
import com.torvetor.net.excepiton.ApiException;

public class StatusManager implements User.OnStatusChanged {

    /**
     * Created eagerly when the class loads; the constructor is private so this is the only
     * instance.
     */
    private static final StatusManager ourInstance = new StatusManager();

    public static StatusManager getInstance() {
        return ourInstance;
    }

    public interface OnStatusChangedListener {

        void onTripStatusChanged(Status tripStatus);

        void onPayStatusChanged(Status payStatus);
    }

    /**
     * Only one listener is held; setting another replaces the previous one.
     */
    private OnStatusChangedListener mListener;

    private Status tripStatus;

    private Status payStatus;

    private StatusManager() {

    }

    /**
     * The status argument is ignored; both statuses are refetched from the server.
     */
    public void refreshStatus(Status status) {

        tripStatus();
        payStatus();
    }

    public void setOnStatusChangedListener(@NonNull OnStatusChangedListener listener) {

        // Setting the current listener again returns early, so it is not sent the cached values
        // twice.
        if (mListener == listener) {
            return;
        }

        mListener = listener;

        // Replays cached values so a listener set after a fetch starts in step without waiting for
        // the next one.
        if (tripStatus != null) {
            mListener.onTripStatusChanged(tripStatus);
        }

        if (payStatus != null) {
            mListener.onPayStatusChanged(payStatus);
        }

    }

    /**
     * Clears only when the given listener is the current one, so an older listener removing itself
     * cannot drop a newer one.
     */
    public void removeStatusChangedListener(OnStatusChangedListener listener) {

        if (mListener == listener) {
            mListener = null;
        }
    }

    public Status getTripStatus() {
        return tripStatus;
    }

    public Status getPayStatus() {
        return payStatus;
    }

    /**
     * Goes through the setter, so while logged in the listener is told null; while logged out
     * nothing changes.
     */
    public void removeTripStatus() {
        setTripStatus(null);
    }

    public void removePayStatus() {
        setPayStatus(null);
    }

    private void setTripStatus(Status status) {

        // While logged out updates are dropped, so a response landing then does not refill the
        // caches that onLogout cleared.
        if (!User.getInstance().isLogined()) {
            return;
        }

        // Compares references, not contents: an equal but separate Status still notifies, while
        // null over null is skipped.
        if (tripStatus == status) {
            return;
        }

        tripStatus = status;

        if (mListener != null) {
            mListener.onTripStatusChanged(tripStatus);
        }

    }

    private void setPayStatus(Status status) {
        if (!User.getInstance().isLogined()) {
            return;
        }

        if (payStatus == status) {
            return;
        }

        payStatus = status;

        if (mListener != null) {
            mListener.onPayStatusChanged(payStatus);
        }
    }

    public void tripStatus() {

        // Only a successful response reaches setTripStatus; a failed request leaves the cached
        // value as it was.
        RetrofitClient.getInstance().create(OrderAPI.class).getTripStatus()
                .compose(ApiTransformer.applySchedulers())
                .compose(ApiTransformer.handleResult())
                .subscribe(new ApiObserver<Status>() {
                    @Override
                    protected void onSuccess(Status status) {
                        setTripStatus(status);
                    }

                    @Override
                    protected void onFailed(ApiException e) {

                    }
                });

    }

    public void payStatus() {

        RetrofitClient.getInstance().create(OrderAPI.class).getPayStatus()
                .compose(ApiTransformer.applySchedulers())
                .compose(ApiTransformer.handleResult())
                .subscribe(new ApiObserver<Status>() {
                    @Override
                    protected void onSuccess(Status status) {
                        setPayStatus(status);
                    }

                    @Override
                    protected void onFailed(ApiException e) {

                    }
                });
    }

    /**
     * Register, location, authority and ready events do nothing here.
     */
    @Override
    public void onRegister(User user) {

    }

    @Override
    public void onLogin(User user) {

        // Fetches both statuses right after login so listeners receive fresh values.
        tripStatus();
        payStatus();
    }

    @Override
    public void onLogout(User user) {

        // Assigned directly rather than through the setters, so the listener is not told of the
        // clearing.
        tripStatus = null;
        payStatus = null;
    }

    @Override
    public void onLocationChanged(User user, long elapsedRealtime) {

    }

    @Override
    public void onAuthority(User user) {

    }

    @Override
    public void onAllThingsReady(User user) {

    }
}
