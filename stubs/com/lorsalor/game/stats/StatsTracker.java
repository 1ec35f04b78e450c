// Stand-in for the analytics service: does nothing.
package com.lorsalor.game.stats;

import android.content.Context;

public class StatsTracker {
    public static void start(Context context) {
    }

    public static void stop(Context context) {
    }
}
