package app.log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import util.StringUtil;

/**
 * 一个点、一次消息、一个日志记录
 */
public final class LogEntry {

	/**
	 * 统计来源，如ios/android/web
	 */
	public String source;

	/**
	 * 统计范围，如live/vod
	 */
	public String module;

	/**
	 * 统计类型，如performance/statistics/operation
	 */
	public String category;
	
	/**
	 * 记录行为，如
	 * 播放：play
	 * 暂停：pause
	 * 全屏：fullscreen
	 * 小屏：smallscreen
	 * 开启摄像头:openCamera
	 * 开始屏幕分享:ShareDesktop
     * 更改画质:ChangeQuality
	 * 等自定义词汇
	 */
	public String action;

	/**
	 * 动作详情/具体点/描述---1
	 * 输出时最多保留20个字符
	 */
	public String detail1;
	
	/**
	 * 动作详情/具体点/描述---2
	 * 输出时最多保留20个字符
	 */
	public String detail2;
	
	/**
	 * 动作详情/具体点/描述---3
	 * 输出时最多保留20个字符
	 */
	public String detail3;

	/**
	 * 
	 * @param source     统计来源，如ios/android/web
	 * @param module     统计范围，如live/vod
	 * @param category   统计类型，如performance/statistics/operation
	 * @param action     记录行为，如play/pause/fullscreen等自定义词汇
	 * @param detail1    动作详情/具体点/描述---1
	 * @param detail2	 动作详情/具体点/描述---2
	 * @param detail3	 动作详情/具体点/描述---3
	 */
	public LogEntry(String source, String module, String category, String action, String detail1, String detail2,
			String detail3) {
		super();
		this.source = source;
		this.module = module;
		this.category = category;
		this.action = action;
		this.detail1 = detail1;
		this.detail2 = detail2;
		this.detail3 = detail3;
	}

	/**
	 *
	 * time,source,module,category,action,detail1,detail2,detail3
	 *
	 * detail字段超过20个字符时截断
	 *
	 */
	@Override
	public final String toString() {
		StringBuffer buffer = new StringBuffer();

		// A new formatter is made on every call because SimpleDateFormat is not thread-safe. The
		// time is taken when the line is formatted, not when the entry was built. The pattern
		// gives 17 digits: 4 for the year, 2 each for month, day, hour, minute and second, and 3
		// for milliseconds.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		// The append order sets the column order:
		// time,source,module,category,action,detail1,detail2,detail3.
		buffer.append(dateFormat.format(Calendar.getInstance().getTime())).append("," + source);
		buffer.append("," + module).append("," + category).append("," + action);

		// A detail of 20 or more characters keeps only its first 20. A 25-character detail loses
		// its last 5, and one of exactly 20 is unchanged.
		buffer.append("," + (StringUtil.isEmpty(detail1) || detail1.length() < 20 ? detail1 : detail1.substring(0, 20)));
		buffer.append("," + (StringUtil.isEmpty(detail2) || detail2.length() < 20 ? detail2 : detail2.substring(0, 20)));
		buffer.append("," + (StringUtil.isEmpty(detail3) || detail3.length() < 20 ? detail3 : detail3.substring(0, 20)));
		return buffer.toString();
	}

}
