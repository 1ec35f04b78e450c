/*
 * Keeps score records in memory, sorted by level, and mirrors each one into the scores preferences
 * file. There it is stored as one comma-separated string keyed by the level number. The
 * constructor rebuilds the map from every stored entry, and record replaces a level's entry in
 * both places.
 */
package com.lorsalor.game.riddle;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * 各關卡最近一次過關的紀錄，存放於 SharedPreferences，每個關卡一筆
 *
 */
public class ScoreHistory {
	private SharedPreferences preferences;
	/**
	 * The TreeMap's ordering by Integer key is what keeps getRecords in level order.
	 */
	private TreeMap<Integer, Statistics> records = new TreeMap<Integer, Statistics>();

	public ScoreHistory(Context context) {
		preferences = context.getSharedPreferences("scores", Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
			int level = Integer.parseInt(entry.getKey());
			// The fields are split in the order firstTry, multipleTries, unanswered, timestamp,
			// matching what record writes.
			String[] values = ((String) entry.getValue()).split(",");
			records.put(level, create(level, Integer.parseInt(values[0]), Integer.parseInt(values[1]),
					Integer.parseInt(values[2]), Long.parseLong(values[3])));
		}
	}

	private static Statistics create(int level, int firstTry, int multipleTries, int unanswered, long timestamp) {
		Statistics statistics = new Statistics();
		statistics.setCategoryId(level);
		statistics.setFirstTry(firstTry);
		statistics.setMultipleTries(multipleTries);
		statistics.setUnanswered(unanswered);
		statistics.setTimestamp(timestamp);
		return statistics;
	}

	/**
	 * 保存紀錄的副本，因為 Quiz.buildStats 會重用同一個紀錄物件
	 * @return 保存的副本
	 */
	public Statistics record(Statistics statistics) {
		Statistics copy = create(statistics.getCategoryId(), statistics.getFirstTry(), statistics.getMultipleTries(),
				statistics.getUnanswered(), statistics.getTimestamp());
		// Put replaces any earlier record for the same level, so only the latest one is kept.
		records.put(copy.getCategoryId(), copy);
		// commit writes synchronously, so the record is stored before this returns.
		preferences.edit().putString(String.valueOf(copy.getCategoryId()), copy.getFirstTry() + "," + copy.getMultipleTries()
				+ "," + copy.getUnanswered() + "," + copy.getTimestamp()).commit();
		return copy;
	}

	/**
	 * @return 該關卡的紀錄，尚未紀錄時為 null
	 */
	public Statistics get(int level) { return records.get(level); }

	/**
	 * @return 依關卡順序排列的所有紀錄
	 */
	public Collection<Statistics> getRecords() { return records.values(); }
}
