/*
 * A static holder shared by all screens. It keeps a settings preferences file for the first-launch
 * and current-level values, plus one RiddleRepository and one ScoreHistory. init must run before
 * any getter, because the getters read fields it sets. resume rebinds the preferences and the
 * database to a newer context.
 */
package com.lorsalor.game.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorsalor.game.riddle.RiddleRepository;
import com.lorsalor.game.riddle.ScoreHistory;

/**
 * Game-wide settings kept in SharedPreferences, with the riddle database and the score history.
 */
public class GameSettings {
    private static SharedPreferences preferences;
    /**
     * Null until init, and null again after release.
     */
    private static RiddleRepository database;
    private static ScoreHistory scoreHistory;

    /**
     * Creates the database and the score history the first time; later calls only hand on the
     * context.
     */
    public static void init(Context context) {
        if (database == null) {
            database = new RiddleRepository(context);
            // The score history is created only alongside the database. release leaves it in
            // place, so a later init replaces it with one reloaded from preferences.
            scoreHistory = new ScoreHistory(context);
        }
        resume(context);
    }

    public static void resume(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        database.setContext(context);
    }

    /**
     * Closes the database. The next init creates it again.
     */
    public static void release() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    public static boolean isFirstLaunch() {
        // Defaults to true when the key has never been written.
        return preferences.getBoolean("first_launch", true);
    }

    public static void setFirstLaunch(boolean firstLaunch) {
        preferences.edit().putBoolean("first_launch", firstLaunch).commit();
    }

    public static int getCurrentLevel() {
        // Counted from 0; defaults to level 0.
        return preferences.getInt("current_level", 0);
    }

    public static void setCurrentLevel(int level) {
        preferences.edit().putInt("current_level", level).commit();
    }

    public static RiddleRepository getDatabase() {
        return database;
    }

    public static boolean isDatabaseReady() {
        return database.isDatabaseAvailable();
    }

    public static int getLevelCount() {
        return database.getGroups().size();
    }

    public static ScoreHistory getScoreHistory() {
        return scoreHistory;
    }
}
