/*
 * A Runnable wrapper, so the home screen's loading dialog can be posted and shown later.
 */
package com.lorsalor.game.cnriddle;

/**
 * Shows the loading dialog, which prepares the database on the first run.
 */
public class FirstRunTask implements Runnable {
    private final HomeActivity home;

    public FirstRunTask(HomeActivity home) {
        this.home = home;
    }

    @Override
    public void run() {
        home.showLoading();
    }
}
