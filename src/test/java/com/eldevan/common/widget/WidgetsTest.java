/*
 * Drives the shared menu dialog and settings-row widgets inside a Robolectric activity and checks
 * what a user would see. The dialog test finds the shown dialog through ShadowAlertDialog and
 * works on its views by id. The settings-row tests look up the row's child views once, then check
 * their visibility or layout size after each setter.
 */
package com.eldevan.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.widget.setting.SettingView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * setup() takes the activity through create, start and resume, so a dialog can be shown on it.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void menuDialogShowsTitleItemsMessageAndCancelAndReportsClicks() {
		// The constructor shows the dialog itself, so without any show call it is already showing
		// and is the latest AlertDialog.
		CommonMenuDialog dialog = new CommonMenuDialog(activity);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		TextView title = shown.findViewById(R.id.commondialog_title);
		TextView message = shown.findViewById(R.id.commondialog_message);
		ListView list = shown.findViewById(R.id.commondialog_list);
		assertTrue(dialog.isShowing());
		// The message view stays hidden until setMessage gives it text.
		assertEquals(View.GONE, message.getVisibility());

		dialog.setTitle(R.string.share);
		dialog.setMessage("Pick one");
		dialog.setArrayList(new ArrayList<DialogItemData>(Arrays.asList(new DialogItemData("A"), new DialogItemData("B"))));
		int[] clicked = { -1 };
		dialog.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
		boolean[] cancelled = { false };
		dialog.setOnCancelClickListener(v -> cancelled[0] = true);
		assertEquals("Share", title.getText().toString());
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals("Pick one", message.getText().toString());
		// Text sizes are compared in pixels against the dimension resources, with zero tolerance.
		assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.dialog_title_size), title.getTextSize(), 0);

		TextView row = (TextView) list.getAdapter().getView(1, null, list);
		assertEquals("B", row.getText().toString());
		assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.dialog_general_size), row.getTextSize(), 0);
		dialog.setItemTextSize(30);
		assertEquals(30, ((TextView) list.getAdapter().getView(0, null, list)).getTextSize(), 0);
		list.performItemClick(row, 1, 1);
		assertEquals(1, clicked[0]);
		shown.findViewById(R.id.commondialog_cancel).performClick();
		assertTrue(cancelled[0]);
		dialog.dismiss();
		// Runs queued main-looper work, so any posted part of the dismissal has finished before
		// isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void settingRowShowsItsOptionalPartsOnlyOnceSet() {
		SettingView row = new SettingView(activity);
		View icon = row.findViewById(R.id.settingsview_iconImg);
		TextView state = row.findViewById(R.id.settingsview_stateTv);
		View arrow = row.findViewById(R.id.settingsview_arrowImg);
		row.setText(R.string.share);
		assertEquals("Share", ((TextView) row.findViewById(R.id.settingsview_titleTv)).getText().toString());
		// The icon, the state text and the arrow all start gone, and each becomes visible once its
		// own setter is called.
		assertEquals(View.GONE, icon.getVisibility());
		assertEquals(View.GONE, state.getVisibility());
		assertEquals(View.GONE, arrow.getVisibility());

		row.setIcon(R.drawable.head_face_01);
		row.setStateText("On");
		row.setArrowResources(R.drawable.newscenter_dotn);
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals("On", state.getText().toString());
		assertEquals(View.VISIBLE, state.getVisibility());
		assertEquals(View.VISIBLE, arrow.getVisibility());
	}

	@Test
	public void settingRowHeightComesFromTheDimenAndGrowsBy5dp() {
		SettingView row = new SettingView(activity);
		View inner = row.findViewById(R.id.settingsview_Ry);
		// At Robolectric's default mdpi density one dp is one pixel, so the base height is 48 and
		// the taller row adds 5, giving 48 + 5 = 53.
		row.setItemHeight(false);
		assertEquals(48, inner.getLayoutParams().height);
		row.setItemHeight(true);
		assertEquals(53, inner.getLayoutParams().height);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, inner.getLayoutParams().width);
	}
}
