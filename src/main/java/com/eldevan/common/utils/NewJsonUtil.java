/*
 * Builds request JSON for a server and parses its replies. generateRequest wraps header fields and
 * a body object in an envelope with a fixed dataMode and digest, then returns the text, or null on
 * JSONException. The two parse methods copy the head's result code and session id into a new
 * ResponseJson and attach the body, as a JSONObject or a JSONArray, only for accepted result
 * codes. Any JSONException, from malformed text or a missing required key, makes a parse method
 * return null instead of a partly filled object.
 */
package com.eldevan.common.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: NewJsonUtil 
 * @Description: 获得操纵Json数据
 *
 */
public class NewJsonUtil {
	
	private static final String TAG = "JsonUtil";

	public NewJsonUtil() {
	
	}
	
	/**
	 * 
	 * @Title: generateRequest 
	 * @Description: 生成服务器请求JSON数据
	 * @param @param head_cmd
	 * @param @param head_mid
	 * @param @param head_actid
	 * @param @param head_sessionId
	 * @param @param head_sessionSign
	 * @param @param body
	 * @param @return
	 * @return String
	 * @throws
	 */
	public String generateRequest(final String head_cmd,
			final String head_mid, final String head_actid,
			final String head_sessionId, final String head_sessionSign,
			final JSONObject body){
		// Envelope shape:
		// {"head":{cmd,mid,actid,sessionId,sessionSign},"dataMode":"4","body":...,"digest":...};
		// with org.json, a null argument passed to put leaves that key out.
		JSONObject head = new JSONObject();
		JSONObject jobject = new JSONObject();
		String result = null;
		try {
			head.put("cmd", head_cmd);
			head.put("mid", head_mid);
			head.put("actid", head_actid);
			head.put("sessionId", head_sessionId);
			head.put("sessionSign", head_sessionSign);
			jobject.put("head",head);
			//dataMode
			jobject.put("dataMode", "4");
			jobject.put("body", body);
			jobject.put("digest", "123498213r9j3f9ij");
			// session credentials are kept out of the log
			Log.d(TAG, "request cmd:"+head_cmd);
			result = jobject.toString();
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
			return null;
		}
		
		return result;
		
	}
	
	/**
	 * 
	 * @Title: parse 
	 * @Description: 解析服务器返回的Json数据body部分转化为JSONObject
	 * @param @param jsonresult
	 * @param @return
	 * @return ResponseJson
	 * @throws
	 */
	public ResponseJson parseResponseBody2Object(final String jsonresult) {
		ResponseJson mResponseJson = null;
		try {
			mResponseJson = new ResponseJson();
			JSONObject jsonobject = new JSONObject(jsonresult);
			JSONObject temp = jsonobject.getJSONObject("head");
			// getInt and getString throw when the key is missing, so a head without result or
			// sessionId makes the method return null.
			mResponseJson.head.result = temp.getInt("result");
			mResponseJson.head.sessionId = temp.getString("sessionId");
			// A body object is required for SUCCESS (1) and WAIT_ANSWER (2), and if it is missing
			// the method returns null; every other code leaves body null, and an invalid session
			// is only logged.
			if (mResponseJson.head.result == ResponseJson.SUCCESS ||
					mResponseJson.head.result == ResponseJson.WAIT_ANSWER) {
				mResponseJson.body = jsonobject.getJSONObject("body");
			} else if (mResponseJson.head.result == ResponseJson.FAIL_SESSION_INVALID) {
				Log.e(TAG, "invalid session!!");
				mResponseJson.body = null;
			} else {
				mResponseJson.body = null;
			}

		} catch (JSONException e) {
			Log.d(TAG, "e1=" + e.toString());
			mResponseJson = null;
		}
		return mResponseJson;
	}
	
	public ResponseJson parseResponseBody2Array(final String jsonresult) {
		ResponseJson mResponseJson = null;
		try {
			mResponseJson = new ResponseJson();
			JSONObject jsonobject = new JSONObject(jsonresult);
			JSONObject temp = jsonobject.getJSONObject("head");
			mResponseJson.head.result = temp.getInt("result");
			// Unlike the object variant, this variant also requires resultDesc in the head.
			mResponseJson.head.resultDesc = temp.getString("resultDesc");
			mResponseJson.head.sessionId = temp.getString("sessionId");

			// Only SUCCESS reads the body array; WAIT_ANSWER and every other code leave body null.
			if (mResponseJson.head.result == ResponseJson.SUCCESS) {
				mResponseJson.body = jsonobject.getJSONArray("body");
			} else {
				mResponseJson.body = null;
			}

		} catch (JSONException e) {
			Log.d(TAG, "e1=" + e.toString());
			mResponseJson = null;
		}
		return mResponseJson;

	}

}
