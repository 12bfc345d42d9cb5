package com.eldevan.common.account;

/**
 * One bind relation with a peer account or a Weixin user.
 */
public class BindshipModel {
	public String peer_nickname;
	public int bindType, bindUserJidOrWexinId, bindStatus, positive, iconResLocal;
}
