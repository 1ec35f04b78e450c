/*
 * A mutable value object. ScoreHistory copies it field by field and stores its four values as
 * text, so a new field must be added there as well.
 */
package com.lorsalor.game.riddle;

/**
 * 一次測驗的紀錄：首次答對、多次答對及未答的題數
 *
 */
public class Statistics {
	private int categoryId;
	private int firstTry;
	private int multipleTries;
	private int unanswered;
	private long timestamp;

	public int getCategoryId() { return categoryId; }
	public void setCategoryId(int categoryId) { this.categoryId = categoryId; }
	public int getFirstTry() { return firstTry; }
	public void setFirstTry(int firstTry) { this.firstTry = firstTry; }
	public int getMultipleTries() { return multipleTries; }
	public void setMultipleTries(int multipleTries) { this.multipleTries = multipleTries; }
	public int getUnanswered() { return unanswered; }
	public void setUnanswered(int unanswered) { this.unanswered = unanswered; }
	public long getTimestamp() { return timestamp; }
	public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
	/**
	 * 沒有未答的題目即為過關
	 */
	public boolean isPassed() { return unanswered == 0; }
}
