package com.lorsalor.game.riddle;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.lorsalor.game.cnriddle.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/**
 * 存放及讀取題目、答案、出題資料的類別，即連結資料庫與應用程式的資料橋梁，
 * 有開啟/中斷資料庫、解壓/拷貝資料庫、尋找可連結的資料庫、讀取題目群組、讀取題目、讀取答案的功能
 *
 */
public class RiddleRepository {
	private Context context;
	private SQLiteDatabase database;
	private Vector groups;
	private byte[] buffer;
	/**
	 * 建構式，連接環境及設備目前資料
	 * @param context 可取得環境及設備資訊的內容物件
	 */
	public RiddleRepository(Context context) {
		this.context = context;
		// Shared buffer that first receives the skipped leading bytes, so a skipLength above
		// 1200 cannot be read into it. It then holds each decompressed chunk.
		buffer = new byte[1200];
	}

	/**
	 * 計算解壓後的資料中需略過的單一位元組位置
	 * @param source 資料來源索引
	 * @return 需略過的位元組位置
	 */
	private int blockOffset(int source) {
		// Example: source 0 gives fibonacci(0) = 1, so 4293 + 1 + 3 = 4297.
		return 4293 + fibonacci(source) + 3;
	}
	/**
	 * 解壓題目庫，即將 GZIP 格式內的內容填入到資料庫檔案庫
	 * @param outStream 資料庫檔案串流物件，即資料庫檔案庫物件
	 * @param inputStream 可載入資料庫縮檔 GZIP 產生來源的資源物件
	 * @param skipLength GZIP 資料之前需略過的位元組數
	 * @param questionSource 資料來源索引，用以計算需略過的位元組位置
	 */
	private void decompressBlock(FileOutputStream outStream, InputStream inputStream, int skipLength, int questionSource) throws IOException {
		int blockOffset = blockOffset(questionSource);
		int totalWritten = 0;
		DataInputStream iStream = new DataInputStream(inputStream);
		// 略過 GZIP 資料前的位元組
		iStream.readFully(buffer, 0, skipLength);

		GZIPInputStream zStream = new GZIPInputStream(iStream);
		int blockLength = 0;
		int offset = 0;
		while ((blockLength = zStream.read(buffer)) > 0) {
			// totalWritten counts decompressed bytes read, not written, so offset is blockOffset's
			// position inside this chunk. Example: with 4096 bytes already read, offset 4297
			// becomes 201, so bytes 0-200 and 202 onward are written.
			offset = blockOffset - totalWritten;
			// 寫出時略過位於 blockOffset 位置的一個位元組
			if (offset < 0 || offset >= blockLength) { outStream.write(buffer, 0, blockLength); }
			else {
				outStream.write(buffer, 0, offset);
				outStream.write(buffer, offset+1, blockLength-offset-1);
			}
			totalWritten += blockLength;
		}
		zStream.close();
		iStream.close();
	}
	/**
	 * 檢查資料庫檔案庫的有效性，若檔案長度與設計資料一致即為可用的資料庫檔案
	 * @param database 要被檢查有效性的資料庫檔案物件
	 * @return 如果傳回 true 代表資料庫檔案庫是有效的
	 */
	private boolean isDatabaseValid(File database) {
		// Validity is judged only by existence and exact byte length; the content is not
		// inspected.
		if (!database.exists() || database.length() != 185344L) { return false; }
		return true;
	}
	private int fibonacci(int n) {
		// n must be non-negative. Both base cases return 1, and the recursion grows exponentially,
		// so only small n are practical.
		if (n == 0) { return 1; }
		if (n == 1) { return 1; }
		else { return fibonacci(n - 1) + fibonacci(n - 2); }
	}
	/**
	 * 從應用程式內建的原始檔資源中解壓指定資料庫檔案庫
	 * @param targetDatabase 資料庫解壓縮後放置的位置
	 * @return 假如為 true 代表解壓縮成功
	 */
	private boolean extractDatabase(File targetDatabase) {
		boolean result = true;
		int[] skipLengths = { 1114, 1126, 1148, 1168, 1111, 1090, 1148, 1114, 1102, 1112, 1141, 1124, 1146 };
		int[] sourceIndex = { 0 };
		// 內建的壓縮資料庫原始檔資源編號
		int[] sources = { R.raw.cnriddle };
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			targetDatabase.createNewFile();
			// Opening the stream truncates any existing file, so extraction always rewrites it
			// from the start.
			fos = new FileOutputStream(targetDatabase);
			int questionSource = 0;
			for (int i = 0; i < sources.length; i++) {
				// skipLengths is indexed by the loop step, while sources is indexed through sourceIndex.
				// Both arrays must cover sources.length steps.
				questionSource = sourceIndex[i];
				is = context.getResources().openRawResource(sources[questionSource]);
				decompressBlock(fos, is, skipLengths[i], i);
				is.close();
			}
			fos.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			result = false;
		} finally {
			// 出錯時也關閉串流
			try { if (is != null) { is.close(); } } catch (IOException ex) { ex.printStackTrace(); }
			try { if (fos != null) { fos.close(); } } catch (IOException ex) { ex.printStackTrace(); }
		}
		return result;
	}
	/**
	 * 讀取指定題目的選項列表，並對現在的選項加以洗牌
	 * @param riddle 目前的待處理題目
	 * @return 含有已隨機排列選項順序的題目物件
	 */
	public Riddle loadChoices(Riddle riddle) {
		Cursor cursor = database.query(
			"_riddle", 
			new String[] { 
				"_answer" 
			}, 
			"_category_ref=?",
			new String[] { String.valueOf(riddle.getCategoryId()) }, 
			null, null, null
		);
		if (cursor != null) {
			// Distractors come from every answer in the riddle's category. The correct answer and
			// case-insensitive duplicates are skipped.
			int riddlesAvailable = cursor.getCount();
			if (riddlesAvailable != 0) {
				Vector choices = new Vector(10 <= riddlesAvailable ? 10 : riddlesAvailable);
				{
					int optionsRemaining = choices.capacity();
					int answerIndexColumn = cursor.getColumnIndex("_answer");
					Random random = new Random(System.currentTimeMillis());
					// start is chosen so at least capacity rows follow it. Example: 25 rows gives
					// last 15 and a start of 0-14.
					int last = riddlesAvailable - choices.capacity();
					int start = (last <= 0) ? 0 : random.nextInt(last);
					cursor.moveToPosition(start);
					String answer;
					mainLoop:
					do {
						answer = cursor.getString(answerIndexColumn);
						// Inside a do-while, continue still runs moveToNext, so skipped rows
						// advance the cursor.
						if (answer.equalsIgnoreCase(riddle.getAnswer())) { continue; }
						Iterator iter = choices.iterator();
						while (iter.hasNext()) { if (answer.equalsIgnoreCase((String)iter.next())) { continue mainLoop; } }
						choices.add(answer);
						if (--optionsRemaining <= 0) { break; }
					} while (cursor.moveToNext());
					cursor.close();
					// 此設定用以調整選項數目
					while (choices.size() > 3) { choices.remove(random.nextInt(choices.size())); }
					choices.insertElementAt(riddle.getAnswer(), random.nextInt(choices.size() + 1));
				}
				riddle.setChoices(choices);
			} else {
				cursor.close();
			}
		}
		return riddle;
	}
	/**
	 * 處理指定類別的題目
	 * @param quiz 要處理題目的答題物件
	 * @return 含有已設定題目的答題物件
	 */
	public Quiz loadRiddles(Quiz quiz) {
		if (database == null) { return quiz; }
		// Matches _group_ref against the category id. Rows beyond the quiz capacity are read but
		// rejected by addRiddle.
		Cursor cursor = database.query(
			"_riddle",
			null,
			"_group_ref = ?",
			new String[] { String.valueOf(quiz.getCategory().getId()) },
			null,	// No group by
			null,	// No having
			null	// No order by
		);
		if (cursor != null) {
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					quiz.addRiddle(new Riddle(cursor));
				}
				cursor.close();
			} else {
				cursor.close();
			}
		}
		return quiz;
	}
	/**
	 * 設定目前所處的環境及設備
	 */
	public void setContext(Context context) { this.context = context; }
	/**
	 * 試圖開啟可用的資料庫檔案
	 * @return 假若為 true 代表已開啟可用的資料庫檔案
	 */
	public boolean open() {
		// Any open database is closed first. Lookup order is internal storage, then external, then
		// extraction to external, then extraction to internal.
		if (database != null) { database.close(); database = null; }
		File file;
		File path;
		File databaseFile;
		// First, we try to find database in the internal application storage.
		path = context.getFilesDir();
		databaseFile = new File(path, "cnriddle.db");
		if (isDatabaseValid(databaseFile)) {
			database = SQLiteDatabase.openDatabase(
				databaseFile.getAbsolutePath(),
				null,	// No CursorFactory
				SQLiteDatabase.OPEN_READONLY
			);
		} else {
			// Second, we try to find database in the external (SD Card) storage,
			// we should check the card availability at first.
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				path = Environment.getExternalStorageDirectory();
				file = new File(path, "/.lorsalor/.game/.cnriddle/cnriddle.db");	
				if (isDatabaseValid(file)) {
					database = SQLiteDatabase.openDatabase(
						file.getAbsolutePath(),
						null,	// No CursorFactory
						SQLiteDatabase.OPEN_READONLY
					);
					return true;
				}
			}
			// Last, if there is no file in both storages, we re-extract it,
			// to the external storage when it is available.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				path = Environment.getExternalStorageDirectory();
				file = new File(path, "/.lorsalor/.game/.cnriddle/cnriddle.db");
				// The hidden directories must exist before extraction, because the output stream
				// does not create parent directories.
				file.getAbsoluteFile().getParentFile().mkdirs();
				if (extractDatabase(file)) {
					database = SQLiteDatabase.openDatabase(
						file.getAbsolutePath(),
						null,	// No CursorFactory
						SQLiteDatabase.OPEN_READONLY
					);
					return true;
				}
			}
			// Otherwise we store it in the internal application storage.
			path = context.getFilesDir();
			file = new File(path, "cnriddle.db");
			if (extractDatabase(file)) {
				database = SQLiteDatabase.openDatabase(
					file.getAbsolutePath(),
					null,	// No CursorFactory
					SQLiteDatabase.OPEN_READONLY
				);
			} else { return false; }
		}
		return true;
	}
	/**
	 * 中止資料庫連接並釋放所占用的資源
	 */
	public void close() { context = null; if (database != null) { database.close(); database = null; } }
	/**
	 * 確認是否有可用的資料庫檔案存在
	 * @return 如果為 true 代表有可用的資料庫檔案存在
	 */
	public boolean isDatabaseAvailable() {
		// Only checks file length in either location; nothing is opened.
		File file = null;
		File path = null;
		// First, we try to find database in the internal application storage.
		path = context.getFilesDir();
		if (!isDatabaseValid(new File(path, "cnriddle.db"))) {
			// Second, we try to find database in the external (SD Card) storage,
			// we should check the card availability at first.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				path = Environment.getExternalStorageDirectory();
				file = new File(path, "/.lorsalor/.game/.cnriddle/cnriddle.db");	
				if (!isDatabaseValid(file)) { return false; }
			} else { return false; }
		}
		return true;
	}
	/**
	 * 重新解壓並安裝資料庫
	 * @return 假若為 true 代表資料庫安裝成功
	 */
	public boolean installDatabase() {
		// Always re-extracts, overwriting any existing file, and prefers external storage.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File path = Environment.getExternalStorageDirectory();
			File file = new File(path, "/.lorsalor/.game/.cnriddle/cnriddle.db");
			file.getAbsoluteFile().getParentFile().mkdirs();
			if (extractDatabase(file)) { return true; }
		}
		// At last, if we can't store the database in the external SD Card,
		// we try to extract the database to the internal application storage.
		File path = context.getFilesDir();
		File file = new File(path, "cnriddle.db");
		if (extractDatabase(file)) { return true; }
		return false;
	}
	/**
	 * 取得題目群組列表
	 * @return 題目群組列表
	 */
	public List getGroups() {
		if (groups != null) { return groups; }
		// The empty result is cached too, so calling this before open keeps returning an empty
		// list.
		if (database == null) { return (groups = new Vector()); }
		Cursor cursor = database.query(
			"_group",			// From group
			null,				// No specific columns
			null, null, null,	// No selection
			null,				// No having
			null				// No order by
		);
		if (cursor == null) { return (groups = new Vector()); }
		if (cursor.getCount() == 0) { cursor.close(); return (groups = new Vector()); }
		groups = new Vector(cursor.getCount());
		// At most 180 groups are loaded.
		while (cursor.moveToNext()) { groups.add(new Category(cursor)); if(groups.size()>=180) break; }
		cursor.close();
		return groups;
	}
}
