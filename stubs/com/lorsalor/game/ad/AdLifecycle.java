// Stand-in for the ad service's lifecycle hooks: does nothing.
package com.lorsalor.game.ad;

import android.app.Activity;

public class AdLifecycle {
    public static void attach(Activity activity) {
    }

    public static void detach() {
    }
}
