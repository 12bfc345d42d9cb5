/*
 * Holds one user's account profile as public fields and derives a membership tier from spending
 * thresholds.
 */
package com.eldevan.common.account;

public class AccountModel{
	/**
	 * 0 普通用户
	 * 1 铂金
	 * 2 黄金
	 * 3 钻石
	 */
	public static final int TYPE_ACCOUNT_NEW=10, TYPE_ACCOUNT_LOGIN=11;
	
	public static final int COMMON_MEMBER=0, 
			PLATINUM_MEMBER=1, 
			GOLD_MEMBER=2, 
			DIAMOND_MEMBER=3;
	
	public static final int PLATINUM_MEMBER_MONEY = 160,
	GOLD_MEMBER_MONEY = 999,
	DIAMOND_MEMBER_MONEY = 1999;
	
	/**
	 * Compares money with the thresholds and stores both the amount and the tier. For example, 500
	 * falls in 160 to 998 and gives PLATINUM_MEMBER, while 1999 or more gives DIAMOND_MEMBER.
	 * Anything below 160, negatives included, stays COMMON_MEMBER.
	 */
	public int setLevel(int money){
		int level = COMMON_MEMBER;
		if(money >= PLATINUM_MEMBER_MONEY && money < GOLD_MEMBER_MONEY){
			level = PLATINUM_MEMBER;
		}else if(money >= GOLD_MEMBER_MONEY && money < DIAMOND_MEMBER_MONEY){
			level = GOLD_MEMBER;
		}else if(money >= DIAMOND_MEMBER_MONEY){
			level = DIAMOND_MEMBER;
		}
		expendamount = money;
		memberShipLev = level;
		return level;
	}
	
	public String user_jid, email, password, nickname, iconUrl,mobile, sessionId, idcard, third_id, third_key, bindstate;
	public int age, gender, care_jid;
	public int user_type = -1;
	public int dou_amount;
	public float height, weight;
	public long birthday,created,updated;
	
	public int expendamount;
	public int memberShipLev = 0;

	public int icon = -1;
}
