/*
 * Holds a parsed server reply: result-code constants, a header with result, description, session
 * id and mid, and a body typed as Object so it can hold a JSONObject or a JSONArray.
 */
package com.eldevan.common.utils;

public class ResponseJson {

	/**
	* @Description:  1 , 成功
	* <p>
	*    0 , 失败
	*/  
	public static final int SUCCESS = 1;
	public static final int WAIT_ANSWER = 2;
	public static final int FAIL = 0;
	public static final int REFUSE= 2;
	public static final int EXIST = -4;
	public static final int NOT_EXIST = -5;
	public static final int FAIL_SESSION_INVALID = -6;
	
	
	public class Header {
		public int result;
		public String resultDesc;
		public String sessionId;
		public String mid;
	}

	public Header head = new Header();
	public Object body;

}
