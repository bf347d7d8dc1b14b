/*
 * Writes comma-joined text lines to one local log file whose directory, name and leading tag are
 * static fields set by configure. log and logThrowable each wrap one string in a list and hand it
 * to writeEntries. writeEntries formats the line, creates the directory and file if they are
 * missing, then appends or overwrites depending on size. Every public method locks the class, and
 * write errors are silently dropped.
 */
package app.log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import util.StringUtil;

/**
 * 本地文件日志实现
 */

public final class FileLogger {

	public static String logDir = "";

	public static String fileName = "";

	public static String tag = "";

	public static synchronized void configure(String logDir, String appFileName, String tag) {
		FileLogger.logDir = logDir;
		FileLogger.fileName = appFileName;
		FileLogger.tag = tag;
	}

	/**
	 * 
	 * @param entry
	 */
	public static synchronized void log(String entry) {

		List<String> list = new ArrayList<String>();
		list.add(entry);

		writeEntries(list);
	}

	public static synchronized void logThrowable(Throwable e) {

		List<String> list = new ArrayList<String>();

		String stackTrace;
		if (e != null) {
			StringWriter writer = new StringWriter();
			e.printStackTrace(new PrintWriter(writer));
			stackTrace = writer.toString();
		} else {
			// A null throwable still produces a line, holding only the tag followed by ", ".
			stackTrace = "";
		}
		list.add(stackTrace);

		writeEntries(list);
	}

	public static synchronized void writeEntries(List<String> entries) {

		// Until configure supplies a file name and a tag that StringUtil.isEmpty treats as
		// non-empty, every call returns here and writes nothing.
		if (StringUtil.isEmpty(FileLogger.fileName) || StringUtil.isEmpty(tag)) {
			return;
		}

		final StringBuffer formatedEntries = new StringBuffer();
		formatedEntries.append(tag);

		for (String each : entries) {

			formatedEntries.append(", " + each);
		}

		formatedEntries.append("\n");

		try {
			File dir = new File(logDir);

			if (!dir.exists()) {
				dir.mkdirs();

			}

			File file = new File(logDir, fileName);
			if (!file.exists()) {
				file.createNewFile();
			}

			long length = file.length();

			FileWriter fileWriter;

			// Existing file bytes plus new line characters are compared with 51,200. Example:
			// 51,000 + 300 = 51,300 is over the limit, so the file is truncated and afterwards
			// holds only this line.
			if (length + formatedEntries.length() <= 50 * 1024) {// 不超过50KB
				fileWriter = new FileWriter(file, true);// 追加的方式去写

			} else {
				fileWriter = new FileWriter(file);// 重新覆盖更新
			}

			fileWriter.write(formatedEntries.toString());

			fileWriter.flush();
			fileWriter.close();
		} catch (Exception e) {
			// 写日志失败时忽略
		}

	}

}
