/*
 * Drives MainActivity through Robolectric and checks what its screen shows and what each button
 * starts or sends. The helpers make a package look installed, read which drawable a view's
 * background came from, and read a view's text. Each test builds a fresh activity. The launcher
 * and market tests install a package before resuming or clicking, because the tests expect the
 * activity to look at installed packages at that moment.
 */
package com.calnonor.qlauncher.pluginios8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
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

	/**
	 * Adds a bare PackageInfo to the shadow package manager, which is enough for a getPackageInfo
	 * lookup by name to succeed.
	 */
	private static void install(MainActivity activity, String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/**
	 * Relies on Robolectric recording the resource id a drawable was created from, so it serves
	 * only for backgrounds set from a resource.
	 */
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
		// Both pages are attached as children because ViewPager keeps one page on each side of the
		// current one by default.
		assertEquals(2, pager.getChildCount());
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Child order need not match page order, so the page at left 0, which is the current
			// page 0, is expected to show preview2 and the other page preview1.
			int expected = page.getLeft() == 0 ? R.drawable.preview2 : R.drawable.preview1;
			assertEquals(expected, resOf(page.findViewById(R.id.rendering)));
		}
		ViewGroup dots = activity.findViewById(R.id.viewGroupDots);
		assertEquals(2, dots.getChildCount());
		// Only the first dot starts selected, matching current item 0.
		assertEquals(R.drawable.newscenter_dotc, resOf(dots.getChildAt(0)));
		assertEquals(R.drawable.newscenter_dotn, resOf(dots.getChildAt(1)));
		assertEquals("Share", text(activity, R.id.share));
		assertEquals("Buy", text(activity, R.id.buy));
		assertEquals("More", text(activity, R.id.more));
		assertEquals("Download the launcher", text(activity, R.id.apply));
	}

	@Test
	public void pagingSelectsExactlyTheCurrentPagesDot() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = activity.findViewById(R.id.viewpager);
		ViewGroup dots = activity.findViewById(R.id.viewGroupDots);
		// The dots are checked straight after setCurrentItem with no looper idling, so the
		// activity has to update them from ViewPager's synchronous page-selected callback.
		pager.setCurrentItem(1);
		assertEquals(R.drawable.newscenter_dotn, resOf(dots.getChildAt(0)));
		assertEquals(R.drawable.newscenter_dotc, resOf(dots.getChildAt(1)));
		pager.setCurrentItem(0);
		assertEquals(R.drawable.newscenter_dotc, resOf(dots.getChildAt(0)));
		assertEquals(R.drawable.newscenter_dotn, resOf(dots.getChildAt(1)));
	}

	@Test
	public void titleBarCancelClosesTheScreen() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A click on the shared top bar's cancel view has to reach the activity's listener and
		// finish the activity.
		activity.findViewById(com.eldevan.common.R.id.topbar_cancel).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void applyLabelFollowsTheLauncherOnEveryResume() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertEquals("Download the launcher", text(activity, R.id.apply));
		install(activity, "com.calnonor.qlauncher");
		// Pausing and resuming runs the activity's resume step again; the label is expected to
		// change there, not at the moment the package is installed.
		controller.pause().resume();
		assertEquals("Apply theme", text(activity, R.id.apply));
		// Removing the package and resuming again brings back the download label, so the check has
		// to run on every resume rather than once.
		shadowOf(activity.getPackageManager()).removePackage("com.calnonor.qlauncher");
		controller.pause().resume();
		assertEquals("Download the launcher", text(activity, R.id.apply));
	}

	@Test
	public void applyWithTheLauncherBroadcastsTheThemeChange() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		install(activity, "com.calnonor.qlauncher");
		activity.findViewById(R.id.apply).performClick();
		// The shadow application records sent broadcasts, and the first recorded one is read.
		Intent sent = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.calnonor.launcher.theme.changed", sent.getAction());
		assertEquals("com.calnonor.qlauncher.pluginios8", sent.getStringExtra(MainActivity.KEY_PACKAGENAME));
		// The operation extra has to be exactly 3; the default of 0 passed to getIntExtra would
		// show the extra was missing.
		assertEquals(3, sent.getIntExtra(MainActivity.KEY_OPERATION, 0));
		// With the launcher present, no download dialog may appear.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void applyWithoutTheLauncherOffersItsDownload() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.apply).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message is compared with the string resource rather than a literal, so the test
		// holds under any locale's strings.
		assertEquals(activity.getString(R.string.appdownload_info_ruyilauncher), shadowOf(dialog).getMessage().toString());
		assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button's click handling and the dismissal run through main-looper messages, so the
		// looper is idled before the started activity and the showing state are checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.calnonor.qlauncher", store.getDataString());
		assertFalse(dialog.isShowing());

		// A second click builds a new dialog, and its cancel button must close it without starting
		// anything.
		activity.findViewById(R.id.apply).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// getNextStartedActivity removes the intent it returns, so after the earlier store intent
		// was taken, null here shows that cancel started nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareOffersAChooserOfThePlainShareText() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the real send intent in EXTRA_INTENT, and its type and text are
		// checked there.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(activity.getString(R.string.share_content_for_launcher), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void buyOpensTheShopPage() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.buy).performClick();
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals("http://shop.example/buyphone.php", shop.getDataString());
	}

	@Test
	public void moreStartsTheMarketsThemeScreenOrOffersTheMarket() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without the market package, the click only shows the download prompt and starts nothing.
		activity.findViewById(R.id.more).performClick();
		assertEquals(activity.getString(R.string.appdownload_info_parentscreet),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());

		install(activity, "com.eldevan.market");
		activity.findViewById(R.id.more).performClick();
		Intent theme = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.eldevan.market.theme.ThemeActivity", theme.getComponent().getClassName());
		// The flags are compared for equality, so no other flag may be set on the intent.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, theme.getFlags());
	}

	@Test
	public void launchAppStartsAnInstalledPackagesLaunchIntent() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Registering a resolvable main launcher activity for the package lets the package manager
		// build a launch intent for it; installing the package alone gives none to resolve.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.calnonor.qlauncher");
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.calnonor.qlauncher";
		launcher.activityInfo.name = "com.calnonor.qlauncher.Launcher";
		install(activity, "com.calnonor.qlauncher");
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(main, launcher);
		activity.launchApp("com.calnonor.qlauncher");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.calnonor.qlauncher.Launcher", started.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		// Only the new-task bit is required here; other flags may also be set.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
