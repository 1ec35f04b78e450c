/*
 * Lets the loader report back without depending on a particular activity.
 */
package com.lorsalor.game.cnriddle;

/**
 * Told on the UI thread when a LevelLoader has finished; 0 means loaded.
 */
public interface LoadCallback {
    void onLoaded(LevelLoader levelLoader, int resultCode);
}
