/*
 * Tests that ConcurrentStopWatch keeps one watch per thread. Starting a new task ends the running
 * one, and extra stop calls do nothing.
 */
package com.valtevo.framework.util;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;

class ConcurrentStopWatchTest {

    @Test
    void startStopsTheRunningTaskAndEachThreadHasItsOwnWatch() throws Exception {
        ConcurrentStopWatch watch = new ConcurrentStopWatch("t11");
        // Calling stop before any start is harmless and leaves the total at zero.
        watch.stop();
        assertThat(watch.getTotalTimeMillis()).isZero();
        watch.start("a");
        Thread.sleep(40);
        // Starting "b" ends "a", so both 40 ms sleeps count and the total is at least 80.
        watch.start("b");
        Thread.sleep(40);
        watch.stop();
        watch.stop();
        assertThat(watch.getTotalTimeMillis()).isGreaterThanOrEqualTo(80);

        AtomicLong other = new AtomicLong(-1);
        // A fresh thread reads its own empty watch, so it sees 0 and not this thread's 80 or more.
        Thread t = new Thread(() -> other.set(watch.getTotalTimeMillis()));
        t.start();
        t.join();
        assertThat(other.get()).isZero();
    }
}
