/*
 * Keeps one shared traveller. Login, register and logout write to or clear LoginConfig, then call
 * every registered listener in the order it was added, on the caller's thread. The location is
 * stored here and notifies listeners. The city is stored too but notifies no one, and authority
 * only notifies.
 */
package com.torvetor.module.traveller.user;

import android.os.SystemClock;

import com.quarevel.mobile.common.config.LoginConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The traveller: the login (its token kept in LoginConfig, where every reader of the login finds
 * it), where they are, and who wants to hear of changes to either.
 */
public class User {

    public interface OnStatusChanged {
        void onRegister(User user);

        void onLogin(User user);

        void onLogout(User user);

        void onLocationChanged(User user, long elapsedRealtime);

        void onAuthority(User user);

        void onAllThingsReady(User user);
    }

    private static final User INSTANCE = new User();

    /**
     * Copy-on-write, so each notify loop walks a snapshot: a listener may add or remove listeners
     * inside its callback without a ConcurrentModificationException, and the change counts from
     * the next event.
     */
    private final List<OnStatusChanged> mListeners = new CopyOnWriteArrayList<>();
    private double mLatitude;
    private double mLongitude;
    private String mCountry = "";
    private String mCity = "";
    private String mLanguage = "en";

    public static User getInstance() {
        return INSTANCE;
    }

    public void addOnStatusChanged(OnStatusChanged listener) {
        // Duplicates are judged by equals, so a listener added twice is still called once per
        // event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnStatusChanged(OnStatusChanged listener) {
        mListeners.remove(listener);
    }

    public void login(String token, String lastLoginTime) {
        LoginConfig.getInstance().setToken(token);
        for (OnStatusChanged listener : mListeners) {
            listener.onLogin(this);
        }
    }

    /**
     * Stores the token exactly as login does; listeners can tell the two apart only by getting
     * onRegister instead of onLogin.
     */
    public void register(String token, String lastLoginTime) {
        LoginConfig.getInstance().setToken(token);
        for (OnStatusChanged listener : mListeners) {
            listener.onRegister(this);
        }
    }

    public void logout() {
        // LoginConfig is logged out before any listener runs, so onLogout sees the login already
        // gone.
        LoginConfig.getInstance().logout();
        for (OnStatusChanged listener : mListeners) {
            listener.onLogout(this);
        }
    }

    public void authority() {
        for (OnStatusChanged listener : mListeners) {
            listener.onAuthority(this);
        }
    }

    public boolean isLogined() {
        return LoginConfig.getInstance().isLogin();
    }

    public String getToken() {
        return LoginConfig.getInstance().getToken();
    }

    public void setLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
        for (OnStatusChanged listener : mListeners) {
            // The clock is read once per listener, so listeners of one update may get slightly
            // different milliseconds-since-boot stamps.
            listener.onLocationChanged(this, SystemClock.elapsedRealtime());
        }
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setCity(String country, String city) {
        // Null becomes an empty string, so getCountry and getCity never return null.
        mCountry = country == null ? "" : country;
        mCity = city == null ? "" : city;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getCity() {
        return mCity;
    }

    public String getLanguage() {
        return mLanguage;
    }
}
