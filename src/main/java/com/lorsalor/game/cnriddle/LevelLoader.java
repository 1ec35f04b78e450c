/*
 * Runs the database setup on a worker thread and passes the outcome back through a Handler to the
 * callback.
 */
package com.lorsalor.game.cnriddle;

import android.os.Handler;

import com.lorsalor.game.riddle.RiddleRepository;
import com.lorsalor.game.util.GameSettings;

/**
 * Installs and opens the riddle database off the UI thread, then reports 0 (loaded) or 1 (failed)
 * on the thread that created it.
 */
public class LevelLoader extends Thread {
    private final LoadCallback callback;
    /**
     * The no-argument Handler binds to the Looper of the thread running the constructor, so build
     * this on the UI thread for onLoaded to run there.
     */
    private final Handler handler = new Handler();

    public LevelLoader(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        RiddleRepository database = GameSettings.getDatabase();
        // Short-circuit evaluation means open is attempted only after a successful install, and a
        // failure of either gives 1.
        final int resultCode = database.installDatabase() && database.open() ? 0 : 1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(LevelLoader.this, resultCode);
            }
        });
    }
}
