// Stand-in for the ad service: creates a plain placeholder banner.
package com.lorsalor.game.ad;

import android.app.Activity;

public class AdFactory {
    public static AdBanner create(Activity activity) {
        return new AdBanner();
    }
}
