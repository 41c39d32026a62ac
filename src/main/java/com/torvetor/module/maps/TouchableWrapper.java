/*
 * Frame layout laid over the map that turns multi-finger gestures into zoom updates for
 * HomeActivity. dispatchTouchEvent starts a countdown, stepping each second, when more than one
 * pointer is down. While the countdown runs, events go to a ScaleGestureDetector instead of the
 * children, and onScale reports each scale step to the listener.
 */
package com.torvetor.module.maps;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.torvetor.module.traveller.home.HomeActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 地图需求覆盖view方法的自定义view
 */

public class TouchableWrapper extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {

    private UpdateMapAfterUserInteraction updateMapAfterUserInteraction;

    private ScaleGestureDetector mGestureScale;
    private final int WAIT_TIME = 2;
    private boolean mHasMorePointer = false; // 是否开启事件拦截
    private volatile int mStopTime = WAIT_TIME; // 停止的总秒数，达到阈值后关闭事件拦截

    public TouchableWrapper(Context context) {
        super(context);
        mGestureScale = new ScaleGestureDetector(context, this);
        // The context must be a HomeActivity, which implements UpdateMapAfterUserInteraction; any
        // other context throws ClassCastException here.
        updateMapAfterUserInteraction = (HomeActivity)context;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mHasMorePointer = ev.getPointerCount() > 1;
        if (mHasMorePointer && mStopTime == WAIT_TIME) { // 动态阈值，在WAIT_TIME时间内不抬起
            final Timer mTimer = new Timer();
            // mStopTime goes from 2 to 1 here, so the next events start no second countdown, and
            // to 0 a second later on the timer thread, when the timer is cancelled and the
            // countdown resets to 2.
            mStopTime--;
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mStopTime--;
                    if (mStopTime == 0) {
                        mTimer.cancel();
                        mHasMorePointer = false;
                        mStopTime = WAIT_TIME;
                    }
                }
            }, 1000, 1000);
        }

        // mStopTime differs from WAIT_TIME only while a countdown runs, so that window routes
        // events to the scale detector and hides them from the children.
        if (mStopTime != WAIT_TIME) {
            mGestureScale.onTouchEvent(ev);
        } else {
            super.dispatchTouchEvent(ev);
        }

        // Returns true for every event, so this view always claims the gesture from its parent.
        return true;
    }


    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        if (updateMapAfterUserInteraction != null) {
            // The factor is turned into a base-1.6 logarithm: a factor of 1.6 gives 1.0, 1/1.6
            // gives -1.0, and 1.0 gives 0.
            updateMapAfterUserInteraction.onUpdateMapAfterUserInteraction(Math.log(scaleGestureDetector.getScaleFactor()) / Math.log(1.6));
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

    }

    public interface UpdateMapAfterUserInteraction {
        void onUpdateMapAfterUserInteraction(double zoomScale);
    }
}
