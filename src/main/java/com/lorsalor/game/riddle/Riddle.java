/*
 * Holds one riddle row from the database: ids, the encrypted question, the correct answer,
 * shuffled choices and the player's state (input, answered flag, attempts, hint use). The question
 * is decoded only on the first getQuestion call and then cached. checkAnswer accepts trimmed input
 * that matches, ignoring case, either the answer or an alternative listed for it by the
 * AnswerIndex.
 */
package com.lorsalor.game.riddle;

import android.database.Cursor;
import android.text.TextUtils;

import com.lorsalor.lib.codec.QuestionDecoder;
import com.lorsalor.lib.index.AnswerIndex;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 儲存題目、選項、答案、輸入的值、解答狀態、選項排列順序等資訊的類別，
 * 同時也提供了對答案的驗證功能
 *
 */
public class Riddle {
	private long rowId;
	private long categoryId;
	private long groupId;
	/**
	 * Kept only until the first getQuestion call, which releases it.
	 */
	private byte[] encryptedQuestion;
	private String answer;
	private String question;
	private String[] choices;
	private String input;
	private boolean answered;
	private int attempts;
	private boolean hintUsed;

	public Riddle (Cursor cursor) {
		rowId = cursor.getLong(cursor.getColumnIndex("_id"));
		categoryId = cursor.getLong(cursor.getColumnIndex("_category_ref"));
		groupId = cursor.getLong(cursor.getColumnIndex("_group_ref"));
		encryptedQuestion = cursor.getBlob(cursor.getColumnIndex("_question"));
		answer = cursor.getString(cursor.getColumnIndex("_answer"));
		// choices is still null here, so the shuffle inside reset returns at once; only the answer
		// state is initialised.
		reset();
	}

	private void shuffleChoices () {
		if (choices == null || choices.length == 0) { return; }
		// Performs choices.length swaps between randomly picked pairs of slots, and a slot may be
		// swapped with itself.
		Random random = new Random(System.currentTimeMillis());
		for (int i = 0; i < choices.length; i++) {
			int j = random.nextInt(choices.length);
			int k = random.nextInt(choices.length);
			String temp = choices[j];
			choices[j] = choices[k];
			choices[k] = temp;
		}
	}
	/**
	 * 重設答題狀態
	 */
	public void reset() {
		input = "";
		answered = false;
		// A replay after reset shows the same choices in a new order.
		shuffleChoices();
		attempts = 0;
		hintUsed = false;
	}
	/**
	 * 設定答題次數，統計會根據此次數決定是否為首次答對
	 * @param attempts 答題的次數
	 */
	public void setAttempts (int attempts) { this.attempts = attempts; } 
	/**
	 * 設定玩家輸入的答案
	 * @param input 玩家輸入的答案
	 */
	public void setInput(String input) { this.input = input; }
	/**
	 * 設定本道題目的回答選項
	 * @param choices 儲存題目回答選項的 List 列表物件
	 */
	void setChoices(List choices) {
		// Copies into a new array, so later changes to the passed list do not affect the choices;
		// each element must be a String or the cast fails.
		this.choices = new String[choices.size()];
		for (int i = 0; i < choices.size(); i++) { this.choices[i] = (String)choices.get(i); }
		shuffleChoices();
	}
	/**
	 * 設定本道題目的答題狀態
	 * @param answered 假若為 true 代表題目已答
	 */
	public void setAnswered (boolean answered) {
		this.answered = answered;
	}

	/**
	 * 驗證玩家輸入的回答是否正確
	 * @param index 答案索引物件，用以查詢其他可接受的答案
	 * @param input 玩家答案
	 * @return 假若為 true 代表答案正確
	 */
	public boolean checkAnswer(AnswerIndex index, String input) {
		// Trimming first makes "  Cat " match "cat", and whitespace-only input returns false.
		input = input.trim();
		if (TextUtils.isEmpty(input)) { return false; }
		if (answer.equalsIgnoreCase(input)) { return true; }
		// Alternatives are looked up by the stored answer, not the input; a null list means no
		// alternatives.
		List alternativeAnswers = index.findAnswers(answer);
		if (alternativeAnswers != null) {
			Iterator iter = alternativeAnswers.iterator();
			while (iter.hasNext()) { if (((String)iter.next()).equalsIgnoreCase(input)) { return true; } }
		}
		return false;
	}

	public int getAttempts () { return attempts; }
	public String getInput() { return input; }
	/**
	 * 取得本道題目的類別編號
	 * @return 類別編號
	 */
	public long getCategoryId() { return categoryId; }
	/**
	 * 取得本道題目的題目內容，首次取得時會將加密的題目解碼
	 * @return 題目內容
	 */
	public String getQuestion() {
		if (question != null) { return question; }
		// The cast applies before the modulo, e.g. categoryId 5 and groupId 6 give 11 % 4 = 3.
		int key = (int)(categoryId + groupId) % 4;
		try {		
			question = QuestionDecoder.decode(encryptedQuestion, key);
		} catch (IOException ex) {
			ex.printStackTrace();
			// The empty string is cached like a normal result, so decoding is not tried again.
			question = "";
		}
		encryptedQuestion = null;
		return question;
	}
	/**
	 * 取得本道題目的回答選項列表
	 * @return 選項列表
	 */
	public String[] getChoices () { return choices; }

	public String getAnswer () { return answer; }
	/**
	 * 取得本道題目是否已答
	 * @return 假若為 true 代表題目已答
	 */
	public boolean isAnswered() {
		return answered;
	}
	/**
	 * 取得本道題目是否已使用提示
	 * @return 假若為 true 代表已使用提示
	 */
	public boolean isHintUsed() { return hintUsed; }
	public void setHintUsed(boolean hintUsed) { this.hintUsed = hintUsed; }
}
