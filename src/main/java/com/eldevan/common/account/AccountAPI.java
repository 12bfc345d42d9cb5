/*
 * Holds the server addresses, endpoint paths and request parameter names used for account,
 * download, app-store and advertisement calls. The server base comes from URLConfig.getServer()
 * once, when the class is initialised, and every absolute constant is built from it, so the base
 * stays the same for the life of the process. Most endpoint constants are paths relative to
 * URL_ROOT that a caller must put after it. The download, category-child, search and advertisement
 * constants already include URL_ROOT. Constants ending in "=" expect the caller to append the
 * query value.
 */
package com.eldevan.common.account;

import com.eldevan.common.constants.URLConfig;

/**
 * 账号相关接口及KEY等
 * 
 */
public class AccountAPI {

    /**
     * Must stay above URL_ROOT and URL_ROOT_DOWN, whose initialisers read it, because static
     * fields are initialised in the order they are written.
     */
    private static final String URL_SUPER_ROOT = URLConfig.getServer();

    /**
     * 接口根地址
     */
    public static final String URL_ROOT = URL_SUPER_ROOT + "/index.php/";

    /**
     * 上传文件根地址
     */
    public static final String URL_ROOT_DOWN = URL_SUPER_ROOT + "/Public/uploads/";

    /*************************** 账号相关接口 **********************************************/
    /** 登录到服务器 */
    public static final String ACCOUNT_LOGIN = "Mobile/Account/login";

    /** 根据注册相关信息到服务器注册并获取帐号 */
    public static final String ACCOUNT_REG_IMEI_MAC = "Mobile/Account/regAccoInfo";

    /** 根据注册相关信息到服务器注册并获取帐号 */
    public static final String ACCOUNT_REG_IMEI_MAC_WITH_NO_MOBILE = "Mobile/Account/registerAccount";

    /**
     * Relative path like the other "Mobile/" constants, so a caller puts URL_ROOT in front of it
     * before sending.
     */
    public static final String ACCOUNT_CHARGE = "Mobile/ProductBuy/changeMoney";

    /**
     * 申请使用充值功能时，获取机密token
     */
    public static final String ACCOUNT_GET_SECURE_TOKEN = "Mobile/ProductBuy/getSecretoken";

    /** 提交绑定用户信息 */
    public static final String ACCOUNT_SET_BIND = "Mobile/Account/setBind";

    /** 账号解除绑定 */
    public static final String ACCOUNT_UNBIND = "Mobile/account/cancelBind";

    /** 绑定第三方账号 */
    public static final String ACCOUNT_BIND_THIRD_ACCOUNT = "Mobile/Account/thirdPartyBind";

    /** 获取绑定用户 */
    public static final String ACCOUNT_GETBINDLIST = "Mobile/account/getChildBindInfo";

    /** 第三方登录注册 */
    public static final String ACCOUNT_THIRDPARTY_REG = "Mobile/Account/thirdPartyReg";

    /** 查找密码 账号安全校验 */
    public static final String ACCOUNT_VERIFY4PWD = "Mobile/Account/verifyInfo4GetPassword";

    /** 通过第三方账号获取密码 */
    public static final String ACCOUNT_GET_PWD_BY_THIRDPARTY = "Mobile/Account/getPwdByThirdParty";

    /** 账号修改密码 */
    public static final String ACCOUNT_CHANGE_PWD = "Mobile/Account/setPassword";

    /** 根据ID获取消费记录 */
    public static final String ACCOUNT_CONSUME_LIST = "Mobile/Account/getConsumReco";

    /** 删除消费记录 */
    public static final String ACCOUNT_CONSUME_DELETE = "Mobile/account/removeConsumeRecord";

    /** 删除消费记录 */
    public static final String ACCOUNT_REMOVE_CONSUME_RECORD = "Mobile/Account/removeConsumeRecord";

    /** 激活码激活 */
    public static final String ACCOUNT_MEMBER_ACTIVATE = "Mobile/ActiveCode/ActiveCode";

    /** 会员卡充值 */
    public static final String ACCOUNT_MEMBER_RECHARGE = "Mobile/account/recharge";

    /** 接口参数 */
    public static final String ACCOUNT_KEY_CLIENTID = "clientId";

    /**
     * These are request parameter names, not paths: the string value is the key that gets sent, so
     * changing it changes every request built with the constant, while renaming the constant
     * changes nothing on the wire.
     */
    public static final String ACCOUNT_KEY_USERJID = "userjid";

    public static final String ACCOUNT_KEY_PASSWORD = "password";

    public static final String ACCOUNT_KEY_NICKNAME = "nickname";

    /**
     * Parameter name, used the same way as the KEY constants above even though its constant name
     * lacks KEY.
     */
    public static final String ACCOUNT_MONEY = "money";

    /** 验证码 参数 */
    public static final String ACCOUNT_ACODE = "acode"; // 验证码

    /** 上报 手机状态 */
    public static final String ACCOUNT_REPORT_PHONESTATUS = "Mobile/Weixin/setPhoneInfo";

    /** 回复 微信 绑定 请求 */
    public static final String ACCOUNT_REPLY_WEIXIN_BINDSTATE = "Mobile/Weixin/deleteOrAgreeBindObj";

    /** 回复账号 绑定 请求 */
    public static final String ACCOUNT_REPLY_ACCOUNT_BINDSTATE = "Mobile/Account/setBindStatus";

    /** 设置账号信息 如账号昵称 */
    public static final String ACCOUNT_SETACCOUNTINFO = "Mobile/Account/setAccountInfo";

    /** 参数 */
    public static final String PHONE_IMEI = "imei";

    /**************************************************************************************
     * 下载地址部分
     **************************************************************************************/

    /** 手机软件 统一 下载地址 */
    public static final String URL_APK_DOWN = URL_ROOT + "mobile/Download/get?ptype=2&url=";

    /** 手机壁纸 统一 下载地址 */
    public static final String URL_WALLPAPER_DOWN = URL_ROOT + "mobile/Download/get?ptype=4&url=";

    /** 手机主题 统一 下载地址 */
    public static final String URL_THEME_DOWN = URL_ROOT + "mobile/Download/get?ptype=3&url=";

    /***************************************************************************************
     * Apk 相关接口
     **************************************************************************************/
    /** 获取推荐列表 */
    public static final String APP_RECOMMENDED = "Mobile/Apk/getRecommend";

    /** 获取类别 */
    public static final String APP_CATEGORY = "Mobile/Apk/getCategory";

    /** 获取子类别 */
    public static final String APP_CATEGORY_CHILD = URL_ROOT + "Mobile/Apk/getApk?catid=";

    /** 搜索接口 */
    public static final String APP_SEARCH = URL_ROOT + "Mobile/Apk/searchApk";

    /**
     * 广告接口
     */
    public static final String AD_URL = URL_ROOT + "Mobile/Advertisement/getAdv";

    /**
     * Already absolute, like AD_URL, and differs from it only in the last path segment, so neither
     * should get URL_ROOT added again.
     */
    public static final String NEW_AD_URL = URL_ROOT + "Mobile/Advertisement/getAdv2";
}
