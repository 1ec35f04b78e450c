/*
 * Factory for history-list items. It reads texts from string resources and shows 0-based level
 * numbers as 1-based. Items that call for a reply carry buttons bound to HomeActivity methods. The
 * question, answer and cleared items carry none, so appending them leaves the list's completed
 * state unchanged.
 */
package com.lorsalor.game.cnriddle.list;

import com.lorsalor.game.cnriddle.HomeActivity;
import com.lorsalor.game.cnriddle.R;
import com.lorsalor.game.riddle.Quiz;
import com.lorsalor.game.riddle.Statistics;
import com.lorsalor.game.util.GameSettings;

/**
 * Makes the items of the history list.
 */
public class LevelRepository {
    private final HomeActivity home;

    public LevelRepository(HomeActivity home) {
        this.home = home;
    }

    public QueryResultRepository createGreeting() {
        return new QueryResultRepository(home.getString(R.string.greeting), false)
                .addButton(home.getString(R.string.start), home::showCurrentLevel);
    }

    public QueryResultRepository createReturnGreeting() {
        // The stored current level is 0-based, so level 4 in settings reads as 5.
        return new QueryResultRepository(home.getString(R.string.return_greeting, GameSettings.getCurrentLevel() + 1), false)
                .addButton(home.getString(R.string.resume), home::showCurrentLevel);
    }

    public QueryResultRepository createQuestion(Quiz quiz) {
        // The category id and the quiz position are both shifted by one for display.
        return new QueryResultRepository(home.getString(R.string.question, quiz.getCategory().getId() + 1,
                quiz.getPosition() + 1, quiz.getLives(), quiz.getCurrentRiddle().getQuestion()), false);
    }

    public QueryResultRepository createAnswer(String answer) {
        return new QueryResultRepository(answer, true);
    }

    public QueryResultRepository createCleared() {
        return new QueryResultRepository(home.getString(R.string.cleared), false);
    }

    public QueryResultRepository createResult(Statistics statistics, int level) {
        // The text is kept in a local so the show-off lambda shares exactly what the item
        // displays.
        final String text = home.getString(R.string.result, level + 1, statistics.getFirstTry(),
                statistics.getMultipleTries(), statistics.getUnanswered())
                + home.getString(statistics.isPassed() ? R.string.passed : R.string.failed);
        QueryResultRepository item = new QueryResultRepository(text, false);
        // Only a passed result, with no unanswered riddles, offers the next level. Every result
        // then offers replay and sharing, in that order.
        if (statistics.isPassed()) {
            item.addButton(home.getString(R.string.next_level), home::continueLevel);
        }
        return item.addButton(home.getString(R.string.again), home::replayLevel)
                .addButton(home.getString(R.string.show_off), () -> home.shareScreen(home.getString(R.string.game_name), text));
    }

    public QueryResultRepository createFinished(int levelCount) {
        return new QueryResultRepository(home.getString(R.string.finished, levelCount), false)
                .addButton(home.getString(R.string.from_first), home::startFromFirst);
    }
}
