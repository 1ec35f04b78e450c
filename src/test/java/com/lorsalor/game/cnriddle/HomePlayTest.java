/*
 * Robolectric tests that play levels through HomeActivity's views, each starting at level 1.
 * answer() types into the search input, clicks the search button and lets 300 ms of virtual time
 * pass so delayed steps run; answerRest answers with each stored answer until no riddle is
 * current. Panels from the search bar and the hints overlay are siblings of the history list,
 * found by child index.
 */
package com.lorsalor.game.cnriddle;

import static com.lorsalor.game.cnriddle.GameStartTest.clickItemButton;
import static com.lorsalor.game.cnriddle.GameStartTest.itemText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorsalor.game.riddle.Riddle;
import com.lorsalor.game.util.GameSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Plays levels at home as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePlayTest {
    private HomeActivity home;

    @Before
    public void setUp() {
        home = GameStartTest.startFirstLevel();
    }

    @After
    public void tearDown() {
        GameSettings.release();
    }

    private String lastItem() {
        return itemText(home, home.getAdapter().getCount() - 1);
    }

    private Riddle riddle() {
        return home.currentLevel.getCurrentRiddle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void answer(String text) {
        home.searchInput.setText(text);
        home.findViewById(R.id.search_button).performClick();
        idle();
    }

    private void answerRest() {
        // Loops until the level has no current riddle; a riddle that never moves on would keep
        // this loop running.
        while (riddle() != null) {
            answer(riddle().getAnswer());
        }
    }

    /** The panels lie over the list, in the order HomeActivity creates them. */
    private ViewGroup panel(int index) {
        // Index 1 is the panel the search bar opens and index 2 the hints panel holding the
        // choices.
        return (ViewGroup) ((ViewGroup) home.findViewById(R.id.history).getParent()).getChildAt(index);
    }

    private void openHelp(int button) {
        home.findViewById(R.id.search_bar).performClick();
        assertEquals(View.VISIBLE, panel(1).getVisibility());
        panel(1).getChildAt(button).performClick();
        // Clicking any of its buttons also closes the panel.
        assertEquals(View.GONE, panel(1).getVisibility());
    }

    @Test
    public void rightAnswersPassTheLevelAndSaveTheNext() {
        assertEquals(0, GameSettings.getCurrentLevel());
        answerRest();
        // The arguments read as level 1, ten first tries and no later or unanswered ones, the same
        // counts the score history keeps.
        assertTrue(lastItem().startsWith(home.getString(R.string.result, 1, 10, 0, 0)));
        assertTrue(lastItem().endsWith(home.getString(R.string.passed)));
        // Passing saves the next level index, and the first-try count is kept in the score history
        // under index 0.
        assertEquals(1, GameSettings.getCurrentLevel());
        assertEquals(10, GameSettings.getScoreHistory().get(0).getFirstTry());

        clickItemButton(home, home.getAdapter().getCount() - 1, 0);
        assertTrue(lastItem().startsWith("第2关 第1题（生命3）"));
    }

    @Test
    public void wrongAnswerKeepsTheRiddleAndBlankIsIgnored() {
        Riddle first = riddle();
        answer("不对");
        assertEquals(home.getString(R.string.wrong_answer), ShadowToast.getTextOfLatestToast());
        assertSame(first, riddle());
        // A wrong answer keeps the riddle, shows a toast and is echoed as the newest list item;
        // input of only spaces adds no item.
        assertEquals("不对", lastItem());
        int count = home.getAdapter().getCount();
        answer("   ");
        assertEquals(count, home.getAdapter().getCount());

        // The greeting's button does nothing while a level is played
        clickItemButton(home, 0, 0);
        assertEquals(count, home.getAdapter().getCount());

        answer(first.getAnswer());
        assertNotSame(first, riddle());
        // One wrong and one right answer count as two attempts, so the result later shows nine
        // first tries and one later one.
        assertEquals(2, first.getAttempts());
        answerRest();
        assertTrue(lastItem().startsWith(home.getString(R.string.result, 1, 9, 1, 0)));
    }

    @Test
    public void skippedRiddleFailsTheLevelAndAgainReplaysIt() {
        // Help button 1 clears the current riddle and reports it; a level with one cleared riddle
        // fails, keeps level index 0 and records no score.
        openHelp(1);
        assertEquals(home.getString(R.string.cleared), itemText(home, home.getAdapter().getCount() - 1));
        idle();
        answerRest();
        assertTrue(lastItem().endsWith(home.getString(R.string.failed)));
        assertEquals(0, GameSettings.getCurrentLevel());
        assertNull(GameSettings.getScoreHistory().get(0));

        // Buttons: again, show off
        clickItemButton(home, home.getAdapter().getCount() - 1, 0);
        assertTrue(lastItem().startsWith("第1关 第1题（生命3）"));
    }

    @Test
    public void hintsOfferFourChoicesAndCostALifeOnlyWhileLivesLast() {
        openHelp(0);
        // Help button 0 opens the hints panel; its first child holds four choice views tagged with
        // their answer texts, and clicking the tagged right one closes the panel.
        ViewGroup choices = (ViewGroup) panel(2).getChildAt(0);
        assertEquals(View.VISIBLE, panel(2).getVisibility());
        assertEquals(4, choices.getChildCount());
        String answer = riddle().getAnswer();
        for (int i = 0; i < 4; i++) {
            if (answer.equals(choices.getChildAt(i).getTag())) {
                choices.getChildAt(i).performClick();
            }
        }
        assertEquals(View.GONE, panel(2).getVisibility());
        idle();
        assertEquals(1, home.currentLevel.getPosition());
        // After the posted step the level has moved to its second riddle, and the hint cost one of
        // three lives.
        assertEquals(2, home.currentLevel.getLives());

        // With no lives left, help button 0 no longer opens the hints panel.
        home.currentLevel.setLives(0);
        openHelp(0);
        assertEquals(View.GONE, panel(2).getVisibility());
    }

    @Test
    public void backAndTouchOutsideCloseTheOpenPanel() {
        home.findViewById(R.id.search_bar).performClick();
        // Back closes the open panel instead of finishing the activity.
        home.onBackPressed();
        assertEquals(View.GONE, panel(1).getVisibility());
        assertFalse(home.isFinishing());

        home.showHints();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel(2).getVisibility());
        View bar = home.findViewById(R.id.volley_bar);
        int[] location = new int[2];
        bar.getLocationInWindow(location);
        long now = SystemClock.uptimeMillis();
        // A down event one pixel inside the volley_bar view lands outside the hints panel and
        // closes it.
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, location[0] + 1, location[1] + 1, 0));
        assertEquals(View.GONE, panel(2).getVisibility());
    }

    @Test
    public void afterTheLastLevelTheGameStartsFromTheFirst() {
        // Index 2 is the last level here, as the finished message naming 3 shows; finishing it
        // wraps the saved level back to 0.
        home.startLevel(2);
        answerRest();
        assertEquals(0, GameSettings.getCurrentLevel());
        clickItemButton(home, home.getAdapter().getCount() - 1, 0);
        assertEquals(home.getString(R.string.finished, 3), lastItem());
        clickItemButton(home, home.getAdapter().getCount() - 1, 0);
        assertTrue(lastItem().startsWith("第1关 第1题"));
        assertEquals(0, GameSettings.getCurrentLevel());
    }
}
