/*
 * Lazily creates one shared instance over the application's Resources, and works out list row
 * heights in pixels from a dimen, optionally adding 5 dp.
 */
package com.eldevan.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.eldevan.common.R;

/**
 * Row heights in pixels, from the dimens.
 */
public class HeightManager {
	private static HeightManager sInstance;
	private Resources mResources;

	private HeightManager(Context context) {
		mResources = context.getApplicationContext().getResources();
	}

	public static synchronized HeightManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HeightManager(context);
		}
		return sInstance;
	}

	/**
	 * @param changedBy5 true for a row 5 dp taller
	 */
	public int getListItemHeight(boolean changedBy5) {
		int height = mResources.getDimensionPixelSize(R.dimen.list_item_height);
		if (changedBy5) {
			// The extra 5 dp is converted at the display density and truncated; at density 2.0 it
			// adds 10 px, so a 96 px row becomes 106.
			height += (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mResources.getDisplayMetrics());
		}
		return height;
	}
}
