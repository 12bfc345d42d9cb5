/*
 * Keeps a context, a package name and tip text. Each show builds a new AlertDialog whose download
 * button starts an ACTION_VIEW intent for the package's market details URI. setTipStr must be
 * called before show, or the dialog has no message.
 */
package com.eldevan.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.eldevan.common.R;

/**
 * Offers to download a package: its download button opens the package's store page, cancel
 * closes the dialog.
 */
public class CommonDownloadDialog {
	private Context mContext;
	private String mPackageName;
	private String mTipStr;

	public CommonDownloadDialog(Context context, String packageName) {
		mContext = context;
		mPackageName = packageName;
	}

	public void setTipStr(String tip) {
		mTipStr = tip;
	}

	public void show() {
		// The cancel button has no listener; AlertDialog dismisses itself when either button is
		// pressed.
		new AlertDialog.Builder(mContext)
				.setMessage(mTipStr)
				.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mPackageName)));
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
}
