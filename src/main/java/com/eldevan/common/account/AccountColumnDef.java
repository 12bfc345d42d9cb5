/*
 * Names the columns of the account table and of the consumption-record table as string constants,
 * so queries, inserts and updates against the account provider all refer to the same columns.
 * AccountDB reads these names when it filters rows by user JID and when it copies a cursor row
 * into an AccountModel. Apart from _ID the fields are not final, so every reader sees whatever
 * value was last assigned to them.
 */
package com.eldevan.common.account;

/**
 * 账号数据库列定义
 * 
 */
public final class AccountColumnDef {
    /** 数据库主键ID */
    public static final String _ID = "_id";

    /** 账号用户JID */
    public static String C_ACCOUNT_USERJID = "user_jid";

    /** 密码 */
    public static String C_ACCOUNT_PWD = "password";

    /** 账号昵称 */
    public static String C_ACCOUNT_NICKNAME = "nickname";

    /** 用户图标 */
    public static String C_ACCOUNT_USER_ICON = "icon";

    /** 性别 */
    public static String C_ACCOUNT_GENDER = "gender";

    /** 关注的帐号 */
    public static String C_ACCOUNT_CAREJID = "care_jid";

    /** 年龄 */
    public static String C_ACCOUNT_AGE = "age";

    /** 身高 */
    public static String C_ACCOUNT_HEIGHT = "height";

    /** 体重 */
    public static String C_ACCOUNT_WEIGHT = "weight";

    /** 生日 */
    public static String C_ACCOUNT_BIRTH = "birthday";

    /** 身份证号 */
    public static String C_ACCOUNT_IDCARD = "idcard";

    /** 手机 */
    public static String C_ACCOUNT_MOBILE = "mobile";

    /** 邮箱 */
    public static String C_ACCOUNT_EMAIL = "email";

    /** 注册时间 */
    public static String C_ACCOUNT_CREATED = "created";

    /**
     * Read back by AccountDB.updateAccountFromDB as text and parsed into an int; a null or empty
     * cell leaves the model's updated field as it was.
     */
    public static String C_ACCOUNT_UPDATE = "updated";

    /** 会话ID */
    public static String C_ACCOUNT_SESSIONID = "sessionId";

    /** 绑定状态 */
    public static String C_ACCOUNT_BINDSTATE = "bindstate";

    /** 账号类型 */
    public static String C_ACCOUNT_USER_TYPE = "user_type";

    /** 豆余额 */
    public static String C_ACCOUNT_DOU_AMOUNT = "dou_amount";

    /** 会员等级 */
    public static String C_ACCOUNT_MEMBERSHIPLEV = "memberShipLev";

    /** 累计金额 */
    public static String C_ACCOUNT_EXPENDAMOUNT = "expendamount";

    public static String C_ACCOUNT_ICON_URL = "iconUrl";

    /**
     * Third-party identity columns; updateAccountFromDB copies both as plain strings with no
     * parsing.
     */
    public static String C_ACCOUNT_THIRD_ID = "third_id";

    public static String C_ACCOUNT_THIRD_KEY = "third_key";

    // 消费记录的表字段

    /** 主键 */
    public static String C_CONSUME_ID = "consume_id";

    /** 对应的user_jid */
    public static String C_CONSUME_USERJID = "consume_ujid";

    /** 消费类型 */
    public static String C_CONSUME_TYPE = "consume_type";

    /** 商品ID */
    public static String C_CONSUME_PRODUCT_ID = "consume_product_id";

    /** 商品名字 */
    public static String C_CONSUME_PRODUCT_NAME = "consume_product_name";

    /** 消费的时间 */
    public static String C_CONSUME_TIME = "consume_time";

    /** 商品消费金额 */
    public static String C_CONSUME_PRODUCT_PRICE = "consume_money";
}
