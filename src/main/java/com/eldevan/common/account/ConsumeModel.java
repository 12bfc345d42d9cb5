/*
 * Holds one consume record; serverpk carries the id the server gave it.
 */
package com.eldevan.common.account;

/**
 * One consume record.
 */
public class ConsumeModel {
	public long serverpk;
	public String product_id, productName, time, userJid;
	public int product_type, productPrice;
}
