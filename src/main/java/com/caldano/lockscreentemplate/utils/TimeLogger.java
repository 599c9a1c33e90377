/*
 * Measures wall-clock time between laps. The constructor records a start time, and each logLap
 * logs the milliseconds since the previous lap or the start, then restarts the clock.
 */
package com.caldano.lockscreentemplate.utils;

import android.util.Log;

public class TimeLogger {

    String tag;
    long lastTime = 0;

    public TimeLogger(String tag) {
        lastTime = System.currentTimeMillis();
        this.tag = tag;
        Log.e(this.tag, "TimeLogger start: " + lastTime);
    }

    public void logLap(String msg) {
        long now = System.currentTimeMillis();
        long diff = now - lastTime;
        lastTime = System.currentTimeMillis();
        Log.e(this.tag, msg + ": " + diff + "ms");
    }
}
