package com.velvera.base.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The countdown timer ticks at start, then once a second on the main looper, until cancelled. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StopWatchTest {
    private int ticks;

    @Test
    public void ticksEverySecondUntilCancelled() {
        StopWatch watch = new StopWatch(() -> ticks++);
        watch.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ticks);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(4, ticks);

        watch.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(4, ticks);
    }

    @Test
    public void cancelInsideTickStopsTheNextOne() {
        StopWatch[] watch = new StopWatch[1];
        watch[0] = new StopWatch(() -> {
            if (++ticks == 2) {
                watch[0].cancel();
            }
        });
        watch[0].start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, ticks);
    }
}
