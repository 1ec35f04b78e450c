/*
 * Runs with the player's text. The attempt count and the last input are stored on the riddle
 * before the check, so wrong answers still count as attempts.
 */
package com.lorsalor.game.cnriddle;

import com.lorsalor.game.riddle.Riddle;
import com.lorsalor.game.util.ToastUtils;
import com.lorsalor.lib.index.AnswerIndex;

/**
 * Checks the player's answer to the current riddle: a right one moves on, a wrong one is told and
 * the same riddle stays.
 */
public class SearchTask implements Runnable {
    private final HomeActivity home;
    private final String keyword;

    public SearchTask(HomeActivity home, String keyword) {
        this.home = home;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        Riddle riddle = home.currentLevel.getCurrentRiddle();
        riddle.setAttempts(riddle.getAttempts() + 1);
        riddle.setInput(keyword);
        // The index is built fresh from the answer_index string array on every check.
        AnswerIndex index = new AnswerIndex(home.getResources().getStringArray(R.array.answer_index));
        if (riddle.checkAnswer(index, keyword)) {
            riddle.setAnswered(true);
            home.nextLevel();
        } else {
            ToastUtils.show(home, R.string.wrong_answer);
            // Input is re-enabled only on the wrong-answer path; the right-answer path does not
            // re-enable it here.
            home.setInputEnabled(true);
        }
    }
}
