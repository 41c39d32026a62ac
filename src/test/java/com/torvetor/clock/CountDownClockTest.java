/*
 * Checks that CountDownClock, built for 60 s with a 1000 ms interval, keeps a single tick schedule
 * on the main looper after start, reStart and start again; the listener only counts onTick calls
 * into ticks.
 */
package com.torvetor.clock;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountDownClockTest {

    private int ticks;

    private CountDownClock clock(long millis) {
        CountDownClock clock = new CountDownClock(millis, 1000);
        clock.setOnCountDownListener(new CountDownClock.ClockListener() {
            @Override
            public void onTick(long timeLeft, long timeGone) {
                ticks++;
            }

            @Override
            public void onFinish() {
            }
        });
        return clock;
    }

    @Test
    public void startingARunningClockAgainKeepsOneTickASecond() {
        CountDownClock clock = clock(60_000).start();
        clock.reStart();
        clock.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        // In 2500 ms of looper time, ticks at 0, 1000 and 2000 ms make 3; a second live schedule
        // would raise the count.
        assertEquals(3, ticks);
    }
}
