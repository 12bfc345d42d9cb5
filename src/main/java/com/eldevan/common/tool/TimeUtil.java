package com.eldevan.common.tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/**
	 * @return the current time as yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentFormatTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
