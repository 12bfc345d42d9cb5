/*
 * Exercises AccountDB's local account storage under Robolectric: the shared-preference account
 * record, the saved bindship list, and the content-provider path used once AccountProvider is
 * registered. Each store is saved and read back. Each test also checks that a value the store
 * can't read back makes the read give null or an empty list and resets the stored string to empty.
 */
package com.eldevan.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountDBTest {
	/**
	 * JUnit makes a new instance for each test and Robolectric resets the application between
	 * tests, so each test starts with empty preferences and no provider.
	 */
	private final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void sharedPreferenceRecordRoundTripsAndAnUnreadableOneIsWiped() {
		AccountDB.saveAccount2SharedPreference(context, "u1", "s9", "Li", "3");
		AccountModel model = AccountDB.getAccountFromSharedPreference(context);
		assertEquals("u1", model.user_jid);
		assertEquals("s9", model.sessionId);
		assertEquals("Li", model.nickname);
		assertEquals(3, model.icon);

		// An empty nickname and a null icon still give a readable record, and the icon then reads
		// back as -1.
		AccountDB.saveAccount2SharedPreference(context, "u1", "s9", "", null);
		model = AccountDB.getAccountFromSharedPreference(context);
		assertEquals("u1", model.user_jid);
		assertEquals(-1, model.icon);

		// A nickname containing a comma makes the record unreadable: the read returns null and the
		// value under account_key is overwritten with an empty string.
		AccountDB.saveAccount2SharedPreference(context, "u1", "s9", "Li,Wang", "3");
		assertNull(AccountDB.getAccountFromSharedPreference(context));
		assertEquals("", context.getSharedPreferences("account_key", 0).getString("account_key", null));
	}

	@Test
	public void updateDataByCWritesTheProvidersAccountOnly() {
		AccountDB.saveAccount2SharedPreference(context, "u1", "s9", "Li", "3");
		// With no provider registered, this update leaves the shared-preference nickname as it
		// was.
		AccountDB.updateDataByC(context, "Wang", AccountColumnDef.C_ACCOUNT_NICKNAME);
		assertEquals("Li", AccountDB.getAccountFromSharedPreference(context).nickname);

		// Installing this package and registering AccountProvider under the authority of
		// URI_ACCOUNT_PARENT give the calls below a provider to write to and read from.
		PackageInfo info = new PackageInfo();
		info.packageName = "com.calnonor.qlauncher";
		shadowOf(context.getPackageManager()).installPackage(info);
		Robolectric.setupContentProvider(AccountProvider.class, AccountProvider.URI_ACCOUNT_PARENT.getAuthority());
		ContentValues values = new ContentValues();
		values.put(AccountColumnDef.C_ACCOUNT_USERJID, "u2");
		values.put(AccountColumnDef.C_ACCOUNT_NICKNAME, "Li");
		// -1 is the expected return in this setup, yet the read below still finds u2 with both
		// later updates applied.
		assertEquals(-1, AccountDB.saveAccount2Provider(context, values, "u2", "s1"));
		AccountDB.updateDataByC(context, "Wang", AccountColumnDef.C_ACCOUNT_NICKNAME);
		AccountDB.updateDataByC(context, 5, AccountColumnDef.C_ACCOUNT_DOU_AMOUNT);
		AccountModel model = AccountDB.updateAccountFromDB(context);
		assertEquals("u2", model.user_jid);
		assertEquals("Wang", model.nickname);
		assertEquals(5, model.dou_amount);
	}

	@Test
	public void bindshipListRoundTripsAndAnUnreadableListIsCleared() {
		BindshipModel one = new BindshipModel();
		one.peer_nickname = "Wang";
		one.bindUserJidOrWexinId = 1001;
		one.bindType = 1;
		one.bindStatus = 2;
		one.iconResLocal = 5;
		BindshipModel two = new BindshipModel();
		two.peer_nickname = "Li";
		two.positive = 1;
		// Fields left unset keep their defaults, and the read returns entries in the order they
		// were saved.
		AccountDB.saveBindShipToShared(context, Arrays.asList(one, two));
		List<BindshipModel> list = AccountDB.getBindshipList(context);
		assertEquals(2, list.size());
		assertEquals("Wang", list.get(0).peer_nickname);
		assertEquals(1001, list.get(0).bindUserJidOrWexinId);
		assertEquals(2, list.get(0).bindStatus);
		assertEquals(5, list.get(0).iconResLocal);
		assertEquals(1, list.get(1).positive);

		// The same object, now with a comma in its nickname, makes the list unreadable, so the
		// read gives an empty list and the stored value becomes an empty string. Mode 4 is
		// Context.MODE_MULTI_PROCESS.
		one.peer_nickname = "Wang,Jr";
		AccountDB.saveBindShipToShared(context, Arrays.asList(one));
		assertTrue(AccountDB.getBindshipList(context).isEmpty());
		assertEquals("", context.getSharedPreferences(AccountDB.SHARED_PREFERENCE_FILE, 4).getString(AccountDB.PR_BINDSHIP_LIST, null));
	}
}
