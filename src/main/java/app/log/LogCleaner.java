/*
 * Deletes old files from a log directory, keeping today's file and, unless the report service
 * confirms it was sent, the newest older file. start runs the cleaning once on a background thread
 * through LogCleanTask, and clean is the static entry point that task calls.
 */
package app.log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.report.ReportService;
import util.FileUtil;

/**
 *
 *日志清理类，负责清理本地的失败日志
 *
 */
public final class LogCleaner {

	/**
	 * 本地缓存文件夹
	 */
	public File logDir = null;

	/**
	 *
	 * 基于网络的服务
	 */
	public ReportService uploader = null;

	public LogCleaner(String logDir, ReportService uploader) {
		this.logDir = new File(logDir);
		this.uploader = uploader;
	}

	/**
	 * Names are sorted as strings, so yyyyMMdd.log names fall in date order. Example: files A < B
	 * < C, with C named for today. B is then the file checked and length becomes 2. If B is
	 * unreported only A is deleted, and if it was reported A and B go. Today's file is never
	 * removed.
	 */
	private synchronized void cleanOldLogs() throws JSONException {

		// 若文件夹不存在，直接返回
		if (logDir == null || (!logDir.exists() || !logDir.isDirectory() || logDir.list().length == 0)) {
			return;
		}

		// 找到最后一个文件
		List<String> fileNameList = new ArrayList<String>();
		String[] fileNames = logDir.list();
		for (String fileName : fileNames) {
			fileNameList.add(fileName);
		}

		Collections.sort(fileNameList);

		String lastFile = fileNameList.get(fileNameList.size() - 1);

		int length = fileNameList.size();

		// 最后一个文件是否是今天的日志

		Date today = Calendar.getInstance().getTime();

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		String todayFileName = dateFormat.format(today) + ".log";

		if (lastFile.equals(todayFileName)) {

			if (fileNameList.size() < 2) {// 只有今天的一个文件，直接返回
				return;
			} else {// 如果最后一个文件是今天的日志，那么处理倒数第二个日志文件

				lastFile = fileNameList.get(fileNameList.size() - 2);
				length--;// 不处理最后一个记录

			}
		}

		String errorJson = buildErrorJson(FileUtil.readFile(logDir.getAbsolutePath(), lastFile));// 得到最后文件的记录

		// 若此错误日志已经上报，那么此次记录可删除，否则不删除
		if (!uploader.hasReported(errorJson)) {
			// Lowering the count keeps the checked file, because it is the last one within the
			// loop's range.
			length--;
		}

		// 删除文件
		for (int i = 0; i < length; i++) {

			String fileName = fileNameList.get(i);

			new File(logDir, fileName).delete();

		}

	}

	/**
	 * 清理指定清理器的旧日志
	 */
	public static void clean(LogCleaner cleaner) throws JSONException {
		cleaner.cleanOldLogs();
	}

	public final void start() {
		// Each call starts a new thread. cleanOldLogs is synchronized, so overlapping runs on one
		// cleaner take turns.
		new Thread(new LogCleanTask(this)).start();
	}

	/**
	 * 将错误文本包装为json，失败时返回空串
	 */
	public static String buildErrorJson(String text) {
		JSONObject json = new JSONObject();
		try {
			json.put("type", "id"); // 上报错误
			json.put("error", text);
			return json.toString();
		} catch (Exception e) {
		}
		// A caller receives an empty string here if building the JSON throws.
		return "";
	}

}
