/*
 * Client-side calls to account, purchase, binding and phone-status endpoints, each a static method
 * that runs one POST synchronously and returns the parsed reply. Every method follows the same
 * path: fill a JSONObject body, wrap it with NewJsonUtil.generateRequest under a per-call name and
 * a session id, send it as a form field to AccountAPI.URL_ROOT plus a path, then parse the reply
 * with parseResponseBody2Object or parseResponseBody2Array. Calls share no state, since each
 * creates its own NewJsonUtil and HttpUtilities. Errors are logged and become a null return, or
 * nothing at all for the void recharge call.
 */
package com.eldevan.common.account;

import android.content.Context;
import android.util.Log;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.MyMD5;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountHttp {
	
	/**
	 * Log tag used by every catch block here, so failures from these account calls appear in the
	 * log under HttpUtilities rather than under this class's name.
	 */
	private static final String TAG = "HttpUtilities";
	
	/**
	 * Sends credentials and client id without a session, passing the literal "sid" in the session
	 * slot instead of a caller-supplied id. Returns the parsed object reply, or null if parsing
	 * yields null or any step throws.
	 */
	public static ResponseJson login(Context context, String userjid, String pwd, String clientID){
		String url = AccountAPI.URL_ROOT + "Mobile/Account/login";
		NewJsonUtil mNewJsonUtil = new NewJsonUtil();
		ResponseJson mResponseJson = null;
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", userjid);
			body.put("password", pwd);
			body.put("clientId", clientID);
			// The first argument names the call; "mid" and "aid" are passed as literals in every
			// method here, and the last string argument is always empty.
			String data = mNewJsonUtil.generateRequest("login", "mid", "aid", "sid", "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The whole request is sent as one form parameter named data, the same single key used
			// by every method in this class.
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities mHttpUtilities = new HttpUtilities(context);
			String result = mHttpUtilities.getResultUsePost(params, url); 
			
			Log.d("login", "result");
			mResponseJson = mNewJsonUtil.parseResponseBody2Object(result);
			// Both branches end in the same value, because a null parse result falls through to
			// the final return null.
			if(mResponseJson !=null){
				return mResponseJson;
			}
			
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}catch(Exception e){
			Log.d(TAG, "--active-----error="+e);
		}
		return null;
	}
	
	/**
	 * Requests the consumption records for userJid within an existing session; the reply goes
	 * through parseResponseBody2Array and that result, null included, is returned unchanged.
	 */
	public static ResponseJson getConsumeList(Context context, String userJid, String sessionId) {
		String url = AccountAPI.URL_ROOT + "Mobile/Account/getConsumReco";
		NewJsonUtil mNewJsonUtil = new NewJsonUtil();
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", userJid);
			String data = mNewJsonUtil.generateRequest("getConsumeList", "mid", "aid", sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities mHttpUtilities = new HttpUtilities(context);
			String result = mHttpUtilities.getResultUsePost(params, url); 
			
			Log.d("bill", "result");
			return mNewJsonUtil.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		return null;
	}
	
	/**
	 * Fetches a token for purchases and returns only the body of the parsed reply, so the caller
	 * gets a JSONObject rather than a ResponseJson.
	 */
	public static JSONObject getSecureToken(Context context, String userJid, String sessionId) {
		String url = AccountAPI.URL_ROOT + "Mobile/ProductBuy/getSecretoken";
		Log.d(TAG, "AccountHttp:url");
		NewJsonUtil mNewJsonUtil = new NewJsonUtil();
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", userJid);
			// sendTime carries an MD5 digest of the current formatted time, not the time itself,
			// so the value changes as the clock advances.
			String sendTime = MyMD5.getMD5(TimeUtil.getCurrentFormatTime());
			body.put("sendTime", sendTime);
			String data = mNewJsonUtil.generateRequest("getSecureToken", "mid", "aid", sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities mHttpUtilities = new HttpUtilities(context);
			String result = mHttpUtilities.getResultUsePost(params, url); 
			
			ResponseJson mResJson  = mNewJsonUtil.parseResponseBody2Object(result);
			if(mResJson != null){
				// If body holds something other than a JSONObject, the cast throws
				// ClassCastException, which the generic catch logs before returning null; a null
				// body is returned as null.
				return (JSONObject)mResJson.body;
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		return null;
	}
	
	/**
	 * Posts a product purchase to the changeMoney endpoint with a token the caller supplies. The
	 * key mapping is easy to miss: secureToken goes out as secretToken, product_id is sent as a
	 * String, and product_type and memberPrice keep their numeric types.
	 */
	public static JSONObject addFreeDou(Context context, String userJid, int product_id, int product_type, float memberPrice, String secureToken, String sessionId) {
		String url = AccountAPI.URL_ROOT + "Mobile/ProductBuy/changeMoney";
		NewJsonUtil mNewJsonUtil = new NewJsonUtil();
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", userJid);
			body.put("type", product_type);
			body.put("productId", String.valueOf(product_id));
			body.put("money", memberPrice);
			body.put("secretToken", secureToken);
			String data = mNewJsonUtil.generateRequest("addFreeDou", "mid", "aid", sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities mHttpUtilities = new HttpUtilities(context);
			String result = mHttpUtilities.getResultUsePost(params, url); 
			ResponseJson mResJson  = mNewJsonUtil.parseResponseBody2Object(result);
			if(mResJson != null){
				return (JSONObject)mResJson.body;
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		return null;
	}
	
	/**
	 * recordIdBunch is forwarded as one string without splitting or checking, so the format for
	 * several ids is set entirely by the caller.
	 */
	public static ResponseJson deleteConsume(Context context, String userjid, String recordIdBunch, String sessionId) {
		String url = AccountAPI.URL_ROOT + "Mobile/account/removeConsumeRecord";
		NewJsonUtil mNewJsonUtil = new NewJsonUtil();
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", userjid);
			body.put("recordIdBunch", recordIdBunch);
			String data = mNewJsonUtil.generateRequest("deleteConsume", "mid", "aid", sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities mHttpUtilities = new HttpUtilities(context);
			String result = mHttpUtilities.getResultUsePost(params, url); 
			
			return mNewJsonUtil.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		return null;
	}
	
	/**
	 * Both passwords are sent exactly as passed in, with the old one under oldpwd and the new one
	 * under password. This method does not transform either value, and the reply goes through the
	 * Array parser.
	 */
	public static ResponseJson changePwd(Context context, String userjid, String oldPwd, String newPwd, String sessionId) {
		String url = AccountAPI.URL_ROOT + "Mobile/Account/setPassword";
		NewJsonUtil mNewJsonUtil = new NewJsonUtil();
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", userjid);
			body.put("oldpwd", oldPwd);
			body.put("password", newPwd);
			String data = mNewJsonUtil.generateRequest("changePwd", "mid", "aid", sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities mHttpUtilities = new HttpUtilities(context);
			String result = mHttpUtilities.getResultUsePost(params, url); 
			
			return mNewJsonUtil.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		return null;
	}

	/**
	 * Field mapping differs from the Weixin variant below: peerJid, converted to a String, becomes
	 * userjid, and ruyi_id becomes receiveUserjid. The agree flag is sent as an int and its value
	 * is not checked here.
	 */
	public static JSONObject replyGeneralBindRequest(Context context, int agree, String ruyi_id, int peerJid, String sessionId)  {
		String url = AccountAPI.URL_ROOT + "Mobile/Account/setBindStatus";
		NewJsonUtil mNewJsonUtil = new NewJsonUtil();
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", String.valueOf(peerJid));
			body.put("agree", agree);
			body.put("receiveUserjid", ruyi_id);
			
			String data = mNewJsonUtil.generateRequest("replyGeneralBindRequest", "mid", "aid", sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities mHttpUtilities = new HttpUtilities(context);
			String result = mHttpUtilities.getResultUsePost(params, url); 
			
			ResponseJson mResJson  = mNewJsonUtil.parseResponseBody2Object(result);
			if(mResJson != null){
				return (JSONObject)mResJson.body;
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}catch(Exception e){
			// This branch logs a fixed message instead of the exception, so details of any
			// failure, including a ClassCastException from the body cast, do not reach the log.
			Log.e(TAG, "replyGeneralBindRequest   is null");
		}
		return null;
	}

	/**
	 * Here ruyi_id itself is sent as userjid and client_id goes out as weixinId, which places
	 * ruyi_id differently than replyGeneralBindRequest does. Returns the reply body, or null.
	 */
	public static JSONObject replyWeixinBindRequest(Context context, int agree, String ruyi_id, int client_id, String sessionId)  {
		String url = AccountAPI.URL_ROOT + "Mobile/Weixin/deleteOrAgreeBindObj";
		NewJsonUtil mNewJsonUtil = new NewJsonUtil();
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", ruyi_id);
			body.put("agree", agree);
			body.put("weixinId", client_id);
			
			String data = mNewJsonUtil.generateRequest("replyWeixinBindRequest", "mid", "aid", sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities mHttpUtilities = new HttpUtilities(context);
			String result = mHttpUtilities.getResultUsePost(params, url); 
			
			ResponseJson mResJson  = mNewJsonUtil.parseResponseBody2Object(result);
			if(mResJson != null){
				return (JSONObject)mResJson.body;
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}catch(Exception e){
			Log.e(TAG, "replyWeixinBindRequest   is null");
		}
		return null;
	}
	
	
	/**
	 * Every call sends all five profile fields, because the method has no way to leave one out.
	 * mobile is sent under phone and iconIndex under icon.
	 */
	public static JSONObject setAccountInfo(Context ctx, String userJid, String nickname, int iconIndex, String mobile, int gender, String sessionId){
		String url = AccountAPI.URL_ROOT + "Mobile/Account/setAccountInfo";
		NewJsonUtil mNewJsonUtil = new NewJsonUtil();
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", userJid);
			body.put("nickname", nickname);
			body.put("icon", iconIndex);
			body.put("phone", mobile);
			body.put("gender", gender);
			
			String data = mNewJsonUtil.generateRequest("setAccountInfo", "mid", "aid", sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities mHttpUtilities = new HttpUtilities(ctx);
			String result = mHttpUtilities.getResultUsePost(params, url); 
			
			ResponseJson mResJson  = mNewJsonUtil.parseResponseBody2Object(result);
			if(mResJson != null){
				return (JSONObject)mResJson.body;
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		return null;
	}

	/**
	 * Registers through a third-party identity without a session, using the "sid" literal as login
	 * does. openid travels as account and third_type as type, and the method returns the reply
	 * body or null on any failure.
	 */
	public static JSONObject thirdPartyReg(Context context, String nick, String third_type, String openid, String imei, String mac,String clientid,String appid)  {
		String url = AccountAPI.URL_ROOT + "Mobile/Account/thirdPartyReg";
		NewJsonUtil mNewJsonUtil = new NewJsonUtil();
		JSONObject body = new JSONObject();
		try {
			body.put("type", third_type);
			body.put("nickname", nick);
			body.put("account", openid);
			body.put("imei", imei);
			body.put("mac", mac);
			body.put("clientId",clientid);
			body.put("appId",appid);
			
			String data = mNewJsonUtil.generateRequest("thirdpartyreg", "mid", "aid", "sid", "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities mHttpUtilities = new HttpUtilities(context);
			String result = mHttpUtilities.getResultUsePost(params, url); 
			
			ResponseJson mResJson  = mNewJsonUtil.parseResponseBody2Object(result);
			if(mResJson != null){
				return (JSONObject) mResJson.body;
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		return null;
	}
	
	/**
	 * The call name given to generateRequest is getBindListFromServer, which differs from both
	 * this method's name and the getChildBindInfo endpoint path.
	 */
	public static ResponseJson getBindList(Context context, String ruyi_id, String sessionId){
		String url = AccountAPI.URL_ROOT + "Mobile/account/getChildBindInfo";
		NewJsonUtil mNewJsonUtil = new NewJsonUtil();
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", ruyi_id);
			String data = mNewJsonUtil.generateRequest("getBindListFromServer", "mid", "aid", sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities mHttpUtilities = new HttpUtilities(context);
			String result = mHttpUtilities.getResultUsePost(params, url); 
			
			return mNewJsonUtil.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		return null;
	}
	
	/**
	 * Sends the phone number, client id and user id for verification and returns the Array-parsed
	 * reply unchanged, null included.
	 */
	public static ResponseJson getPassWord(Context context, String phonenum,String clientid ,String userjid,String sessionId){
		String url = AccountAPI.URL_ROOT + "Mobile/Account/verifyInfo4GetPassword";
		NewJsonUtil mNewJsonUtil = new NewJsonUtil();
		JSONObject body = new JSONObject();
		try {
			body.put("mobile", phonenum);
			body.put("clientId", clientid);
			body.put("userjid",userjid);
			String data = mNewJsonUtil.generateRequest("getPassWord", "mid", "aid", sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities mHttpUtilities = new HttpUtilities(context);
			String result = mHttpUtilities.getResultUsePost(params, url); 
			
			return mNewJsonUtil.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		return null;
	}
	
	/**
	 * total is a long sent as usedTime, and leftbat goes out as batteryLeft. No unit conversion
	 * happens here, so the values go to the server exactly as the caller passes them.
	 */
	public static ResponseJson reportPhoneStatus(Context ctx, String userjid, long total, int leftbat, int msgCount, int callCount, String sessionId){
		String url = AccountAPI.URL_ROOT + "Mobile/Weixin/setPhoneInfo";
		NewJsonUtil mNewJsonUtil = new NewJsonUtil();
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", userjid);
			body.put("usedTime", total);
			body.put("batteryLeft", leftbat);
			body.put("msgCount", msgCount);
			body.put("callCount", callCount);
			
			String data = mNewJsonUtil.generateRequest("reportPhoneStatus", "mid", "aid", sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities mHttpUtilities = new HttpUtilities(ctx);
			String result = mHttpUtilities.getResultUsePost(params, url); 
			
			return mNewJsonUtil.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		return null;
	}

	/**
	 * The phone number and user id go to cancelBind, and the Array-parsed reply is returned as is.
	 */
	public static ResponseJson unBindPhone(Context context, String user_jid, String mobile, String sessionId){
		String url = AccountAPI.URL_ROOT + "Mobile/account/cancelBind";
		NewJsonUtil mNewJsonUtil = new NewJsonUtil();
		JSONObject body = new JSONObject();
		try {
			body.put("phone", mobile);
			body.put("userjid", user_jid);
			String data = mNewJsonUtil.generateRequest("unBindPhone", "mid", "aid", sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities mHttpUtilities = new HttpUtilities(context);
			String result = mHttpUtilities.getResultUsePost(params, url); 
			
			return mNewJsonUtil.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		return null;
	}

	/**
	 * The POST result is discarded and exceptions are only logged, so a caller cannot tell whether
	 * the recharge succeeded. money is an int here, unlike the float price in addFreeDou.
	 */
	public static void memberRecharge(Context context, String user_jid, int money, String sessionId){
		String url = AccountAPI.URL_ROOT + "Mobile/account/recharge";
		NewJsonUtil mNewJsonUtil = new NewJsonUtil();
		JSONObject body = new JSONObject();
		try {
			body.put("userjid", user_jid);
			body.put("money", money);
			
			String data = mNewJsonUtil.generateRequest("memberRecharge", "mid", "aid", sessionId, "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities mHttpUtilities = new HttpUtilities(context);
			mHttpUtilities.getResultUsePost(params, url); 
			
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Unlike most methods here, this returns the whole ResponseJson rather than its body, and its
	 * single catch also covers JSONException. mResJson stays null if anything before the parse
	 * throws, so a null return means either a failure or a parse that produced null.
	 */
	public static ResponseJson memberActivate(Context context,String userId,String imei,String acode,String sessionId){
		  String url = AccountAPI.URL_ROOT + "Mobile/ActiveCode/ActiveCode";
			 ResponseJson mResJson  = null ;
		  NewJsonUtil util = new NewJsonUtil();
		  JSONObject body = new JSONObject();
		  try {
		   body.put("userjid", userId);
		   body.put("acode", acode);
		   body.put("imei", imei);
		  
		   String data = util.generateRequest("memberActivate", "mid", "aid", sessionId, "", body);
		   
		   List<NameValuePair> params = new ArrayList<NameValuePair>();
		   params.add(new BasicNameValuePair("data", data));
		   HttpUtilities mHttpUtilities = new HttpUtilities(context);
		   String result = mHttpUtilities.getResultUsePost(params, url); 
		   
		   mResJson = util.parseResponseBody2Object(result);
		  }catch(Exception e){
		   Log.e(TAG, e.toString());
		  }
		  return mResJson;
		 }

}
