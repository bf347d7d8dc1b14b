/*
 * Holds the table name and column name strings for one table of download records, so code that
 * builds queries and reads cursors can refer to the same names from one place. The nested class
 * extends BaseColumns, so it also inherits the _ID and _COUNT constants alongside its own columns.
 */
package app.download.db;

import android.provider.BaseColumns;

public final class DownloadContract {

	public static final class VodDownloadColumns implements BaseColumns {
		/**
		 * The string values, not the field names, are what query code uses, so renaming a field
		 * changes nothing stored, but editing a value points every user at a different table or
		 * column.
		 */
		public static final String tableName = "table_vod_download";
		public static final String downloadId = "colDownLOADID";
		public static final String downloadUrl = "colDownLoadURL";
		public static final String uuid = "colUUID";
		public static final String status = "colStatus";
		public static final String length = "colLength";
		public static final String percent = "colPercent";
		public static final String addTime = "colAddTime";
		public static final String subject = "colSubejct";
		public static final String siteId = "colSiteId";
		public static final String userId = "colUserId";
		public static final String nickName = "colNickName";
		public static final String connectServer = "colConnectSvr";
		public static final String stopStatus = "colStopStatus";
		/**
		 * Four spare columns whose meaning this class does not fix.
		 */
		public static final String reserved1 = "colReserved1";
		public static final String reserved2 = "colReserved2";
		public static final String reserved3 = "colReserved3";
		public static final String reserved4 = "colReserved4";
	}
}
