/*
 * Checks NewJsonUtil's request builder and its two reply parsers against literal JSON. The output
 * of generateRequest is parsed back to check each head field, the body, and the dataMode and
 * digest strings. The parsers are given replies that differ in result code, body type and missing
 * fields, and also text that is not JSON.
 */
package com.eldevan.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewJsonUtilTest {
	private final NewJsonUtil util = new NewJsonUtil();

	@Test
	public void requestEnvelopeCarriesHeadBodyDataModeAndDigest() throws Exception {
		JSONObject request = new JSONObject(util.generateRequest("login", "mid", "aid", "sid", "sign", new JSONObject().put("k", 1)));
		JSONObject head = request.getJSONObject("head");
		assertEquals("login", head.getString("cmd"));
		assertEquals("mid", head.getString("mid"));
		assertEquals("aid", head.getString("actid"));
		assertEquals("sid", head.getString("sessionId"));
		assertEquals("sign", head.getString("sessionSign"));
		// Both dataMode and digest are compared as strings, not numbers.
		assertEquals("4", request.getString("dataMode"));
		assertEquals(1, request.getJSONObject("body").getInt("k"));
		assertEquals("123498213r9j3f9ij", request.getString("digest"));
	}

	@Test
	public void objectRepliesKeepTheBodyForSuccessAndWaitOnly() {
		ResponseJson ok = util.parseResponseBody2Object("{\"head\":{\"result\":1,\"sessionId\":\"s\"},\"body\":{\"a\":1}}");
		assertEquals("s", ok.head.sessionId);
		assertEquals(1, ((JSONObject) ok.body).optInt("a"));
		// Result 2 keeps the body just as result 1 does, while a result such as -6 keeps the head
		// but sets the body to null.
		assertEquals(JSONObject.class, util.parseResponseBody2Object("{\"head\":{\"result\":2,\"sessionId\":\"s\"},\"body\":{}}").body.getClass());
		ResponseJson fail = util.parseResponseBody2Object("{\"head\":{\"result\":-6,\"sessionId\":\"s\"},\"body\":{}}");
		assertEquals(-6, fail.head.result);
		assertNull(fail.body);
		// A body that is an array, a missing body, or text that is not JSON makes the whole parse
		// return null instead of a reply.
		assertNull(util.parseResponseBody2Object("{\"head\":{\"result\":1,\"sessionId\":\"s\"},\"body\":[]}"));
		assertNull(util.parseResponseBody2Object("{\"head\":{\"result\":1}}"));
		assertNull(util.parseResponseBody2Object("<html>not json</html>"));
	}

	@Test
	public void arrayRepliesNeedResultDescAndKeepTheBodyForSuccessOnly() {
		ResponseJson ok = util.parseResponseBody2Array("{\"head\":{\"result\":1,\"resultDesc\":\"success\",\"sessionId\":\"s\"},\"body\":[{}]}");
		assertEquals("success", ok.head.resultDesc);
		assertEquals(1, ((JSONArray) ok.body).length());
		// Unlike the object parser, this one drops the body for result 2, and a head without
		// resultDesc makes it reject the whole reply.
		assertNull(util.parseResponseBody2Array("{\"head\":{\"result\":2,\"resultDesc\":\"wait\",\"sessionId\":\"s\"},\"body\":[]}").body);
		assertNull(util.parseResponseBody2Array("{\"head\":{\"result\":1,\"sessionId\":\"s\"},\"body\":[]}"));
		assertNull(util.parseResponseBody2Array("not json"));
	}
}
