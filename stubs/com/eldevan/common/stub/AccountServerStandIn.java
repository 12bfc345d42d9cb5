/*
 * STAND-IN: a plain in-memory replacement for the account server (sign-in and billing) that
 * AccountHttp and AccountController talk to. The real service can't be had here. The tests and
 * the library's example start it in-process on the port of the "eldevan.server" setting, on this
 * machine. It serves every path those classes post to under /index.php/ (case-insensitively),
 * reads the form field "data" (NewJsonUtil's envelope) and answers
 * {"head":{"result","resultDesc","sessionId"},"body"}. Billing answers unpaid until a test's own
 * call to setPaid(true); the activation code always refuses; consume records come only from a
 * test's own call to addConsume.
 */
package com.eldevan.common.stub;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.constants.URLConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountServerStandIn {
	private static final int SUCCESS = 1, EXISTS = 2, FAIL = 0, EXIST = -4, NOT_EXIST = -5;
	private static final int BIND_ACCOUNT = 1, BIND_WEIXIN = 2;
	private static AccountServerStandIn sRunning;

	private static class Account {
		String jid, password, mobile = "", nickname = "", clientId = "", token;
		int dou, type, icon = -1, gender, expendamount;
	}

	/** A bind request between two accounts (from, to), or a Weixin user's (weixinId) with an account. */
	private static class Bind {
		String from, to, nickname;
		int type, weixinId, status;
	}

	private static class Consume {
		long id;
		String jid, time;
		int productId, productType, price;
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, String> thirdParty = new HashMap<String, String>();
	private final List<Bind> binds = new ArrayList<Bind>();
	private final List<Consume> consumes = new ArrayList<Consume>();
	private final List<JSONObject> phoneReports = new ArrayList<JSONObject>();
	private final Random random = new Random();
	private int nextJid = 100001;
	private long nextConsumeId = 1;
	private boolean paid;

	/** Starts the stand-in on the port that URLConfig points at, once; later calls return it. */
	public static synchronized AccountServerStandIn start() throws IOException {
		if (sRunning == null) {
			AccountServerStandIn standIn = new AccountServerStandIn();
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(URLConfig.getServer()).getPort()), 0);
			server.createContext("/", standIn::handle);
			server.start();
			sRunning = standIn;
		}
		return sRunning;
	}

	/** Billing: only a test's own call sets it paid. */
	public synchronized void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** A consume record of the account, as a test's own call adds it; returns its id. */
	public synchronized long addConsume(String jid, int productId, int productType, int price) {
		Consume c = new Consume();
		c.id = nextConsumeId++;
		c.jid = jid;
		c.productId = productId;
		c.productType = productType;
		c.price = price;
		c.time = "2026-01-0" + (c.id % 9 + 1) + " 10:00:00";
		consumes.add(c);
		return c.id;
	}

	/** A Weixin user's bind request to the account, as a test's own call adds it. */
	public synchronized void addWeixinBindRequest(String jid, int weixinId, String nickname) {
		Bind b = new Bind();
		b.type = BIND_WEIXIN;
		b.to = jid;
		b.weixinId = weixinId;
		b.nickname = nickname;
		binds.add(b);
	}

	public synchronized List<JSONObject> getPhoneReports(String jid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject report : phoneReports) {
			if (jid.equals(report.optString("userjid"))) {
				list.add(report);
			}
		}
		return list;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String reply = null;
		try {
			String path = exchange.getRequestURI().getPath().toLowerCase(Locale.US);
			String data = null;
			for (String field : read(exchange.getRequestBody()).split("&")) {
				String[] pair = field.split("=", 2);
				if (pair.length == 2 && URLDecoder.decode(pair[0], "UTF-8").equals("data")) {
					data = URLDecoder.decode(pair[1], "UTF-8");
				}
			}
			if (path.startsWith("/index.php/") && data != null) {
				JSONObject body = new JSONObject(data).optJSONObject("body");
				synchronized (this) {
					reply = answer(path.substring("/index.php/".length()), body == null ? new JSONObject() : body);
				}
			}
		} catch (JSONException e) {
			reply = null;
		}
		byte[] out = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, count);
		}
		return bytes.toString("UTF-8");
	}

	private static String reply(int result, String desc, String sessionId, Object body) throws JSONException {
		JSONObject head = new JSONObject().put("result", result).put("resultDesc", desc).put("sessionId", sessionId);
		JSONObject reply = new JSONObject().put("head", head);
		if (body != null) {
			reply.put("body", body);
		}
		return reply.toString();
	}

	private static String fail(String desc) throws JSONException {
		return reply(FAIL, desc, "", null);
	}

	private Account newAccount(String mobile, String clientId) {
		Account a = new Account();
		a.jid = String.valueOf(nextJid++);
		a.password = String.valueOf(100000 + random.nextInt(900000));
		a.mobile = mobile;
		a.clientId = clientId;
		accounts.put(a.jid, a);
		return a;
	}

	private Bind findAccountBind(String from, String to) {
		for (Bind b : binds) {
			if (b.type == BIND_ACCOUNT && b.from.equals(from) && b.to.equals(to)) {
				return b;
			}
		}
		return null;
	}

	private String answer(String path, JSONObject b) throws JSONException {
		Account a = accounts.get(b.optString("userjid"));
		String thirdKey = b.optString("type") + "/" + b.optString("account");
		switch (path) {
		case "mobile/account/regaccoinfo":
		case "mobile/account/registeraccount": {
			Account n = newAccount(b.optString("mobile"), b.optString("clientId"));
			JSONObject one = new JSONObject().put("userjid", n.jid).put("password", n.password).put("dou", n.dou).put("type", n.type);
			return reply(SUCCESS, "success", "", new JSONArray().put(one));
		}
		case "mobile/account/thirdpartyreg": {
			if (thirdParty.containsKey(thirdKey)) {
				return reply(EXIST, "exist", "", null);
			}
			Account n = newAccount("", b.optString("clientId"));
			n.nickname = b.optString("nickname");
			thirdParty.put(thirdKey, n.jid);
			return reply(SUCCESS, "success", "", new JSONObject().put("userjid", n.jid).put("password", n.password).put("dou", n.dou));
		}
		case "mobile/account/login": {
			if (a == null) {
				for (Account byMobile : accounts.values()) {
					if (byMobile.mobile.length() > 0 && byMobile.mobile.equals(b.optString("userjid"))) {
						a = byMobile;
					}
				}
			}
			if (a == null || !a.password.equals(b.optString("password"))) {
				return fail("wrong account or password");
			}
			a.clientId = b.optString("clientId", a.clientId);
			JSONObject body = new JSONObject().put("user_jid", a.jid).put("money", a.dou)
					.put("memberShipLev", new AccountModel().setLevel(a.expendamount)).put("expendamount", a.expendamount)
					.put("mobile", a.mobile).put("nickname", a.nickname).put("gender", a.gender).put("icon", a.icon);
			return reply(SUCCESS, "success", UUID.randomUUID().toString(), body);
		}
		case "mobile/account/setpassword":
			if (a == null || !a.password.equals(b.optString("oldpwd"))) {
				return fail("wrong password");
			}
			a.password = b.getString("password");
			return reply(SUCCESS, "success", "", new JSONArray());
		case "mobile/account/verifyinfo4getpassword":
			if (a == null || !a.clientId.equals(b.optString("clientId"))
					|| (a.mobile.length() > 0 && !a.mobile.equals(b.optString("mobile")))) {
				return fail("not verified");
			}
			return reply(SUCCESS, "success", "", new JSONArray().put(new JSONObject().put("user_jid", a.jid).put("pwd", a.password)));
		case "mobile/account/setaccountinfo":
			if (a == null) {
				return fail("no such account");
			}
			a.nickname = b.optString("nickname", a.nickname);
			a.mobile = b.optString("phone", a.mobile);
			a.icon = b.optInt("icon", a.icon);
			a.gender = b.optInt("gender", a.gender);
			return reply(SUCCESS, "success", "", new JSONObject().put("userjid", a.jid).put("nickname", a.nickname)
					.put("icon", a.icon).put("mobile", a.mobile).put("gender", a.gender));
		case "mobile/account/cancelbind":
			if (a == null || a.mobile.length() == 0 || !a.mobile.equals(b.optString("phone"))) {
				return fail("fail");
			}
			a.mobile = "";
			return reply(SUCCESS, "success", "", new JSONArray());
		case "mobile/account/setbind": {
			Account peer = accounts.get(b.optString("receiveUserjid"));
			if (a == null || peer == null || a == peer) {
				return fail("no such account");
			}
			if (findAccountBind(a.jid, peer.jid) != null || findAccountBind(peer.jid, a.jid) != null) {
				return reply(EXISTS, "exist", "", new JSONObject());
			}
			Bind bind = new Bind();
			bind.type = BIND_ACCOUNT;
			bind.from = a.jid;
			bind.to = peer.jid;
			binds.add(bind);
			return reply(SUCCESS, "success", "", new JSONObject());
		}
		case "mobile/account/setbindstatus": {
			Bind bind = findAccountBind(b.optString("userjid"), b.optString("receiveUserjid"));
			if (bind == null) {
				return fail("no such request");
			}
			if (b.optInt("agree") == 1) {
				bind.status = 1;
			} else {
				binds.remove(bind);
			}
			return reply(SUCCESS, "success", "", new JSONObject().put("status", bind.status));
		}
		case "mobile/weixin/deleteoragreebindobj":
			for (Iterator<Bind> it = binds.iterator(); it.hasNext();) {
				Bind bind = it.next();
				if (bind.type == BIND_WEIXIN && bind.to.equals(b.optString("userjid")) && bind.weixinId == b.optInt("weixinId")) {
					if (b.optInt("agree") == 1) {
						bind.status = 1;
					} else {
						it.remove();
					}
					return reply(SUCCESS, "success", "", new JSONObject().put("status", bind.status));
				}
			}
			return fail("no such request");
		case "mobile/account/getchildbindinfo": {
			JSONArray list = new JSONArray();
			String jid = b.optString("userjid");
			for (Bind bind : binds) {
				if (bind.type == BIND_WEIXIN && bind.to.equals(jid)) {
					list.put(new JSONObject().put("nickname", bind.nickname).put("type", bind.type).put("id", bind.weixinId)
							.put("status", bind.status));
				} else if (bind.type == BIND_ACCOUNT && (bind.from.equals(jid) || bind.to.equals(jid))) {
					Account peer = accounts.get(bind.from.equals(jid) ? bind.to : bind.from);
					list.put(new JSONObject().put("nickname", peer.nickname).put("type", bind.type).put("id", Integer.parseInt(peer.jid))
							.put("status", bind.status).put("action", bind.from.equals(jid) ? 1 : 0));
				}
			}
			return reply(SUCCESS, "success", "", list);
		}
		case "mobile/account/thirdpartybind":
			if (a == null) {
				return fail("no such account");
			}
			if (thirdParty.containsKey(thirdKey)) {
				return reply(EXIST, "exist", "", null);
			}
			thirdParty.put(thirdKey, a.jid);
			return reply(SUCCESS, "success", "", new JSONArray());
		case "mobile/account/getpwdbythirdparty": {
			Account bound = accounts.get(thirdParty.get(thirdKey));
			if (bound == null) {
				return reply(NOT_EXIST, "not bound", "", null);
			}
			return reply(SUCCESS, "success", "", new JSONObject().put("user_jid", bound.jid).put("pwd", bound.password));
		}
		case "mobile/account/getconsumreco": {
			JSONArray list = new JSONArray();
			for (Consume c : consumes) {
				if (c.jid.equals(b.optString("userjid"))) {
					list.put(new JSONObject().put("id", c.id).put("productId", String.valueOf(c.productId))
							.put("productPrice", c.price).put("productType", c.productType).put("consumpTime", c.time));
				}
			}
			return reply(SUCCESS, "success", "", list);
		}
		case "mobile/account/removeconsumerecord": {
			List<String> ids = Arrays.asList(b.optString("recordIdBunch").split(","));
			for (Iterator<Consume> it = consumes.iterator(); it.hasNext();) {
				Consume c = it.next();
				if (c.jid.equals(b.optString("userjid")) && ids.contains(String.valueOf(c.id))) {
					it.remove();
				}
			}
			return reply(SUCCESS, "success", "", new JSONArray());
		}
		case "mobile/weixin/setphoneinfo":
			if (a == null) {
				return fail("no such account");
			}
			phoneReports.add(b);
			return reply(SUCCESS, "success", "", new JSONArray());
		case "mobile/productbuy/getsecretoken":
			if (a == null) {
				return fail("no such account");
			}
			a.token = UUID.randomUUID().toString();
			return reply(SUCCESS, "success", "", new JSONObject().put("token", a.token));
		case "mobile/productbuy/changemoney":
			if (a == null || !paid || a.token == null || !a.token.equals(b.optString("secretToken"))) {
				return fail("unpaid");
			}
			a.token = null;
			a.dou += (int) Math.round(b.getDouble("money"));
			return reply(SUCCESS, "success", "", new JSONObject().put("money", a.dou));
		case "mobile/account/recharge":
			if (a == null || !paid) {
				return fail("unpaid");
			}
			a.dou += b.getInt("money");
			a.expendamount += b.getInt("money");
			return reply(SUCCESS, "success", "", new JSONObject().put("money", a.dou));
		case "mobile/activecode/activecode":
			return fail("refused");
		default:
			return null;
		}
	}
}
