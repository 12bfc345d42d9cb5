/*
 * Manages the signed-in account. It calls the account server through AccountHttp, or through
 * direct posts built with NewJsonUtil and HttpUtilities, and mirrors the results into
 * content-provider tables reached through AccountDB: one for the account row and one for consume
 * records. A single lazily created instance caches the current AccountModel in s_accountModel.
 * getAccountInfo and isLogin load that cache from the database, and logout clears it along with
 * both tables and the stored bindings. Several server calls read sessionId from the cache, so a
 * loader or a successful login should run before them. Most operations report their outcome as one
 * of the negative E_ codes, while registration and password lookups return an AccountModel or
 * null.
 */
package com.eldevan.common.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.eldevan.common.R;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountController {
	private static String TAG = "AccountController";

	/**
	 * Result codes are negative, with success as -1. Most methods start at E_OTHER and switch only
	 * on a recognised outcome. The state returned by AccountDB.saveAccount2Provider is compared
	 * against these same codes.
	 */
	public static final int E_SUCESS = -1;// 注册/成功
	public static final int E_OTHER = -2;// 其它输入内容或异常
	public static final int E_LOGINED = -3;// 已注册/已登录
	public static final int E_EXIST = -4;// 已存在绑定用户
	public static final int E_PWD = -5;// 密码错误
	public static final int E_NOPWD = -6;
	public static final int E_NOCONNECT = -7;// 未连接网络

	/**
	 * Set once by getInstance and then kept in this static field, together with the Context passed
	 * on that first call.
	 */
	private static AccountController s_accountController = null;
	/**
	 * The cached current account, held per instance. It is null until getAccountInfo or isLogin
	 * loads a row, and logout resets it to null. Calls that need a session read sessionId from
	 * here.
	 */
	private AccountModel s_accountModel = null;
	private Context mContext;

	/**
	 * Bundled avatar drawables indexed 0 to 15, looked up by getAccountAvatar.
	 */
	public static int[] accountIconLocal = {
	R.drawable.head_face_01,
			R.drawable.head_face_02, R.drawable.head_face_03, R.drawable.head_face_04,
			R.drawable.head_face_05, R.drawable.head_face_06, R.drawable.head_face_07,
			R.drawable.head_face_08, R.drawable.head_face_09, R.drawable.head_face_10,
			R.drawable.head_face_11, R.drawable.head_face_12,
			R.drawable.head_face_13, R.drawable.head_face_14, R.drawable.head_face_15,
			R.drawable.head_face_16 };

	/**
	 * Any index outside 0..15 falls back to the default avatar; for example both -1 and 16 give
	 * avatar_pic_default, while 3 gives head_face_04.
	 */
	public static int getAccountAvatar(int iconIndex) {
		if (iconIndex >= 0 && iconIndex < accountIconLocal.length)
			return accountIconLocal[iconIndex];
		return R.drawable.avatar_pic_default;
	}

	/**
	 * Private, so instances are created only through getInstance.
	 */
	private AccountController(Context context) {
		this.mContext = context;

	}

	/**
	 * Synchronized so that concurrent first calls create only one instance. Later calls ignore
	 * their context argument and return the existing object.
	 */
	public static synchronized AccountController getInstance(Context context) {
		if (s_accountController == null) {
			s_accountController = new AccountController(context);
		}
		return s_accountController;
	}

	/**
	 * Builds an account row from the model and returns the state from saveAccount2Provider, keyed
	 * by user jid and session id. Optional fields are left out when unset: dou_amount when it is
	 * -1, and mobile, nickname and third_id when null or empty. third_key is written only
	 * alongside a non-empty third_id. Password, membership level, expend amount and session id are
	 * always put as given.
	 */
	public int createAccountInLocalDB(Context context, AccountModel model) {
		Log.d(TAG, "CREATE ACC:" + model.user_jid);
		ContentValues value = new ContentValues();
		value.put(AccountColumnDef.C_ACCOUNT_USERJID, model.user_jid);
		if (model.dou_amount != -1) {
			value.put(AccountColumnDef.C_ACCOUNT_DOU_AMOUNT, model.dou_amount);
		}
		if (model.mobile != null && model.mobile.length() > 0) {
			value.put(AccountColumnDef.C_ACCOUNT_MOBILE, model.mobile);
		}
		if (model.nickname != null && model.nickname.length() > 0) {
			value.put(AccountColumnDef.C_ACCOUNT_NICKNAME, model.nickname);
		}
		if (model.third_id != null && model.third_id.length() > 0) {
			value.put(AccountColumnDef.C_ACCOUNT_THIRD_ID, model.third_id);
			value.put(AccountColumnDef.C_ACCOUNT_THIRD_KEY, model.third_key);
		}
		value.put(AccountColumnDef.C_ACCOUNT_PWD, model.password);
		value.put(AccountColumnDef.C_ACCOUNT_MEMBERSHIPLEV, model.memberShipLev);
		value.put(AccountColumnDef.C_ACCOUNT_EXPENDAMOUNT, model.expendamount);
		value.put(AccountColumnDef.C_ACCOUNT_SESSIONID, model.sessionId);

		int state = AccountDB.saveAccount2Provider(context, value, model.user_jid, model.sessionId);
		return state;
	}

	/**
	 * Reads every consume row but keeps only those whose product id is 1. Each kept row yields a
	 * model with id, price, type and time; the product name is not read. It returns an empty list
	 * when the query gives no cursor, and the cursor is closed after the loop.
	 */
	public ArrayList<ConsumeModel> getConsumeListFromDb(Context context, boolean onlyVirtual) {
		Uri consumeUri = AccountDB.getAccountConsumeUri(context);
		ArrayList<ConsumeModel> models = new ArrayList<ConsumeModel>();
		Cursor cursor = context.getContentResolver().query(consumeUri, null, null, null, null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				int product_id = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_PRODUCT_ID));
				// A row with any other product id, say 3, is skipped and never reaches the list.
				if (product_id != 1)
					continue;
				ConsumeModel model = new ConsumeModel();
				// serverpk comes from the consume id column, which getConsumeListFromServer fills
				// with the server record id.
				model.serverpk = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_ID));
				model.product_id = String.valueOf(product_id);
				model.product_type = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_TYPE));
				model.productPrice = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_PRODUCT_PRICE));
				model.time = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_TIME));
				models.add(model);
			}
			cursor.close();
		}
		return models;
	}

	// *****************************************************Login*******************************************************************************************//
	public int loginServer(Context context, String uidorphone, String pwd, String clientID) {
		// Logs in through AccountHttp.login and saves the response as a full account row. The
		// state stays E_OTHER when no response arrives, since the save is skipped. It also stays
		// E_OTHER when anything in the try throws, such as a missing user_jid, money,
		// memberShipLev or expendamount key, which getString and getInt reject.
		int state = E_OTHER;
		ResponseJson result = null;
		result = AccountHttp.login(context, uidorphone, pwd, clientID);
		Log.d(TAG, "---active--result");
		try {
			if (result != null) {
				// The body must be a JSON object. A body of another type throws
				// ClassCastException, which is caught below and gives E_OTHER.
				JSONObject mJsonObj = (JSONObject) result.body;
				String user_jid = mJsonObj.getString("user_jid");
				ContentValues value = new ContentValues();
				value.put(AccountColumnDef.C_ACCOUNT_USERJID, user_jid);
				value.put(AccountColumnDef.C_ACCOUNT_PWD, pwd);
				value.put(AccountColumnDef.C_ACCOUNT_DOU_AMOUNT, mJsonObj.getInt("money"));
				value.put(AccountColumnDef.C_ACCOUNT_MEMBERSHIPLEV, mJsonObj.getInt("memberShipLev"));
				value.put(AccountColumnDef.C_ACCOUNT_EXPENDAMOUNT, mJsonObj.getInt("expendamount"));
				// Optional text fields are written as empty strings when absent or JSON null, so
				// every one of these columns gets a value.
				if (!mJsonObj.isNull("mobile")) {
					value.put(AccountColumnDef.C_ACCOUNT_MOBILE, mJsonObj.getString("mobile"));
				} else {
					value.put(AccountColumnDef.C_ACCOUNT_MOBILE, "");
				}
				if (!mJsonObj.isNull("nickname")) {
					value.put(AccountColumnDef.C_ACCOUNT_NICKNAME, mJsonObj.getString("nickname"));
				} else {
					value.put(AccountColumnDef.C_ACCOUNT_NICKNAME, "");
				}
				if (!mJsonObj.isNull("gender")) {
					value.put(AccountColumnDef.C_ACCOUNT_GENDER, mJsonObj.getString("gender"));
				} else {
					value.put(AccountColumnDef.C_ACCOUNT_GENDER, "");
				}
				if (!mJsonObj.isNull("icon")) {
					value.put(AccountColumnDef.C_ACCOUNT_USER_ICON, mJsonObj.getString("icon"));
				} else {
					// A missing icon is stored as "-1" rather than empty. Read as an index, -1 is
					// outside 0..15 in getAccountAvatar.
					value.put(AccountColumnDef.C_ACCOUNT_USER_ICON, "-1");
				}
				if (!mJsonObj.isNull("age")) {
					value.put(AccountColumnDef.C_ACCOUNT_AGE, mJsonObj.getString("age"));
				} else {
					value.put(AccountColumnDef.C_ACCOUNT_AGE, "");
				}
				// 存贮第三方登录信息
				if (!mJsonObj.isNull("third_qq")) {
					value.put(AccountColumnDef.C_ACCOUNT_THIRD_ID, "QQ");
					value.put(AccountColumnDef.C_ACCOUNT_THIRD_KEY, mJsonObj.getString("third_qq"));
				} else {
					value.put(AccountColumnDef.C_ACCOUNT_THIRD_ID, "");
				}
				// The session id comes from the response header, not the body. It is both stored
				// in the row and passed to saveAccount2Provider.
				ResponseJson.Header header = result.head;
				value.put(AccountColumnDef.C_ACCOUNT_SESSIONID, header.sessionId);
				state = AccountDB.saveAccount2Provider(context, value, user_jid, header.sessionId);

				// Bindings are refreshed only after a successful save. updateBindshipFromServer
				// loads s_accountModel from the new row and fetches the bind list on a background
				// thread, so this method returns before the bindings are stored.
				if (E_SUCESS == state) {
					updateBindshipFromServer(context);
				}
			}

		} catch (Exception e) {
			Log.e(TAG, "---active--error =" + e);
			state = E_OTHER;
		}
		return state;
	}

	/**
	 * Returns one column of the first account row as a string. It returns "" when the query
	 * throws, gives no cursor, or has no rows, and also when the stored text is literally "null"
	 * or "NULL". A SQL NULL value comes back from getString as null and is returned as is.
	 */
	public String getDataFromC(Context context, String columName) {
		String result = "";
		Cursor cursor = null;
		try {
			Uri accountUri = AccountDB.getAccountUri(context);
			cursor = context.getContentResolver().query(accountUri, new String[] { columName }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Log.e(TAG, "**getDataFromC columName + result");
		if (result != null && (result.equals("null") || result.equals("NULL"))) {
			result = "";
		}
		return result;
	}

	/**
	 * Finds the consume row with the lowest _id that matches both product id and type. The sort
	 * string also carries limit 1. Values are bound as selection arguments. It returns null when
	 * nothing matches or the query throws.
	 */
	public ConsumeModel queryConsumeByPID(Context context, int pID, int pType) {
		ConsumeModel consum = null;
		String arg = AccountColumnDef.C_CONSUME_PRODUCT_ID + "=? and " + AccountColumnDef.C_CONSUME_TYPE + "=?";
		String[] args = new String[] { String.valueOf(pID), String.valueOf(pType) };
		Cursor cursor = null;
		try {
			Uri accountUri = AccountDB.getAccountConsumeUri(context);
			cursor = context.getContentResolver().query(accountUri, null, arg, args, "_id asc limit 1");
			if (cursor != null && cursor.moveToFirst()) {
				// Unlike getConsumeListFromDb, this fills the product name and user jid but not
				// serverpk.
				String productName = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_PRODUCT_NAME));
				String productId = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_PRODUCT_ID));
				int price = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_PRODUCT_PRICE));
				String time = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_TIME));
				int type = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_TYPE));
				String ujid = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_USERJID));
				consum = new ConsumeModel();
				consum.productName = productName;
				consum.product_id = productId;
				consum.productPrice = price;
				consum.time = time;
				consum.product_type = type;
				consum.userJid = ujid;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return consum;
	}

	/**
	 * 开始获取消费列表
	 */
	public List<ConsumeModel> getConsumeListFromServer(Context context, String userJid) {
		// Fetches the user's consume list with the cached session and replaces the local consume
		// table with it. It returns null, not an empty list, when no account is cached. When the
		// response or body is missing it returns an empty list.
		ResponseJson res = null;
		List<ConsumeModel> list = new ArrayList<ConsumeModel>();
		// Without a cached account there is no session id to send, so callers must handle the null
		// return.
		if (s_accountModel == null) {
			return null;
		}
		res = AccountHttp.getConsumeList(context, userJid, s_accountModel.sessionId);
		Log.v(TAG, "getConsumelist:==" + (res != null));
		if (res != null && res.body != null) {
			try {
				Uri consumeUri = AccountDB.getAccountConsumeUri(context);
				JSONArray result = (JSONArray) res.body;
				int mJSONSize = result.length();
				// The table is cleared only after the body has been cast to an array and its
				// length read, so a body of the wrong type leaves the old rows intact. A parse
				// error at element k after this point leaves only elements 0..k-1, both in the
				// table and in the returned list.
				context.getContentResolver().delete(consumeUri, null, null);
				for (int i = 0; i < mJSONSize; i++) {
					ConsumeModel one = new ConsumeModel();
					JSONObject mJsonObj = result.getJSONObject(i);
					one.userJid = userJid;
					one.serverpk = mJsonObj.getLong("id");
					one.product_id = (mJsonObj.getString("productId"));
					one.productPrice = (mJsonObj.getInt("productPrice"));
					one.product_type = mJsonObj.getInt("productType");
					one.time = mJsonObj.getString("consumpTime");
					list.add(one);
					ContentValues updateValue = new ContentValues();
					updateValue.put(AccountColumnDef.C_CONSUME_ID, one.serverpk);
					updateValue.put(AccountColumnDef.C_CONSUME_PRODUCT_ID, one.product_id);
					// productName is not read from the response here, so this column gets whatever
					// value ConsumeModel holds by default.
					updateValue.put(AccountColumnDef.C_CONSUME_PRODUCT_NAME, one.productName);
					updateValue.put(AccountColumnDef.C_CONSUME_PRODUCT_PRICE, one.productPrice);
					updateValue.put(AccountColumnDef.C_CONSUME_TIME, one.time);
					updateValue.put(AccountColumnDef.C_CONSUME_TYPE, one.product_type);
					updateValue.put(AccountColumnDef.C_CONSUME_USERJID, one.userJid);
					// An insert failure is logged per record so the loop goes on. That record
					// still stays in the returned list.
					try {
						context.getContentResolver().insert(consumeUri, updateValue);
					} catch (Exception e) {
						Log.e(TAG, "insert consume failed");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "getConsumelist:e=" + e.toString());
			}
		}
		Log.v("TAG", "accountUtil=size=" + String.valueOf(list.size()));
		return list;
	}

	/**
	 * Clears the cache first, then deletes all account and consume rows and the stored bindings.
	 * It is synchronized with isLogin and getAccountInfo on this instance, so a concurrent load
	 * cannot run partway through the reset.
	 */
	public synchronized void logout(Context context) {
		s_accountModel = null;
		Log.d(TAG, "logout");
		Uri consumeUri = AccountDB.getAccountConsumeUri(context);
		Uri accountUri = AccountDB.getAccountUri(context);
		ContentResolver cr = context.getContentResolver();
		cr.delete(accountUri, null, null);
		cr.delete(consumeUri, null, null);
		// 清除绑定信息
		AccountDB.saveBindShipToShared(context, null);
	}

	/**
	 * Counts as logged in when an account can be loaded. It reuses the cache if set, otherwise
	 * reads the database, and leaves s_accountModel holding the result.
	 */
	public synchronized boolean isLogin(Context context) {
		boolean isLogin = false;
		s_accountModel = getAccountInfo(context, false);
		if (s_accountModel != null) {
			isLogin = true;
		}
		Log.d(TAG, "isLogin:" + isLogin);
		return isLogin;
	}

	/**
	 * Reloads from AccountDB.updateAccountFromDB when nothing is cached or forceUpdate is true.
	 * Passing true after changing the stored row is what makes the cache pick up the change, as
	 * ruyidouOperation does.
	 */
	public synchronized AccountModel getAccountInfo(Context context, boolean forceUpdate) {
		if (s_accountModel == null || forceUpdate) {
			s_accountModel = AccountDB.updateAccountFromDB(context);
			Log.e(TAG, "accountModel is null, init it from db..result");
		}
		return s_accountModel;
	}

	/**
	 * Fetches the bindings for the given id using the cached session. It returns an empty list
	 * rather than null when no account is cached or no body arrives. On the first JSONException it
	 * stops and returns the entries parsed so far.
	 */
	public List<BindshipModel> getBindListFromServer(Context context, String ruyi_id) {
		List<BindshipModel> data = new ArrayList<BindshipModel>();
		AccountModel account = s_accountModel;
		if (account == null) {
			return data;
		}
		ResponseJson res = AccountHttp.getBindList(context, ruyi_id, account.sessionId);
		Log.d(TAG, "bind :result=" + (res != null ? res.body : null));
		if (res == null || res.body == null) {
			return data;
		}
		try {
			JSONArray result = (JSONArray) res.body;
			int size = result.length();
			for (int i = 0; i < size; i++) {
				JSONObject temp = result.getJSONObject(i);
				BindshipModel model = new BindshipModel();
				model.peer_nickname = temp.getString("nickname");
				model.bindType = temp.getInt("type");
				model.bindUserJidOrWexinId = temp.getInt("id");
				model.bindStatus = temp.getInt("status");
				// action is optional and defaults to 0 when the key is absent.
				model.positive = temp.has("action") ? temp.getInt("action") : 0;
				// Worked example for the icon digit: id 10237 becomes "10237", whose last
				// character "7" gives icon index 7. A negative id such as -45 still yields 5.
				// Indices therefore range from 0 to 9, all within the 16 bundled avatars.
				String originalId = String.valueOf(model.bindUserJidOrWexinId);
				// 以id的最后一位数字作为本地头像序号
				model.iconResLocal = Integer.parseInt(originalId.substring(originalId.length() - 1, originalId.length()));
				data.add(model);
			}
		} catch (JSONException e) {
			Log.d(TAG, "result" + e.toString());
		}
		return data;
	}

	/**
	 * IMEI注册
	 * 
	 * @param ctx
	 * @param mobile
	 * @param imei
	 * @param mac
	 * @param clientid
	 * @param appid
	 * @return
	 */
	public AccountModel regImei2Server(Context ctx, String mobile, String imei, String mac, String clientid, String appid) {
		// Registers a device together with a mobile number. The request built by generateRequest
		// is posted as a single form field named data, and the reply is parsed as an array. Only
		// head result 1 succeeds, returning a model built from dou, userjid and password in the
		// first element. Any other result, a null parse, or any exception, including a missing
		// key, yields null.
		String url = AccountAPI.URL_ROOT + "Mobile/Account/regAccoInfo";
		NewJsonUtil json = new NewJsonUtil();
		JSONObject body = new JSONObject();
		try {
			body.put("mobile", mobile);
			body.put("imei", imei);
			body.put("mac", mac);
			body.put("clientId", clientid);
			body.put("appId", appid);
			String data = json.generateRequest("regImei2Server", "mid", "aid", "sid", "", body);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(ctx);
			String result = httpUtilities.getResultUsePost(list, url);
			ResponseJson body_result = json.parseResponseBody2Array(result);
			if (body_result != null && body_result.head.result == 1) {
				AccountModel model = new AccountModel();
				JSONObject body3 = ((JSONArray) body_result.body).getJSONObject(0);
				model.dou_amount = body3.getInt("dou");
				model.user_jid = body3.getString("userjid");
				model.password = body3.getString("password");
				return model;
			}
		} catch (JSONException e1) {
			Log.e(TAG, e1.toString());
		} catch (Exception e2) {
			Log.e(TAG, e2.toString());
		}
		return null;
	}

	/**
	 * Follows the same flow as regImei2Server, but without a mobile number and against a different
	 * endpoint. It also reads the user type. userjid and password may be JSON null here and then
	 * become empty strings instead of failing. type and dou are still required.
	 */
	public AccountModel regImei2ServerWithNoMobile(Context ctx, String imei, String mac, String clientid, String appid) {
		String url = AccountAPI.URL_ROOT + "Mobile/Account/registerAccount";
		NewJsonUtil json = new NewJsonUtil();
		JSONObject body = new JSONObject();
		try {
			body.put("imei", imei);
			body.put("mac", mac);
			body.put("clientId", clientid);
			body.put("appId", appid);
			String data = json.generateRequest("regImei2ServerWithNoMobile", "mid", "aid", "sid", "", body);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(ctx);
			String result = httpUtilities.getResultUsePost(list, url);
			ResponseJson body_result = json.parseResponseBody2Array(result);
			if (body_result != null && body_result.head.result == 1) {
				AccountModel model = new AccountModel();
				JSONObject body3 = ((JSONArray) body_result.body).getJSONObject(0);
				model.user_type = body3.getInt("type");
				model.dou_amount = body3.getInt("dou");
				if (!body3.isNull("userjid")) {
					model.user_jid = body3.getString("userjid");
				} else {
					model.user_jid = "";
				}
				if (!body3.isNull("password")) {
					model.password = body3.getString("password");
				} else {
					model.password = "";
				}
				return model;
			}
		} catch (JSONException e1) {
			Log.e(TAG, e1.toString());
		} catch (Exception e2) {
			Log.e(TAG, e2.toString());
		}
		return null;
	}

	/***
	 * 查询本地是否有指定类型和产品的购买记录
	 * 
	 * @param context
	 * @param type
	 * @param pro_id
	 * @return
	 */
	public boolean getInfoFromDb(Context context, int type, int pro_id) {
		// True when at least one consume row matches both type and product id. If the query
		// returns a null cursor, getCount throws, the exception is caught, and the answer stays
		// false.
		boolean isHaveBuyInfo = false;
		String arg = AccountColumnDef.C_CONSUME_TYPE + "=? and " + AccountColumnDef.C_CONSUME_PRODUCT_ID + "=?";
		String[] args = new String[] { String.valueOf(type), String.valueOf(pro_id) };
		Cursor cursor = null;
		try {
			Uri accountUri = AccountDB.getAccountConsumeUri(context);
			cursor = context.getContentResolver().query(accountUri, null, arg, args, null);
			if (cursor.getCount() != 0) {
				isHaveBuyInfo = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isHaveBuyInfo;
	}

	/***
	 * 绑定如意用户
	 * 
	 * @param context
	 * @param myUserJid
	 * @param peerUserJid
	 * @return
	 */
	public int bindRuyiUser(Context context, String myUserJid, String peerUserJid) {
		// Posts a bind request from myUserJid to peerUserJid. A null or empty reply returns
		// E_OTHER at once. Head result 1 maps to E_SUCESS and 2 maps to E_EXIST. Any other result
		// or any exception leaves E_OTHER.
		String url = AccountAPI.URL_ROOT + "Mobile/Account/setBind";
		int state = E_OTHER;
		NewJsonUtil json = new NewJsonUtil();
		JSONObject body = new JSONObject();
		try {
			body.put("receiveUserjid", peerUserJid);
			body.put("userjid", myUserJid);
			String data = json.generateRequest("setBind", "mid", "aid", "sid", "", body);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(context);
			String result = httpUtilities.getResultUsePost(list, url);
			Log.e(TAG, "***result=" + result);
			if (result == null || result.length() <= 0) {
				return E_OTHER;
			}
			// Unlike the registration calls, this reply is parsed as an object. A null parse makes
			// the head read throw, which is caught and leaves E_OTHER.
			ResponseJson resultJson = json.parseResponseBody2Object(result);
			if (resultJson.head.result == 1) {
				state = E_SUCESS;
			} else if (resultJson.head.result == 2) {
				state = E_EXIST;
			}
		} catch (JSONException e1) {
			Log.e(TAG, e1.toString());
		} catch (Exception e2) {
			Log.e(TAG, e2.toString());
		}
		return state;
	}

	/**
	 * Makes sure the cache is loaded, then fetches the bind list on a new thread and stores it
	 * with saveBindShipToShared. The user jid is captured before the thread starts.
	 * getBindListFromServer reads s_accountModel again for the session id; if logout has cleared
	 * it in the meantime, an empty list comes back and is saved.
	 */
	private void updateBindshipFromServer(final Context context) {
		this.s_accountModel = getAccountInfo(context, false);
		if (s_accountModel != null) {
			final String myUserJid = s_accountModel.user_jid;
			new Thread(new Runnable() {

				@Override
				public void run() {
					List<BindshipModel> items = getBindListFromServer(context, myUserJid);
					Log.d("bind", "items.size=" + items.size());
					AccountDB.saveBindShipToShared(context, items);
				}
			}).start();

		}
	}

	/***
	 * 余额赠送
	 * 
	 * @param context
	 * @param userJid
	 * @param product_id
	 * @param type
	 * @param dou_amount
	 * @return
	 */
	public int ruyidouOperation(Context context, String userJid, int product_id, int type, double dou_amount) {
		// Adds free balance in two server steps: it first fetches a secure token with the cached
		// session, then calls addFreeDou with that token. On success it writes the returned money
		// into the local dou column and forces a cache reload. It returns E_OTHER when the token
		// is missing, empty or unreadable, or when addFreeDou returns null or lacks money.
		int state = E_OTHER;
		s_accountModel = getAccountInfo(context, false);
		Log.d(TAG, "s_accountModel.sessionId");
		JSONObject secureArray = AccountHttp.getSecureToken(context, userJid, s_accountModel.sessionId);
		String secureToken = "";
		// A null token response leaves secureToken empty, and the length check below then returns
		// E_OTHER, just as a failed parse does.
		if (secureArray != null) {
			try {
				secureToken = secureArray.getString("token");
			} catch (JSONException e) {
				Log.e(TAG, "secure token error. e");
				return state;
			}
		}
		Log.d(TAG, "douOperation:setoken");
		if (secureToken.length() == 0) {
			return state;
		}
		// The double amount is narrowed to float for the request, so 0.1 is sent as the nearest
		// float, about 0.100000001.
		JSONObject result = AccountHttp.addFreeDou(context, userJid, product_id, type, (float) dou_amount, secureToken,
				s_accountModel.sessionId);
		Log.d(TAG, "douOperation:result");
		if (result == null) {
			return state;
		}
		try {
			// updateDataByC takes the balance first and then the column name. The forced reload
			// after it replaces the cached model so the new balance is visible.
			int dou = result.getInt("money");
			AccountDB.updateDataByC(context, dou, AccountColumnDef.C_ACCOUNT_DOU_AMOUNT);
			getAccountInfo(context, true);
			state = E_SUCESS;
		} catch (Exception e) {
			Log.e(TAG, "ruyid.e=" + e.toString());
		}
		return state;
	}

	/**
	 * 解绑手机
	 * 
	 * @param context
	 * @param user_jid
	 * @param mobile
	 * @return
	 */
	public int unBindPhone(Context context, String user_jid, String mobile) {
		// Succeeds only when the response header's resultDesc is exactly "success"; a null header
		// or any other text gives E_OTHER. The session comes from the cache, so an account must be
		// loaded first.
		int state = E_OTHER;
		ResponseJson result = AccountHttp.unBindPhone(context, user_jid, mobile, s_accountModel.sessionId);
		String s = result.head != null ? result.head.resultDesc : null;
		if (s != null && s.equals("success")) {
			state = E_SUCESS;
		}
		return state;
	}

	/**
	 * 绑定第三方账号
	 * 
	 * @param ctx
	 * @param userjid
	 * @param nickname
	 * @param thridKeyID
	 * @param openID
	 * @return
	 */
	public int bindThirdparty(Context ctx, String userjid, String nickname, String thridKeyID, String openID) {
		// Binds a third-party account to userjid. Head result 1 returns E_SUCESS and -4 returns
		// E_EXIST. Every other result, a null parse, or an exception returns E_OTHER. These server
		// codes differ from bindRuyiUser, where 2 means an existing binding.
		String url = AccountAPI.URL_ROOT + "Mobile/Account/thirdPartyBind";
		NewJsonUtil json = new NewJsonUtil();
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", userjid);// 如意账号
			body.put("type", thridKeyID);// 第三方类型
			body.put("nickname", nickname);// 第三方昵称
			body.put("account", openID);// 第三方账号值
			String data = json.generateRequest("bindThirdparty", "mid", "aid", "sid", "", body);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(ctx);
			String result = httpUtilities.getResultUsePost(list, url);
			ResponseJson body_result = json.parseResponseBody2Array(result);
			if (body_result != null) {
				if (body_result.head.result == 1) {
					return E_SUCESS;
				}
				if (body_result.head.result == -4) {
					return E_EXIST;
				}
			}
		} catch (JSONException e1) {
			Log.e(TAG, e1.toString());
		} catch (Exception e2) {
			Log.e(TAG, e2.toString());
		}
		return E_OTHER;
	}

	/**
	 * 删除消费记录
	 * 
	 * @param context
	 * @param userjid
	 * @param consume_id
	 * @return
	 */
	public int deleteConsume(Context context, String userjid, String consume_id) {
		// Uses the same success test as unBindPhone: only a resultDesc of "success" maps to
		// E_SUCESS.
		int state = E_OTHER;
		ResponseJson result = AccountHttp.deleteConsume(context, userjid, consume_id, s_accountModel.sessionId);
		String s = result.head != null ? result.head.resultDesc : null;
		if (s != null && s.equals("success")) {
			state = E_SUCESS;
		}
		return state;
	}

	/**
	 * 设置用户信息
	 * 
	 * @param context
	 * @param userJid
	 * @param nickname
	 * @param iconIndex
	 * @param mobile
	 * @param gender
	 * @return
	 */
	public int setAccountInfo(Context context, String userJid, String nickname, int iconIndex, String mobile, int gender) {
		// Sends the profile change with the cached session. On any non-null reply it updates the
		// local row matching userJid with the same four values, without inspecting the reply.
		// gender and iconIndex are stored as integers here, while login stores them from JSON as
		// strings. The cache is not reloaded, so getAccountInfo with forceUpdate true is needed to
		// see the new values.
		int state = E_OTHER;
		JSONObject result = AccountHttp.setAccountInfo(context, userJid, nickname, iconIndex, mobile, gender, s_accountModel.sessionId);
		Log.d(TAG, "setAccinfo");
		if (result != null) {
			ContentValues value = new ContentValues();
			value.put(AccountColumnDef.C_ACCOUNT_MOBILE, mobile);
			value.put(AccountColumnDef.C_ACCOUNT_NICKNAME, nickname);
			value.put(AccountColumnDef.C_ACCOUNT_GENDER, gender);
			value.put(AccountColumnDef.C_ACCOUNT_USER_ICON, iconIndex);
			context.getContentResolver().update(AccountDB.getAccountUri(context), value, AccountColumnDef.C_ACCOUNT_USERJID + " = ?", new String[] { userJid });
			state = E_SUCESS;
		}
		return state;
	}

	/**
	 * 改密码
	 * 
	 * @param context
	 * @param userjid
	 * @param oldpwd
	 * @param newPwd
	 * @return
	 */
	public int changePwd(Context context, String userjid, String oldpwd, String newPwd) {
		// Only head result 1 counts as success; a null response leaves E_OTHER.
		ResponseJson result = null;
		int state = E_OTHER;
		result = AccountHttp.changePwd(context, userjid, oldpwd, newPwd, s_accountModel.sessionId);
		if (result != null) {
			if (result.head.result == 1) {
				state = E_SUCESS;
			}
		}
		return state;
	}

	/**
	 * 上报手机通话时长、电量、短信和通话次数
	 * 
	 * @param ctx
	 * @param totalSecond
	 * @param leftbat
	 * @param msgCount
	 * @param callCount
	 * @return
	 */
	public int reportPhoneStatus(Context ctx, long totalSecond, int leftbat, int msgCount, int callCount) {
		// Checks the cache before doing anything else, returning E_OTHER without a network call
		// when no account is loaded.
		if (s_accountModel==null) {
			Log.e(TAG, "reportPhoneStatus, need login");
			return E_OTHER;
		}
		int state = E_OTHER;
		ResponseJson result = AccountHttp.reportPhoneStatus(ctx, s_accountModel.user_jid, totalSecond, leftbat, msgCount, callCount, s_accountModel.sessionId);
		if (result != null) {
			if (result.head.result == 1) {
				state = E_SUCESS;
			}
		}
		return state;
	}

	/***
	 * 用个推ID找回密码
	 * 
	 * @param context
	 * @param phonenum
	 * @param openid
	 * @param userjid
	 * @return
	 */
	public AccountModel getPwdByGetuiClientID(Context context, String phonenum, String openid, String userjid) {
		// Requests the password using the cached session. It returns null for a missing response
		// or body, a head result other than 1, or a JSON error. Otherwise it returns a model with
		// only user_jid and password, taken from the first array element.
		ResponseJson res = AccountHttp.getPassWord(context, phonenum, openid, userjid, s_accountModel.sessionId);
		Log.d(TAG, "getPWD");
		if (res == null || res.body == null || res.head.result != 1) {
			return null;
		}
		try {
			JSONObject body = ((JSONArray) res.body).getJSONObject(0);
			AccountModel model = new AccountModel();
			model.user_jid = body.getString("user_jid");
			model.password = body.getString("pwd");
			return model;
		} catch (JSONException e) {
			Log.e(TAG, "getpwd, json.e=" + e.toString());
		}
		return null;
	}

	/**
	 * 
	 * @param ctx
	 * @param thridKeyID
	 * @param openID
	 * @return 查询第三方是否绑定如意账号，如果绑定了，返回其密码
	 */
	public static AccountModel getPwdByThirdparty(Context ctx, String thridKeyID, String openID) {
		// Static because it needs no cached session; it asks which account a third-party key is
		// bound to. There are three outcomes: a model with user_jid and password for result 1, a
		// model whose user_jid is "" for result -5, and null otherwise. The null case includes a
		// null parse, a JSON error, and result 1 with missing fields. Callers therefore
		// distinguish not bound from failed by an empty user_jid versus null.
		String url = AccountAPI.URL_ROOT + "Mobile/Account/getPwdByThirdParty";
		NewJsonUtil json = new NewJsonUtil();
		JSONObject body = new JSONObject();
		try {
			body.put("type", thridKeyID);
			body.put("account", openID);
			String data = json.generateRequest("getPwdByThirdparty", "mid", "aid", "sid", "", body);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("data", data));
			HttpUtilities httpUtilities = new HttpUtilities(ctx);
			String result = httpUtilities.getResultUsePost(list, url);
			ResponseJson body_result = json.parseResponseBody2Object(result);
			Log.d(TAG, "getPWD byQQ:");
			if (body_result == null) {
				return null;
			}
			if (body_result.head.result == 1) {
				JSONObject bodyObj = (JSONObject) body_result.body;
				try {
					AccountModel temp = new AccountModel();
					temp.user_jid = bodyObj.getString("user_jid");
					temp.password = bodyObj.getString("pwd");
					return temp;
				} catch (JSONException e) {
					Log.e(TAG, "getpwd, json.e=" + e.toString());
				}
			} else if (body_result.head.result == -5) {// 没有绑定账号
				AccountModel temp = new AccountModel();
				temp.user_jid = "";
				return temp;
			}
		} catch (JSONException e1) {
			Log.e(TAG, e1.toString());
		} catch (Exception e2) {
			Log.e(TAG, e2.toString());
		}
		return null;
	}
}
