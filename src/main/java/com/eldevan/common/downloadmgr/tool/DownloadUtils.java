/*
 * Reports whether a package is installed by asking PackageManager for its info and treating
 * NameNotFoundException as not installed.
 */
package com.eldevan.common.downloadmgr.tool;

import android.content.Context;
import android.content.pm.PackageManager;

public class DownloadUtils {

	/**
	 * @return true when PackageManager knows the package
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
