package com.torvetor.clock;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * Schedule a countdown until a time in the future, with
 * regular notifications on intervals along the way.
 * </p>
 */

public class CountDownClock {
    // 时间格式
    public static final String mTimePattern = "yyyy-MM-dd'T'HH:mm:ssZ";

    public interface ClockListener {
        void onTick(long timeLeft, long timeGone);
        void onFinish();
    }
    /**
     * Message code used by the countdown handler.
     */
    private static final int MSG = 1;
    /**
     * Count down milli-second
     */
    private final long mMillisInFuture;
    /**
     * The interval to call back on the way.
     */
    private final long mCountdownInterval;

    private ClockListener mListener;
    /**
     * The left milli-second
     */
    private long millisLeft;

    private long mStopTimeInFuture;
    /**
     * boolean representing if the timer was cancelled
     */
    private boolean mCancelled = false;
    private boolean isRunning = false;

    /**
     * @param millisInFuture    The number of milli-second in the future from the call
     *                          to start() until the countdown is done and onFinish()
     *                          is called.
     * @param countdownInterval The interval along the way to receive
     *                          onTick callbacks.
     */
    public CountDownClock(long millisInFuture, long countdownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countdownInterval;
        millisLeft = mMillisInFuture;
    }

    /**
     * 格式化时间字符串
     */
    public static String formatTime(String time) {
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat parser = new SimpleDateFormat(mTimePattern);
        Date date;
        try {
            date = parser.parse(time);
            return new SimpleDateFormat(format).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }

    /**
     * 将秒数格式化为时长(h:i:s)，小时不按24进位
     */
    public static String durationClock(long second) {
        String clock = "";
        long h = second / 3600;
        if (h >= 10) {
            clock += String.valueOf(h) + ":";
        } else if (h > 0) {
            clock += "0" + String.valueOf(h) + ":";
        }
        long i = (second / 60) % 60;
        if (i >= 10) {
            clock += String.valueOf(i) + ":";
        } else {
            clock += "0" + String.valueOf(i) + ":";
        }
        long s = second % 60;
        if (s >= 10) {
            clock += String.valueOf(s);
        } else {
            clock += "0" + String.valueOf(s);
        }
        return clock;
    }

    /**
     * 将秒数格式化为一天中的时刻(h:i:s)，小时按24进位
     */
    public static String dayClock(long second) {
        String clock = "";
        long h = (second / 3600) % 24;
        if (h / 10 >= 1) {
            clock += String.valueOf(h);
        } else {
            clock += "0" + String.valueOf(h);
        }
        long i = (second / 60) % 60;
        if (i / 10 >= 1) {
            clock += ":" + String.valueOf(i);
        } else {
            clock += ":0" + String.valueOf(i);
        }
        long s = second % 60;
        if (s / 10 >= 1) {
            clock += ":" + String.valueOf(s);
        } else {
            clock += ":0" + String.valueOf(s);
        }
        return clock;
    }

    /**
     * 计算时长
     */
    public static String howLong(long second) {
        int h = (int) (second / 3600);
        double i = (second - (h * 3600)) / 60.0f;
        String hint = "";
        if (h > 0) {
            hint += h + " h ";
        } else {
            if (i == 0) {
                i = 1;
            }
        }
        if (i > 0) {
            long v = (long) Math.ceil(i);
            if (v == 1) {
                hint += v + " " + "min";
            } else {
                hint += v + " " + "mins";
            }
        }
        return hint;
    }

    public void setOnCountDownListener(ClockListener listener) {
        mListener = listener;
    }

    public void removeOnCountDownListener(ClockListener listener) {
        if (mListener == listener)
            mListener = null;
    }

    /**
     * 是否在运行中
     */
    public boolean isRunning() {
        return isRunning;
    }

    public final synchronized CountDownClock cancel() {
        mCancelled = true;
        isRunning = false;
        mHandler.removeMessages(MSG);
        return this;
    }

    /**
     * 重置后启动
     */
    public final synchronized CountDownClock reStart() {
        millisLeft = mMillisInFuture;
        return start();
    }

    /**
     * 第一次时启动
     */
    public final synchronized CountDownClock start() {
        mCancelled = false;
        isRunning = true;
        if (mMillisInFuture <= 0) {
            isRunning = false;
            if (mListener != null) {
                mListener.onFinish();
            }
            return this;
        }
        if (millisLeft <= 0) {
            millisLeft = mMillisInFuture;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + millisLeft;
        // A tick still pending from a run before would start a second chain of ticks.
        mHandler.removeMessages(MSG);
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownClock.this) {
                if (mCancelled) {
                    return;
                }

                millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    isRunning = false;
                    if (mListener != null) {
                        mListener.onFinish();
                    }
                } else if (millisLeft < mCountdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    if (mListener != null) {
                        mListener.onTick(millisLeft, mMillisInFuture - millisLeft);
                    }

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += mCountdownInterval;
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
