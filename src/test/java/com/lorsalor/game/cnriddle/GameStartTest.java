/*
 * Robolectric tests of start-up, whose helpers the other tests reuse: launch() resolves the
 * package's launcher intent, checks that it targets HomeActivity, builds the activity and waits
 * for the greeting item. List items hold their text as child 0 and their buttons after it, which
 * itemText and clickItemButton rely on; startFirstLevel clicks the greeting's first button.
 * GameSettings is used through static calls and is released after every test.
 */
package com.lorsalor.game.cnriddle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import com.lorsalor.game.util.GameSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProgressDialog;

import java.io.File;
import java.time.Duration;

/**
 * Starts the game as a player would: from the launcher intent, through the first run.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @After
    public void tearDown() {
        GameSettings.release();
    }

    static ActivityController<HomeActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        waitForGreeting(controller.get());
        return controller;
    }

    static HomeActivity startFirstLevel() {
        HomeActivity home = launch().get();
        clickItemButton(home, 0, 0);
        return home;
    }

    /** Lets FirstRunTask, the loader thread and its report run, until the list has an item. */
    static void waitForGreeting(HomeActivity home) {
        // Two virtual seconds run posted work; since loading runs on a real thread, up to 200
        // polls then sleep 20 ms each (about four seconds in all) and drain the main looper until
        // an item appears, giving up without failing if none does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int i = 0; i < 200 && home.getAdapter().getCount() == 0; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String itemText(HomeActivity home, int position) {
        ViewGroup item = (ViewGroup) home.getAdapter().getView(position, null, null);
        return ((TextView) item.getChildAt(0)).getText().toString();
    }

    static void clickItemButton(HomeActivity home, int position, int button) {
        ViewGroup item = (ViewGroup) home.getAdapter().getView(position, null, null);
        // Button n is child n + 1, since child 0 is the item's text.
        item.getChildAt(button + 1).performClick();
    }

    @Test
    public void firstLaunchExtractsBehindLoadingDialogAndGreets() {
        ActivityController<HomeActivity> controller = launch();
        HomeActivity home = controller.get();
        // The loading dialog was shown and is closed once the greeting is up.
        assertTrue(ShadowProgressDialog.getLatestDialog() != null);
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        assertEquals(1, home.getAdapter().getCount());
        assertEquals(home.getString(R.string.greeting), itemText(home, 0));
        // First launch writes the database into the files directory, checked by its exact length.
        assertEquals(185344L, new File(home.getFilesDir(), "cnriddle.db").length());
        // The ad placeholder, placed in the list header on a small screen
        ListView history = (ListView) home.findViewById(R.id.history);
        // With a header added, the ListView's adapter wraps the list's own, so position 0 is the
        // header view, holding the single ad placeholder.
        ViewGroup header = (ViewGroup) history.getAdapter().getView(0, null, history);
        assertEquals(1, header.getChildCount());

        clickItemButton(home, 0, 0);
        assertEquals(2, home.getAdapter().getCount());
        // Clicking the greeting's button adds the first riddle of level 1, with three lives, as
        // the second item.
        assertTrue(itemText(home, 1).startsWith("第1关 第1题（生命3）\n"));
    }

    @Test
    public void laterLaunchOpensDirectlyAndGreetsWithSavedLevel() {
        // A full first launch and teardown leaves the file in place, and the file then gets a
        // known timestamp.
        launch().pause().stop().destroy();
        GameSettings.setCurrentLevel(2);
        File database = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cnriddle.db");
        database.setLastModified(1000L);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The kept timestamp shows the file was not written again, and saved level index 2 is
        // greeted as level 3.
        assertEquals(1000L, database.lastModified());
        assertEquals(home.getString(R.string.return_greeting, 3), itemText(home, 0));
        clickItemButton(home, 0, 0);
        assertTrue(itemText(home, 1).startsWith("第3关 第1题"));
    }
}
