/*
 * A Runnable wrapper that asks the home screen to place its ad banner when it is run.
 */
package com.lorsalor.game.cnriddle;

/**
 * Places the ad banner.
 */
public class InitAdsTask implements Runnable {
    private final HomeActivity home;

    public InitAdsTask(HomeActivity home) {
        this.home = home;
    }

    @Override
    public void run() {
        home.showAds();
    }
}
