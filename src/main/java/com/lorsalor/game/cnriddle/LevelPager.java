/*
 * Maps a flat level count onto fixed-size pages for the picker and builds each level's button
 * label from the score history. Page counts round up, so a partial last page is still shown.
 */
package com.lorsalor.game.cnriddle;

import android.content.Context;

import com.lorsalor.game.riddle.ScoreHistory;
import com.lorsalor.game.riddle.Statistics;

/**
 * Splits the levels into pages of 20 for the picker.
 */
public class LevelPager {
    private final Context context;
    private final ScoreHistory scoreHistory;
    private final int levelCount;

    public LevelPager(Context context, ScoreHistory scoreHistory, int levelCount) {
        this.context = context;
        this.scoreHistory = scoreHistory;
        this.levelCount = levelCount;
    }

    public int getPageSize() {
        return 20;
    }

    public int getPageCount() {
        // Ceiling division: 45 levels give (45 + 19) / 20 = 3 pages, and 40 levels give exactly 2.
        return (levelCount + getPageSize() - 1) / getPageSize();
    }

    /**
     * @return how many levels the page holds; the last page may hold fewer
     */
    public int getItemCount(int page) {
        return Math.min(getPageSize(), levelCount - page * getPageSize());
    }

    public int getPageOfLevel(int level) {
        // Level 45 falls on page 2, with pages and levels both counted from 0.
        return level / getPageSize();
    }

    /**
     * @return the level's number and, once recorded, its score
     */
    public String getLabel(int level) {
        Statistics statistics = scoreHistory.get(level);
        if (statistics == null) {
            // Levels are held from 0 but shown from 1.
            return String.valueOf(level + 1);
        }
        return context.getString(R.string.level_score, level + 1, statistics.getFirstTry(), statistics.getMultipleTries());
    }
}
