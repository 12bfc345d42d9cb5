package com.calnonor.qlauncher.pluginios8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static void install(MainActivity activity, String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private static int resOf(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void opensWithTitleTwoPreviewPagesDotsAndButtons() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView title = activity.findViewById(com.eldevan.common.R.id.topbar_title);
		assertEquals("Theme Preview", title.getText().toString());
		ViewPager pager = activity.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertEquals(2, pager.getChildCount());
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			int expected = page.getLeft() == 0 ? R.drawable.preview2 : R.drawable.preview1;
			assertEquals(expected, resOf(page.findViewById(R.id.rendering)));
		}
		ViewGroup dots = activity.findViewById(R.id.viewGroupDots);
		assertEquals(2, dots.getChildCount());
		assertEquals(R.drawable.newscenter_dotc, resOf(dots.getChildAt(0)));
		assertEquals(R.drawable.newscenter_dotn, resOf(dots.getChildAt(1)));
		assertEquals("Share", text(activity, R.id.share));
		assertEquals("Buy", text(activity, R.id.buy));
		assertEquals("More", text(activity, R.id.more));
		assertEquals("Download the launcher", text(activity, R.id.apply));
	}
}
