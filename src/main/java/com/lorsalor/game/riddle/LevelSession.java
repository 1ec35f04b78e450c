/*
 * Tracks the level index and builds a Quiz for it. It takes the matching group from the repository
 * and lets the repository load that group's riddles.
 */
package com.lorsalor.game.riddle;

/**
 * 目前進行中的關卡，每個關卡即一個題目群組
 *
 */
public class LevelSession {
	private RiddleRepository repository;
	private int level;
	private int levelCount;

	public LevelSession(RiddleRepository repository, int level, int levelCount) {
		this.repository = repository;
		this.level = level;
		this.levelCount = levelCount;
	}

	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }
	/**
	 * @return 載入目前關卡題目的測驗物件
	 */
	public Quiz currentQuiz() {
		return repository.loadRiddles(new Quiz((Category) repository.getGroups().get(level)));
	}
	/**
	 * 前往並載入下一關
	 */
	public Quiz nextQuiz() {
		// Advances before loading; it does not test hasNextLevel itself.
		level++;
		return currentQuiz();
	}
	public boolean hasNextLevel() { return level + 1 < levelCount; }
}
