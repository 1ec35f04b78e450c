/*
 * Holds up to ten riddles for one category and walks through them in a play order kept in a
 * separate index array, so shuffling never moves the riddles themselves. Calls go start(), then
 * getCurrentRiddle() and advance() in turn. reset() returns to the unstarted state for a replay.
 * buildStats() counts how the riddles were answered and writes the result into a single reused
 * Statistics object.
 */
package com.lorsalor.game.riddle;

import android.text.TextUtils;

import java.util.Random;
import java.util.Vector;

/**
 * 儲存目前答題待處理題目的群組，集合處理目前答題待處理題目的繼續、重設、洗牌等功能
 *
 */
public class Quiz {
	private Category category;
	private int capacity;
	private Vector riddles;
	private Statistics statistics;
	private int position;
	/**
	 * Maps each play position to an index in riddles; addRiddle writes slot i as i, so until
	 * shuffled the play order is the insertion order.
	 */
	private int[] order;
	private int lives;
	/**
	 * 建構式，依照指定的類別建構測驗物件
	 */
	Quiz(Category category) {
		this.category = category;
		riddles = new Vector(10);
		order = new int[10];
		// -1 marks an unstarted quiz, which makes getCurrentRiddle return null until start() sets
		// 0.
		position = -1;
		capacity = 10;
		lives = 3;	// 預設生命力設定為三
	}
	/**
	 * 取得測試的題目類別
	 * @return 題目類別物件
	 */
	public Category getCategory() { return category; }
	/**
	 * 設定生命力
	 * @param lives 生命力的值
	 */
	public void setLives(int lives) {
		this.lives = lives;
		// Negative values are clamped, e.g. setLives(-2) stores 0.
		this.lives = (this.lives < 0) ? 0 : this.lives;
	}
	/**
	 * 將題目新增到測試題目群組中
	 * @return 假如傳回 true 代表題目已新增到群組中
	 */
	boolean addRiddle(Riddle riddle) {
		// capacity equals the length of order (10), so an eleventh riddle is refused with false
		// rather than writing past the array.
		if (riddles.size() >= capacity) { return false; }
		int i = riddles.size();
		order[i] = i;
		return riddles.add(riddle);
	}
	/**
	 *  開始測驗
	 */
	public boolean start() {
		position = 0;
		return true;
	}
	/**
	 * 前往下一題
	 */
	public boolean advance() {
		// Pre-increment: with 3 riddles at position 2, this moves to 3 and returns false.
		return ++position < riddles.size();
	}
	/**
	 * 重置所有答題狀態
	 */
	public void reset() { 
		position = -1; 
		int size = riddles.size();
		for (int i = 0; i < size; i++) { 
			((Riddle)riddles.elementAt(i)).reset(); 
		}
		// Lives go back to the constructor default of 3, discarding any value from setLives.
		lives = 3;
	}
	/**
	 * 將所有題目重新排列順序
	 */
	public void shuffleOrder() {
		// Swaps only among the riddles added so far, so unused slots stay out of play.
		int size = riddles.size();
		Random random = new Random(System.currentTimeMillis());
		for (int i = 0; i < size; i++) {
			// Each of size rounds swaps two random slots, possibly the same one, so order stays a
			// permutation of 0..size-1.
			int j = random.nextInt(size);
			int k = random.nextInt(size);
			int temp = order[j];
			order[j] = order[k];
			order[k] = temp;
		}
	}
	/**
	 * 取得目前答題進行的位置
	 * @return 現在的答題位置
	 */
	public int getPosition() { return position; }
	/**
	 * 取得目前進行的題目
	 * @return 題目物件實體
	 */
	public Riddle getCurrentRiddle() {
		// order is always 10 long, so a slot can lie beyond the riddles held; the next check
		// rejects such an index.
		if (position < 0 || position >= order.length) { return null; }
		int j = order[position];
		return (j < 0 || j >= riddles.size()) ? null : ((Riddle)riddles.elementAt(j));
	}
	/**
	 * 建立本次測驗的紀錄物件
	 */
	public Statistics buildStats() {
		// The same object is returned on every call and its fields are overwritten, so an earlier
		// reference also sees the new counts.
		if (statistics == null) { statistics = new Statistics(); }
		int firstTimeCount = 0;
		int multipleTimesCount = 0;
		int unansweredCount = 0;
		int size = riddles.size();
		for (int i = 0; i < size; i++) {
			Riddle riddle = (Riddle)riddles.elementAt(i);
			// Empty input counts as unanswered whatever the attempts. Otherwise exactly one
			// attempt is a first try, and any other count is multiple tries, e.g. input "cat" with
			// 2 attempts.
			if (TextUtils.isEmpty(riddle.getInput())) { unansweredCount++; }
			else {
				if (riddle.getAttempts() == 1) { firstTimeCount++; }
				else { multipleTimesCount++; }
			}
		}
		statistics.setCategoryId(category.getId());
		statistics.setFirstTry(firstTimeCount);
		statistics.setMultipleTries(multipleTimesCount);
		statistics.setUnanswered(unansweredCount);
		statistics.setTimestamp(System.currentTimeMillis());
		return statistics;
	}
	/**
	 * 取得目前的生命力
	 * @return 生命力的值
	 */
	public int getLives() { return lives; }
}
