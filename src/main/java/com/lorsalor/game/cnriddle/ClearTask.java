/*
 * A Runnable that advances the home screen to the next level when it is run.
 */
package com.lorsalor.game.cnriddle;

/**
 * Moves on after a riddle was skipped.
 */
public class ClearTask implements Runnable {
    private final HomeActivity home;

    public ClearTask(HomeActivity home) {
        this.home = home;
    }

    @Override
    public void run() {
        home.nextLevel();
    }
}
