/*
 * Robolectric tests of RiddleRepository on the riddle database: extracting it into the files
 * directory, loading levels and answer choices, and checking typed answers against AnswerIndex.
 * Each test uses a fresh repository and closes it afterwards.
 */
package com.lorsalor.game.riddle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorsalor.game.cnriddle.R;
import com.lorsalor.lib.index.AnswerIndex;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RiddleRepositoryTest {
	private Context context;
	private RiddleRepository repository;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		repository = new RiddleRepository(context);
	}

	@After
	public void tearDown() { repository.close(); }

	@Test
	public void extractsOnceThenOpensAndReinstalls() throws Exception {
		File file = new File(context.getFilesDir(), "cnriddle.db");
		assertFalse(repository.isDatabaseAvailable());
		assertTrue(repository.open());
		// open extracts the database when it is missing, and the file then has exactly 185344
		// bytes.
		assertEquals(185344L, file.length());
		assertTrue(repository.isDatabaseAvailable());

		file.setLastModified(1000L);
		assertTrue(repository.open());
		// A second open leaves the existing file untouched, as its kept timestamp shows.
		assertEquals(1000L, file.lastModified());

		new FileOutputStream(file).close();
		// Truncating the file to zero bytes makes it count as unavailable, and installDatabase
		// writes it back.
		assertFalse(repository.isDatabaseAvailable());
		assertTrue(repository.installDatabase());
		assertTrue(repository.isDatabaseAvailable());
	}

	@Test
	public void levelsHoldTenRiddlesWithChoicesFromTheirCategory() {
		repository.open();
		List groups = repository.getGroups();
		assertTrue(groups.size() >= 3);
		for (int level = 0; level < groups.size(); level++) {
			Quiz quiz = repository.loadRiddles(new Quiz((Category) groups.get(level)));
			// Category ids match their positions in the group list.
			assertEquals(level, quiz.getCategory().getId());
			quiz.start();
			int count = 0;
			do {
				Riddle riddle = quiz.getCurrentRiddle();
				// Each question carries the （打一 marker, each riddle gets four distinct choices
				// including its answer, and each level holds ten riddles.
				assertTrue(riddle.getQuestion().contains("（打一"));
				String[] choices = repository.loadChoices(riddle).getChoices();
				assertEquals(4, new HashSet<String>(Arrays.asList(choices)).size());
				assertTrue(Arrays.asList(choices).contains(riddle.getAnswer()));
				count++;
			} while (quiz.advance());
			assertEquals(10, count);
		}
	}

	@Test
	public void choicesOfACategoryWithOneAnswerHoldJustThatAnswer() {
		repository.open();
		Quiz quiz = repository.loadRiddles(new Quiz((Category) repository.getGroups().get(0)));
		quiz.start();
		Riddle riddle = quiz.getCurrentRiddle();
		SQLiteDatabase database = SQLiteDatabase.openDatabase(new File(context.getFilesDir(), "cnriddle.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Writing the first riddle's answer into every riddle of its category through a separate
		// connection leaves one distinct answer there, and loadChoices then returns just that one.
		database.execSQL("UPDATE _riddle SET _answer = ? WHERE _category_ref = ?", new Object[] { riddle.getAnswer(), riddle.getCategoryId() });
		database.close();
		assertArrayEquals(new String[] { riddle.getAnswer() }, repository.loadChoices(riddle).getChoices());
	}

	@Test
	public void checkAnswerTakesTrimmedOrOtherAnswersOnly() {
		repository.open();
		Quiz quiz = repository.loadRiddles(new Quiz((Category) repository.getGroups().get(0)));
		AnswerIndex index = new AnswerIndex(context.getResources().getStringArray(R.array.answer_index));
		Riddle withOther = null;
		quiz.start();
		do {
			Riddle riddle = quiz.getCurrentRiddle();
			// Surrounding spaces are trimmed, extra text or blank input is rejected, and another
			// spelling from the index is accepted.
			assertTrue(riddle.checkAnswer(index, "  " + riddle.getAnswer() + " "));
			assertFalse(riddle.checkAnswer(index, riddle.getAnswer() + "错"));
			assertFalse(riddle.checkAnswer(index, "   "));
			// The last check needs at least one riddle of level 0 with an entry in the index.
			if (index.findAnswers(riddle.getAnswer()) != null) { withOther = riddle; }
		} while (quiz.advance());
		assertTrue(withOther.checkAnswer(index, index.findAnswers(withOther.getAnswer()).get(0)));
	}
}
