/*
 * Robolectric tests of quiz scoring, riddle order, score history and level progress on the riddle
 * database the repository extracts, opened before and closed after each test; level(n) returns the
 * current Quiz of a LevelSession at level n over all groups.
 */
package com.lorsalor.game.riddle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuizRulesTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final RiddleRepository repository = new RiddleRepository(context);

	@Before
	public void setUp() { repository.open(); }

	@After
	public void tearDown() { repository.close(); }

	private Quiz level(int level) {
		return new LevelSession(repository, level, repository.getGroups().size()).currentQuiz();
	}

	@Test
	public void statisticsCountFirstTriesSeveralTriesAndUnanswered() {
		Quiz quiz = level(1);
		quiz.start();
		for (int i = 0; quiz.getCurrentRiddle() != null; i++) {
			Riddle riddle = quiz.getCurrentRiddle();
			// Six riddles right at once with a hint, three right after three tries, and one left
			// empty after two: counts of 6, 3 and 1, since a hint still counts as a first try, and
			// the unanswered one fails the level.
			if (i < 6) { riddle.setAttempts(1); riddle.setInput(riddle.getAnswer()); riddle.setHintUsed(true); }
			else if (i < 9) { riddle.setAttempts(3); riddle.setInput(riddle.getAnswer()); }
			else { riddle.setAttempts(2); riddle.setInput(""); }
			quiz.advance();
		}
		Statistics statistics = quiz.buildStats();
		assertEquals(1, statistics.getCategoryId());
		assertEquals(6, statistics.getFirstTry());
		assertEquals(3, statistics.getMultipleTries());
		assertEquals(1, statistics.getUnanswered());
		assertFalse(statistics.isPassed());

		// reset clears the hint flags; with every input the non-empty "x", the level counts as
		// passed.
		quiz.reset();
		quiz.start();
		while (quiz.getCurrentRiddle() != null) {
			assertFalse(quiz.getCurrentRiddle().isHintUsed());
			quiz.getCurrentRiddle().setInput("x");
			quiz.advance();
		}
		assertTrue(quiz.buildStats().isPassed());
	}

	@Test
	public void shuffleOfAShortQuizReachesEachRiddleOnce() {
		Quiz full = level(0);
		Quiz quiz = new Quiz(full.getCategory());
		full.start();
		// A quiz of the first three riddles of level 0; over twenty shuffles each run visits all
		// three, so shuffling never drops or repeats one.
		for (int i = 0; i < 3; i++, full.advance()) { quiz.addRiddle(full.getCurrentRiddle()); }
		for (int round = 0; round < 20; round++) {
			quiz.shuffleOrder();
			quiz.start();
			Set<Riddle> reached = new HashSet<Riddle>();
			do { reached.add(quiz.getCurrentRiddle()); } while (quiz.advance());
			assertEquals(3, reached.size());
		}
	}

	@Test
	public void scoreHistoryKeepsACopyAcrossLaunches() {
		Quiz quiz = level(2);
		// Stats of a level never started: all ten riddles unanswered.
		Statistics statistics = quiz.buildStats();
		Statistics kept = new ScoreHistory(context).record(statistics);
		// record keeps a copy, so later changes to the original are not saved; new ScoreHistory
		// instances read the kept values back, and a category never recorded gives null.
		assertNotSame(statistics, kept);
		statistics.setFirstTry(7);

		Statistics reloaded = new ScoreHistory(context).get(2);
		assertEquals(0, reloaded.getFirstTry());
		assertEquals(10, reloaded.getUnanswered());
		assertEquals(kept.getTimestamp(), reloaded.getTimestamp());
		assertEquals(null, new ScoreHistory(context).get(0));
	}

	@Test
	public void sessionMovesThroughLevelsToTheLast() {
		LevelSession session = new LevelSession(repository, 1, 3);
		// With three levels, level 1 has a next one; moving to level 2 leaves none.
		assertTrue(session.hasNextLevel());
		assertEquals(2, session.nextQuiz().getCategory().getId());
		assertEquals(2, session.getLevel());
		assertFalse(session.hasNextLevel());
	}
}
