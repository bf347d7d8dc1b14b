/*
 * Runnable that LogCleaner.start runs on a new thread, logging any cleaning exception to
 * FileLogger.
 */
package app.log;

public final class LogCleanTask implements Runnable {

	public final LogCleaner cleaner;

	public LogCleanTask(LogCleaner cleaner) {
		this.cleaner = cleaner;
	}

	@Override
	public final void run() {
		try {
			LogCleaner.clean(cleaner);
		} catch (Exception e) {
			FileLogger.logThrowable(e);
		}
	}

}
