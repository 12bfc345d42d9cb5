/*
 * Checks AccountController, AccountHttp and AccountDB against AccountServerStandIn. It covers
 * registration, login and where the account is stored, consume records, bind requests, third-party
 * accounts, passwords, account info, billing, phone reports and member levels. setUp starts the
 * server and reloads the account with nothing stored, so each test begins logged out, and
 * installLauncher makes AccountProvider the storage. Results are compared with the controller's
 * result codes, and most tests depend on server state built up by earlier calls within the same
 * test.
 */
package com.eldevan.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.eldevan.common.R;
import com.eldevan.common.stub.AccountServerStandIn;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountControllerTest {
	private AccountServerStandIn server;
	private Application context;
	private AccountController controller;

	@Before
	public void setUp() throws Exception {
		// start returns the running server, so tests can add records to it, switch its paid flag
		// and read the reports it has received.
		server = AccountServerStandIn.start();
		context = RuntimeEnvironment.getApplication();
		controller = AccountController.getInstance(context);
		// a fresh app: nothing stored, so nobody is logged in
		controller.getAccountInfo(context, true);
	}

	/** The launcher is installed and has registered its AccountProvider. */
	private void installLauncher() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.calnonor.qlauncher";
		shadowOf(context.getPackageManager()).installPackage(info);
		// The provider is registered only under the parent authority, the one named by
		// URI_ACCOUNT_PARENT.
		Robolectric.setupContentProvider(AccountProvider.class, AccountProvider.URI_ACCOUNT_PARENT.getAuthority());
	}

	/**
	 * Every registration uses the same device and client ids, so the accounts here differ only by
	 * mobile number.
	 */
	private AccountModel register(String mobile) {
		return controller.regImei2Server(context, mobile, "imei-1", "mac-1", "client-1", "app-1");
	}

	private AccountModel registerAndLogin() {
		AccountModel model = register("13800000000");
		// Login is by jid, with the password the server issued at registration and the client id
		// used there.
		assertEquals(AccountController.E_SUCESS, controller.loginServer(context, model.user_jid, model.password, "client-1"));
		return model;
	}

	@Test
	public void registersByDeviceWithAndWithoutMobile() {
		AccountModel withMobile = register("13800000001");
		AccountModel noMobile = controller.regImei2ServerWithNoMobile(context, "imei-2", "mac-2", "client-2", "app-1");
		// Jids are expected to be all digits, since other tests parse them with Integer.parseInt.
		assertTrue(withMobile.user_jid.matches("\\d+"));
		assertTrue(noMobile.user_jid.matches("\\d+"));
		assertNotEquals(withMobile.user_jid, noMobile.user_jid);
		assertFalse(withMobile.password.isEmpty());
		assertEquals(0, withMobile.dou_amount);
		assertEquals(0, noMobile.user_type);
		// the mobile it was registered with logs in too
		assertEquals(AccountController.E_SUCESS, controller.loginServer(context, "13800000001", withMobile.password, "client-1"));
	}

	@Test
	public void loginSavesTheAccountInTheLaunchersProviderThenFetchesTheBindList() throws Exception {
		installLauncher();
		AccountModel peer = register("13800000002");
		AccountModel me = register("13800000003");
		// The bind request is made before the login, so the bind list that the login fetches
		// already contains it.
		assertEquals(AccountController.E_SUCESS, controller.bindRuyiUser(context, peer.user_jid, me.user_jid));
		assertEquals(AccountController.E_SUCESS, controller.loginServer(context, me.user_jid, me.password, "client-1"));
		// With the launcher installed, getDataFromC reads the password back from the provider.
		assertEquals(me.password, controller.getDataFromC(context, AccountColumnDef.C_ACCOUNT_PWD));
		assertEquals(me.user_jid, AccountDB.updateAccountFromDB(context).user_jid);
		List<BindshipModel> binds = AccountDB.getBindshipList(context);
		// The bind list arrives from a thread that the login starts, so this polls up to 100 times
		// at 50 ms, about 5 seconds, before asserting.
		for (int i = 0; i < 100 && binds.isEmpty(); i++) {
			Thread.sleep(50);
			binds = AccountDB.getBindshipList(context);
		}
		assertEquals(1, binds.size());
		// The bind id is the peer's jid parsed as an int, and positive is expected to be 0 for
		// this request.
		assertEquals(Integer.parseInt(peer.user_jid), binds.get(0).bindUserJidOrWexinId);
		assertEquals(0, binds.get(0).positive);
		// iconResLocal is expected to equal the last digit of the peer's jid; a jid ending in 7
		// gives 7.
		assertEquals(peer.user_jid.charAt(peer.user_jid.length() - 1) - '0', binds.get(0).iconResLocal);
	}

	@Test
	public void loginWithoutTheLauncherSavesToSharedPreferences() {
		AccountModel me = registerAndLogin();
		// Without the launcher, the account goes to shared preferences together with a non-empty
		// session id from the login.
		AccountModel saved = AccountDB.getAccountFromSharedPreference(context);
		assertEquals(me.user_jid, saved.user_jid);
		assertFalse(saved.sessionId.isEmpty());
		assertTrue(controller.isLogin(context));
	}

	@Test
	public void wrongPasswordGivesOtherAndSavesNothing() {
		installLauncher();
		AccountModel me = register("13800000004");
		// A wrong password yields E_OTHER, and the jid read back is an empty string, so nothing
		// reached the provider.
		assertEquals(AccountController.E_OTHER, controller.loginServer(context, me.user_jid, me.password + "x", "client-1"));
		assertFalse(controller.isLogin(context));
		assertEquals("", controller.getDataFromC(context, AccountColumnDef.C_ACCOUNT_USERJID));
	}

	@Test
	public void createdAccountIsLoggedInUntilLogoutClearsAccountConsumesAndBinds() {
		installLauncher();
		AccountModel me = register("13800000005");
		assertFalse(controller.isLogin(context));
		// createAccountInLocalDB alone makes isLogin true, with no server login.
		assertEquals(AccountController.E_SUCESS, controller.createAccountInLocalDB(context, me));
		assertTrue(controller.isLogin(context));
		assertEquals(me.user_jid, controller.getAccountInfo(context, false).user_jid);
		assertEquals(me.password, controller.getDataFromC(context, AccountColumnDef.C_ACCOUNT_PWD));
		server.addConsume(me.user_jid, 1, 0, 30);
		controller.getConsumeListFromServer(context, me.user_jid);
		BindshipModel bind = new BindshipModel();
		bind.peer_nickname = "peer";
		// A bind is saved to shared preferences so that logout can be seen to clear it.
		AccountDB.saveBindShipToShared(context, java.util.Collections.singletonList(bind));

		// Logout is expected to clear the login state, the local consume records and the saved
		// bind list.
		controller.logout(context);
		assertFalse(controller.isLogin(context));
		assertTrue(controller.getConsumeListFromDb(context, false).isEmpty());
		assertTrue(AccountDB.getBindshipList(context).isEmpty());
		// the login's bind-list thread, reaching the server only after logout, finds no list
		assertTrue(controller.getBindListFromServer(context, me.user_jid).isEmpty());
	}

	@Test
	public void consumeRecordsAreStoredLocallyQueriedAndDeleted() {
		installLauncher();
		AccountModel me = registerAndLogin();
		long first = server.addConsume(me.user_jid, 1, 0, 30);
		long second = server.addConsume(me.user_jid, 2, 1, 50);
		// Fetching from the server also stores the records locally, and the queries below read
		// that copy.
		assertEquals(2, controller.getConsumeListFromServer(context, me.user_jid).size());

		// Only the first record is expected here although the server holds two, so passing false
		// narrows the local list.
		List<ConsumeModel> local = controller.getConsumeListFromDb(context, false);
		assertEquals(1, local.size());
		assertEquals(first, local.get(0).serverpk);
		assertEquals(30, local.get(0).productPrice);
		// The lookup takes the values given as the second and third arguments of addConsume: (2,
		// 1) finds the record priced 50, and (2, 0) matches nothing.
		ConsumeModel byPid = controller.queryConsumeByPID(context, 2, 1);
		assertEquals(50, byPid.productPrice);
		assertEquals(me.user_jid, byPid.userJid);
		assertNull(controller.queryConsumeByPID(context, 2, 0));
		assertTrue(controller.getInfoFromDb(context, 1, 2));
		assertFalse(controller.getInfoFromDb(context, 0, 2));

		// Both server ids are deleted in one call as a comma-separated string, for example "4,5".
		assertEquals(AccountController.E_SUCESS, controller.deleteConsume(context, me.user_jid, first + "," + second));
		assertTrue(controller.getConsumeListFromServer(context, me.user_jid).isEmpty());
	}

	@Test
	public void bindingRequestsAreAnsweredAndListed() throws Exception {
		AccountModel peer = register("13800000006");
		AccountModel me = registerAndLogin();
		assertEquals(AccountController.E_SUCESS, controller.bindRuyiUser(context, peer.user_jid, me.user_jid));
		// A repeated request is refused with E_EXIST, whichever order the two jids are given in.
		assertEquals(AccountController.E_EXIST, controller.bindRuyiUser(context, peer.user_jid, me.user_jid));
		assertEquals(AccountController.E_EXIST, controller.bindRuyiUser(context, me.user_jid, peer.user_jid));
		String session = controller.getAccountInfo(context, false).sessionId;
		// Answering the peer's request with 1 makes it list with bindStatus 1.
		assertNotNull(AccountHttp.replyGeneralBindRequest(context, 1, me.user_jid, Integer.parseInt(peer.user_jid), session));
		// A second request with id 777 is added on the server; it lists second, with bindStatus 0
		// until it is answered.
		server.addWeixinBindRequest(me.user_jid, 777, "wx");
		List<BindshipModel> binds = controller.getBindListFromServer(context, me.user_jid);
		assertEquals(2, binds.size());
		assertEquals(1, binds.get(0).bindStatus);
		assertEquals(777, binds.get(1).bindUserJidOrWexinId);
		assertEquals(0, binds.get(1).bindStatus);

		// Answering it with 0 removes it from the list, and answering the same request again
		// returns null.
		assertNotNull(AccountHttp.replyWeixinBindRequest(context, 0, me.user_jid, 777, session));
		assertEquals(1, controller.getBindListFromServer(context, me.user_jid).size());
		assertNull(AccountHttp.replyWeixinBindRequest(context, 1, me.user_jid, 777, session));

		// Unbinding the same number a second time gives E_OTHER.
		assertEquals(AccountController.E_SUCESS, controller.unBindPhone(context, me.user_jid, "13800000000"));
		assertEquals(AccountController.E_OTHER, controller.unBindPhone(context, me.user_jid, "13800000000"));
	}

	@Test
	public void thirdPartyAccountsRegisterBindAndGiveTheirPassword() throws Exception {
		JSONObject reg = AccountHttp.thirdPartyReg(context, "nick", "QQ", "open-1", "imei", "mac", "client-1", "app-1");
		AccountModel me = register("13800000007");
		// Registering the same open id twice returns null the second time, and binding an open id
		// that is already taken gives E_EXIST.
		assertNull(AccountHttp.thirdPartyReg(context, "nick", "QQ", "open-1", "imei", "mac", "client-1", "app-1"));
		assertEquals(AccountController.E_EXIST, controller.bindThirdparty(context, me.user_jid, "nick", "QQ", "open-1"));
		assertEquals(AccountController.E_SUCESS, controller.bindThirdparty(context, me.user_jid, "nick", "QQ", "open-2"));

		// A lookup by platform and open id returns the jid and password of the account that holds
		// it; an unknown id gives an empty jid rather than null.
		AccountModel bound = AccountController.getPwdByThirdparty(context, "QQ", "open-1");
		assertEquals(reg.getString("userjid"), bound.user_jid);
		assertEquals(reg.getString("password"), bound.password);
		assertEquals(me.password, AccountController.getPwdByThirdparty(context, "QQ", "open-2").password);
		assertEquals("", AccountController.getPwdByThirdparty(context, "QQ", "open-3").user_jid);
	}

	@Test
	public void passwordsChangeOnlyWithTheOldOneAndAreFoundByClientId() {
		AccountModel me = registerAndLogin();
		assertEquals(AccountController.E_OTHER, controller.changePwd(context, me.user_jid, "wrong", "new-pwd"));
		assertEquals(AccountController.E_SUCESS, controller.changePwd(context, me.user_jid, me.password, "new-pwd"));
		// After the change, the old password no longer logs in.
		assertEquals(AccountController.E_OTHER, controller.loginServer(context, me.user_jid, me.password, "client-1"));
		assertEquals(AccountController.E_SUCESS, controller.loginServer(context, me.user_jid, "new-pwd", "client-1"));

		// The lookup succeeds with the client id used at registration, and client-9 gives null.
		assertEquals("new-pwd", controller.getPwdByGetuiClientID(context, "13800000000", "client-1", me.user_jid).password);
		assertNull(controller.getPwdByGetuiClientID(context, "13800000000", "client-9", me.user_jid));
	}

	@Test
	public void accountInfoIsSetOnTheServerAndLocally() {
		installLauncher();
		AccountModel me = registerAndLogin();
		// The arguments are jid, nickname, icon, mobile and gender, as the asserts below read them
		// back.
		assertEquals(AccountController.E_SUCESS, controller.setAccountInfo(context, me.user_jid, "Li", 3, "13900000000", 1));
		AccountModel local = controller.getAccountInfo(context, true);
		assertEquals("Li", local.nickname);
		assertEquals(3, local.icon);
		assertEquals(1, local.gender);
		// Logging in with the newly set mobile refreshes the stored account, whose nickname must
		// then read back from the provider.
		controller.loginServer(context, "13900000000", me.password, "client-1");
		assertEquals("Li", controller.getDataFromC(context, AccountColumnDef.C_ACCOUNT_NICKNAME));
	}

	@Test
	public void billingIsUnpaidUntilSetPaidAndActivationIsRefused() {
		installLauncher();
		AccountModel me = registerAndLogin();
		String session = controller.getAccountInfo(context, false).sessionId;
		// While the server is unpaid, this operation is refused, and the recharge below leaves the
		// balance at 0.
		assertEquals(AccountController.E_OTHER, controller.ruyidouOperation(context, me.user_jid, 1, 0, 20));
		AccountHttp.memberRecharge(context, me.user_jid, 200, session);
		controller.loginServer(context, me.user_jid, me.password, "client-1");
		assertEquals(0, controller.getAccountInfo(context, true).dou_amount);
		// The paid flag is reset in finally, so it is off again even when an assert inside fails.
		try {
			server.setPaid(true);
			assertEquals(AccountController.E_SUCESS, controller.ruyidouOperation(context, me.user_jid, 1, 0, 20));
			assertEquals(20, controller.getAccountInfo(context, false).dou_amount);
			AccountHttp.memberRecharge(context, me.user_jid, 200, session);
			// memberActivate is expected to report a head result of 0 even while the server is
			// paid.
			assertEquals(0, AccountHttp.memberActivate(context, me.user_jid, "imei-1", "code", session).head.result);
		} finally {
			server.setPaid(false);
		}
		controller.loginServer(context, me.user_jid, me.password, "client-1");
		AccountModel after = controller.getAccountInfo(context, true);
		// 220 is 20 from the operation plus 200 from the paid recharge; the unpaid recharge added
		// nothing, and the level is expected to read PLATINUM_MEMBER.
		assertEquals(220, after.dou_amount);
		assertEquals(AccountModel.PLATINUM_MEMBER, after.memberShipLev);
	}

	@Test
	public void phoneStatusIsReportedOnlyAfterLogin() {
		// Before any login the report returns -2.
		assertEquals(-2, controller.reportPhoneStatus(context, 60, 80, 2, 3));
		AccountModel me = registerAndLogin();
		assertEquals(AccountController.E_SUCESS, controller.reportPhoneStatus(context, 60, 80, 2, 3));
		// The server keeps each report, and the second argument passed above reads back as
		// batteryLeft.
		assertEquals(80, server.getPhoneReports(me.user_jid).get(0).optInt("batteryLeft"));
	}

	@Test
	public void levelFollowsTheSpendAndAvatarsFallBackToTheDefault() {
		AccountModel model = new AccountModel();
		// The asserted thresholds are 159 for common, 160 for platinum, 999 for gold and 1999 for
		// diamond, and setLevel also leaves the spend in expendamount.
		assertEquals(AccountModel.COMMON_MEMBER, model.setLevel(159));
		assertEquals(AccountModel.PLATINUM_MEMBER, model.setLevel(160));
		assertEquals(AccountModel.GOLD_MEMBER, model.setLevel(999));
		assertEquals(AccountModel.DIAMOND_MEMBER, model.setLevel(1999));
		assertEquals(1999, model.expendamount);
		// Indices 0 and 15 give the first and sixteenth head faces, while 16 and -1 give the
		// default picture.
		assertEquals(R.drawable.head_face_01, AccountController.getAccountAvatar(0));
		assertEquals(R.drawable.head_face_16, AccountController.getAccountAvatar(15));
		assertEquals(R.drawable.avatar_pic_default, AccountController.getAccountAvatar(16));
		assertEquals(R.drawable.avatar_pic_default, AccountController.getAccountAvatar(-1));
	}
}
