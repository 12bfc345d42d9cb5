/*
 * Drives the library end to end in one test. It starts AccountServerStandIn, makes the launcher
 * package look installed and registers AccountProvider under its authority. It then registers,
 * binds and logs in two accounts through AccountController and prints the stored result. It goes
 * on to build a CommonMenuDialog, reads its title, message and rows back from the shown window,
 * and fills a SettingView row. The account steps must run in this order, because later calls use
 * the jids and password that the registrations return.
 */
package com.eldevan.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountProvider;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.stub.AccountServerStandIn;
import com.eldevan.common.widget.CommonMenuDialog;
import com.eldevan.common.widget.DialogItemData;
import com.eldevan.common.widget.setting.SettingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The library as the launcher uses it: against the account server's stand-in, with the
 * launcher's AccountProvider. Run: mvn -B test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

	@Test
	public void run() throws Exception {
		// The server is started before the controller makes any request.
		AccountServerStandIn.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PackageInfo launcher = new PackageInfo();
		launcher.packageName = "com.calnonor.qlauncher";
		// Installing the launcher package and registering the provider under the parent authority
		// makes the controller keep the account in AccountProvider; AccountControllerTest shows
		// that without the launcher it goes to shared preferences instead.
		shadowOf(activity.getPackageManager()).installPackage(launcher);
		Robolectric.setupContentProvider(AccountProvider.class, AccountProvider.URI_ACCOUNT_PARENT.getAuthority());

		AccountController controller = AccountController.getInstance(activity);
		AccountModel parent = controller.regImei2Server(activity, "13800000000", "imei-parent", "mac", "client-parent", "app");
		// The child registers with no mobile number, so only its returned jid identifies it in the
		// bind request below.
		AccountModel child = controller.regImei2ServerWithNoMobile(activity, "imei-child", "mac", "client-child", "app");
		System.out.println("registered " + parent.user_jid + " and " + child.user_jid);
		// The printed value is one of the controller's result codes, compared against E_SUCESS in
		// the tests.
		System.out.println("bind request: " + controller.bindRuyiUser(activity, child.user_jid, parent.user_jid));
		System.out.println("login: " + controller.loginServer(activity, parent.user_jid, parent.password, "client-parent"));
		AccountModel account = controller.getAccountInfo(activity, false);
		System.out.println("account: jid " + account.user_jid + ", balance " + account.dou_amount + ", level " + account.memberShipLev
				+ ", mobile " + account.mobile);
		List<BindshipModel> binds = AccountDB.getBindshipList(activity);
		// The bind list is filled by a thread that the login starts, so this polls every 50 ms, up
		// to 100 times or about 5 seconds, and stops as soon as the list is non-empty; if it is
		// still empty, no bind lines are printed.
		for (int i = 0; i < 100 && binds.isEmpty(); i++) {
			Thread.sleep(50);
			binds = AccountDB.getBindshipList(activity);
		}
		for (BindshipModel bind : binds) {
			System.out.println("bind: id " + bind.bindUserJidOrWexinId + ", type " + bind.bindType + ", status " + bind.bindStatus);
		}

		CommonMenuDialog dialog = new CommonMenuDialog(activity);
		dialog.setTitle(R.string.more);
		dialog.setArrayList(new ArrayList<DialogItemData>(Arrays.asList(new DialogItemData("Share"), new DialogItemData("Buy"))));
		dialog.setMessage("Choose an action");
		// No show call is made on the menu. The latest AlertDialog recorded by Robolectric is
		// taken as the one it displays, and its views are read from that window.
		View shown = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		ListView list = shown.findViewById(R.id.commondialog_list);
		System.out.println("menu dialog: title " + ((TextView) shown.findViewById(R.id.commondialog_title)).getText()
				+ ", message " + ((TextView) shown.findViewById(R.id.commondialog_message)).getText());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Asking the adapter for each row with no view to reuse builds the row directly, so
			// the text can be read without the ListView laying its children out.
			System.out.println("menu item: " + ((TextView) list.getAdapter().getView(i, null, list)).getText());
		}
		dialog.dismiss();

		SettingView row = new SettingView(activity);
		row.setText(R.string.share);
		row.setStateText("On");
		row.setItemHeight(false);
		// The row's layout height is read back in pixels to show what setItemHeight(false) set.
		System.out.println("setting row: " + ((TextView) row.findViewById(R.id.settingsview_titleTv)).getText() + " / "
				+ ((TextView) row.findViewById(R.id.settingsview_stateTv)).getText() + ", height "
				+ row.findViewById(R.id.settingsview_Ry).getLayoutParams().height + " px");
	}
}
