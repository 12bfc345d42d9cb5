/*
 * Lazily creates one shared instance that holds the application's Resources, and reads the dialog
 * text sizes from dimens as whole pixels.
 */
package com.eldevan.common.ui;

import android.content.Context;
import android.content.res.Resources;

import com.eldevan.common.R;

/**
 * Text sizes in pixels, from the dimens.
 */
public class FontManagerImpl {
	private static FontManagerImpl sInstance;
	private Resources mResources;

	private FontManagerImpl(Context context) {
		// Holding the application context's resources rather than the caller's lets the shared
		// instance outlive the activity passed to getInstance.
		mResources = context.getApplicationContext().getResources();
	}

	public static synchronized FontManagerImpl getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FontManagerImpl(context);
		}
		return sInstance;
	}

	public int getDialogTitleSize() {
		return mResources.getDimensionPixelSize(R.dimen.dialog_title_size);
	}

	public int getDialogGeneralSize() {
		return mResources.getDimensionPixelSize(R.dimen.dialog_general_size);
	}
}
