/*
 * Stores and loads the signed-in account and the list of bind relationships. getAccountUri picks
 * the provider URI from the app's own package name and from whether a second package is installed;
 * when it returns null, account data falls back to one comma-joined SharedPreferences entry.
 * saveAccount2Provider checks for an existing row by user JID, then updates or inserts, and
 * updateAccountFromDB reads the first provider row back into an AccountModel. Bind relationships
 * are kept only in SharedPreferences, as comma-separated records each ended by a semicolon.
 */
package com.eldevan.common.account;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.eldevan.common.downloadmgr.tool.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountDB {
    private final static String TAG = AccountDB.class.getSimpleName();

    // 用于账号在共享参数中存储的定义
    private final static String ACCOUNT_PREFERENCE = "account_preference";

    /**
     * Used as both the preferences file name and the key inside it for the fallback account entry.
     */
    private final static String ACCOUNT_PREFERENCE_KEY = "account_key";

    /**
     * Opened with MODE_MULTI_PROCESS by both bind-list methods, so every process using this file
     * reads the same list.
     */
    public static final String SHARED_PREFERENCE_FILE = "family_ship";

    /**
     * Its value is the whole bind list in one string, e.g. "nick,1001,1,0,5,1;" for a single
     * record.
     */
    public static final String PR_BINDSHIP_LIST = "family_ship_list";

    /**
     * 获取 账号信息 的 URI
     * 
     * @param context
     * @return URI
     */
    public static Uri getAccountUri(Context context) {
        // The app's own package is checked first, so the CHILDEND URI wins even when the other
        // package is installed; otherwise PARENT is used when this app is that package or that
        // package is on the device. Since installation can change while the app runs, two calls
        // can return different URIs.
        String packgeName = context.getPackageName();
        if (packgeName.equals("com.eldevan.childend")) {
            return AccountProvider.URI_ACCOUNT_CHILDEND;
        } else if (packgeName.equals("com.calnonor.qlauncher") || DownloadUtils.isPackageInstalled(context, "com.calnonor.qlauncher")) {
            return AccountProvider.URI_ACCOUNT_PARENT;
        }

        // Null is the signal the callers here use to pick a fallback: SharedPreferences for save
        // and load, a logged error for updateDataByC.
        return null;
    }

    /**
     * 获取 消费记录 的 URI
     * 
     * @param context
     * @return
     */
    public static Uri getAccountConsumeUri(Context context) {
        // Runs the same package checks as getAccountUri, so for the same package state both
        // methods return CHILDEND, both return PARENT, or both return null.
        String packgeName = context.getPackageName();
        if (packgeName.equals("com.eldevan.childend")) {
            return AccountProvider.URI_CONSUM_CHILDEND;
        } else if (packgeName.equals("com.calnonor.qlauncher") || DownloadUtils.isPackageInstalled(context, "com.calnonor.qlauncher")) {
            return AccountProvider.URI_CONSUM_PARENT;
        }

        return null;
    }

    /**
     * 保存账号信息到 SharedPreference
     * 
     * @param context
     * @param user_jid
     * @param sessionId
     * @param nickname
     * @param icon
     */
    public static void saveAccount2SharedPreference(Context context, String user_jid, String sessionId, String nickname, String icon) {
        // Writes four fields, each followed by a comma, e.g. ("u1","s1","nick","3") becomes
        // "u1,s1,nick,3,"; a null argument is written as the text "null". commit() writes the
        // value before it returns.
        SharedPreferences sharedPreferences = context.getSharedPreferences(ACCOUNT_PREFERENCE_KEY,
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(
                ACCOUNT_PREFERENCE_KEY,
                user_jid + "," + sessionId + "," + nickname + "," + icon + ",").commit();
    }

    /**
     * 从SharedPreference里获取账号信息
     * 
     * @param context
     * @return
     */
    public static AccountModel getAccountFromSharedPreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ACCOUNT_PREFERENCE_KEY,
                Context.MODE_PRIVATE);
        // The empty default means nothing has been saved yet, and that is reported as null.
        String account_info = sharedPreferences.getString(ACCOUNT_PREFERENCE_KEY, "");

        if (account_info.length() == 0) {
            return null;
        } else {
            // split drops the empty piece after the final comma, so a well-formed entry gives
            // exactly four parts. An empty icon ("u1,s1,nick,,") gives three, and so does a field
            // that adds a comma; either way the entry is cleared below.
            String[] user_info = account_info.split(",");
            if (user_info != null && user_info.length == 4) {
                AccountModel account_model = new AccountModel();
                account_model.user_jid = user_info[0];
                account_model.sessionId = user_info[1];
                account_model.nickname = user_info[2];
                try {
                    // A non-numeric icon, including the text "null", is ignored, and the model is
                    // still returned with no icon set here.
                    account_model.icon = Integer.valueOf(user_info[3]);
                } catch (Exception exception) {
                }
                return account_model;
            } else {
                // A malformed entry is erased, so later reads return null at once instead of
                // failing to parse the same text again.
                sharedPreferences.edit().putString(ACCOUNT_PREFERENCE_KEY, "").commit();
            }
        }

        return null;
    }

    /**
     * 保存账号信息 到 content provider,如果没有可用的 provider,则保存到SharedPreference中
     * 
     * @param context
     * @param values
     * @param user_jid
     * @param sessionId
     *            该函数会通过 user_jd判断数据是否存在, 如果存在则进行更新;如果不存在,则进行插入
     * @return -1 成功, -2 失败
     */
    public static int saveAccount2Provider(Context context, ContentValues values, String user_jid, String sessionId) {
        Uri account_uri = getAccountUri(context);

        /*
         * 没有可用的 URI 时,保存到 共享参数
         */
        if (account_uri == null) {
            // In this branch only nickname and icon are taken from values; every other column in
            // values is dropped.
            saveAccount2SharedPreference(context, user_jid, sessionId, values.getAsString(AccountColumnDef.C_ACCOUNT_NICKNAME),
                    values.getAsString(AccountColumnDef.C_ACCOUNT_USER_ICON));
            return AccountController.E_SUCESS;
        }

        /*
         * 判断是否存在,存在,则直接更新,不存在,则直接插入
         */
        boolean user_exists = checkUserExist(context, user_jid);

        // checkUserExist also reports false when its query throws, so a failed lookup leads to an
        // insert, not an update.
        if (user_exists == true) {
            // Only rows matching user_jid are updated. If no row changes, for example because the
            // row vanished after the existence check, the result is E_OTHER.
            int result = context.getContentResolver().update(account_uri, values,
                    AccountColumnDef.C_ACCOUNT_USERJID + " = ?",
                    new String[] { user_jid });

            if (result > 0) {
                return AccountController.E_SUCESS;
            } else {
                return AccountController.E_OTHER;
            }

        } else {
            // insert returns null when the provider rejects the row, which becomes E_OTHER; any
            // non-null URI counts as success.
            Uri result_uri = context.getContentResolver().insert(account_uri, values);
            Log.d(TAG, "---active--result =" + "insert: uri=" + result_uri);
            if (result_uri == null) {
                return AccountController.E_OTHER;
            }
        }
        return AccountController.E_SUCESS;
    }

    /**
     * 检查账号是否已经存在于数据库中
     * 
     * @param context
     * @param user_jid
     * @return true：账号存在。 false：账号不存在
     */
    private static boolean checkUserExist(Context context, String user_jid) {
        // Starts false, so a null URI, a null cursor, an empty result or an exception all report
        // the user as absent.
        boolean ret = false;
        String where = AccountColumnDef.C_ACCOUNT_USERJID + "=? ";

        String[] whereArgs = new String[1];
        whereArgs[0] = user_jid;

        Cursor cursor = null;

        Uri account_uri = getAccountUri(context);

        if (account_uri != null) {
            try {
                cursor = context.getContentResolver().query(account_uri, null, where, whereArgs, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {

                        ret = true;

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally frees the cursor on the success path and on the exception
                // path alike.
                if (cursor != null) {
                    cursor.close();

                    cursor = null;
                }
            }

        }

        return ret;
    }

    /**
     * 功能描述：从SharedPreference或者Provider中获取账号,如果没有账号记录,则返回NULL
     * 
     * @return
     */
    public synchronized static AccountModel updateAccountFromDB(Context context) {
        // The method is synchronized on the class, so callers in this process read one at a time.
        // The cursor is declared outside try so that finally can close it.
        Cursor cursor = null;
        try {
            Uri account_uri = getAccountUri(context);
            if (account_uri == null) {
                // Without a provider, the fallback entry supplies only user JID, session ID,
                // nickname and icon.
                return getAccountFromSharedPreference(context);
            }
            // The query has no selection, and only the first row is read, so that row is taken as
            // the account.
            cursor = context.getContentResolver().query(account_uri, null, null, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    AccountModel account_info = new AccountModel();
                    account_info.user_jid = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_USERJID));
                    account_info.nickname = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_NICKNAME));

                    // Numeric columns kept as text are parsed with Integer.valueOf. A null or
                    // empty cell leaves the model field as it was, but a non-numeric cell throws
                    // NumberFormatException, which the outer catch turns into a null result.
                    String value_tmp = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_USER_ICON));
                    if (value_tmp != null && value_tmp.length() > 0) {
                        account_info.icon = Integer.valueOf(value_tmp);
                    }

                    value_tmp = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_GENDER));
                    if (value_tmp != null && value_tmp.length() > 0) {
                        account_info.gender = Integer.valueOf(value_tmp);
                    }

                    // This column, like user_type, memberShipLev and expendamount, is read with
                    // getInt directly, without the empty check the text-parsed fields get.
                    account_info.dou_amount = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_DOU_AMOUNT));

                    value_tmp = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_AGE));
                    if (value_tmp != null && value_tmp.length() > 0) {
                        account_info.age = Integer.valueOf(value_tmp);
                    }

                    value_tmp = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_HEIGHT));
                    if (value_tmp != null && value_tmp.length() > 0) {
                        account_info.height = Integer.valueOf(value_tmp);
                    }

                    value_tmp = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_WEIGHT));
                    if (value_tmp != null && value_tmp.length() > 0) {
                        account_info.weight = Integer.valueOf(value_tmp);
                    }

                    value_tmp = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_BIRTH));
                    if (value_tmp != null && value_tmp.length() > 0) {
                        account_info.birthday = Integer.valueOf(value_tmp);
                    }

                    account_info.idcard = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_IDCARD));

                    account_info.mobile = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_MOBILE));

                    account_info.email = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_EMAIL));

                    value_tmp = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_CREATED));
                    if (value_tmp != null && value_tmp.length() > 0) {
                        account_info.created = Integer.valueOf(value_tmp);
                    }
                    value_tmp = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_UPDATE));
                    if (value_tmp != null && value_tmp.length() > 0) {
                        account_info.updated = Integer.valueOf(value_tmp);
                    }

                    account_info.password = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_PWD));
                    account_info.user_type = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_USER_TYPE));
                    account_info.third_id = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_THIRD_ID));
                    account_info.third_key = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_THIRD_KEY));
                    account_info.sessionId = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_SESSIONID));

                    account_info.memberShipLev = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_MEMBERSHIPLEV));
                    account_info.expendamount = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_EXPENDAMOUNT));
                    // Returning inside try still runs finally, so the cursor is closed before the
                    // model reaches the caller.
                    return account_info;
                }

            return null;
        } catch (Exception e) {
            // Any exception, including a parse failure above, ends in the null return after the
            // cursor is closed.
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return null;
    }

    /**
     * 功能描述：根据 对应的 colum 更新对应的值
     * 
     * @param context
     * @param content
     * @param key
     */
    public static void updateDataByC(Context context, String content, String key) {
        // The update has no selection, so the value goes into this column of every row the
        // provider holds; the count of changed rows is discarded.
        ContentValues values = new ContentValues();
        values.put(key, content);
        Uri account_uri = getAccountUri(context);
        if (account_uri != null) {
            context.getContentResolver().update(account_uri, values, null, null);
        } else {
            Log.e(TAG, "not uri. db not supported");
        }
    }

    /**
     * 功能描述：根据 对应的 colum 更新对应的值 为 int
     * 
     * @param context
     * @param amount
     * @param key
     */
    public static void updateDataByC(Context context, int amount, String key) {
        // Same as the String overload except that the value is stored as an int.
        ContentValues values = new ContentValues();
        values.put(key, amount);
        Uri account_uri = getAccountUri(context);
        if (account_uri != null) {
            context.getContentResolver().update(account_uri, values, null, null);
        } else {
            Log.e(TAG, "not uri. db not supported");
        }
    }

    /*
     * 功能描述： 保存 绑定的 共享 关系到 共享参数
     */
    public static void saveBindShipToShared(Context context, List<BindshipModel> list) {
        // With MODE_MULTI_PROCESS the platform reloads the file when another process has changed
        // it, so the processes sharing it see each other's writes.
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_FILE, Context.MODE_MULTI_PROCESS);

        if (list != null && list.size() != 0) {
            StringBuffer buffer = new StringBuffer();
            BindshipModel one_bindship = null;
            for (int i = 0; i < list.size(); i++) {

                one_bindship = list.get(i);

                // Each record is six comma-separated fields ended by ';', e.g. nickname "nick", id
                // 1001, type 1, status 0, icon 5, positive 1 gives "nick,1001,1,0,5,1;".
                // getBindshipList needs exactly six fields, so a nickname containing ',' or ';'
                // yields a record it skips.
                buffer.append(one_bindship.peer_nickname).append(",").append(one_bindship.bindUserJidOrWexinId)
                        .append(",").append(one_bindship.bindType)
                        .append(",").append(one_bindship.bindStatus)
                        .append(",").append(one_bindship.iconResLocal)
                        .append(",").append(one_bindship.positive)
                        .append(";");// ; 作为结束符
            }

            sharedPreferences.edit().putString(PR_BINDSHIP_LIST, buffer.toString()).commit();

        } else {
            // A null or empty list stores an empty string, which getBindshipList turns into an
            // empty list.
            sharedPreferences.edit().putString(PR_BINDSHIP_LIST, "").commit();
        }
    }

    /*
     * 功能描述： 获取保存的 关系列表
     */
    public static List<BindshipModel> getBindshipList(Context context) {
        // A list is always returned, empty when nothing is stored or nothing parses, so callers
        // need no null check.
        List<BindshipModel> users = new ArrayList<BindshipModel>();

        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_FILE, Context.MODE_MULTI_PROCESS);
        String record = sharedPreferences.getString(PR_BINDSHIP_LIST, "");
        Log.d("bind", "---record---record=" + record);
        if (record == null || record.length() == 0) {
            return users;
        }

        // split drops the empty piece after the last ';', so "a;b;" gives two records.
        String[] userList = record.split(";");
        Log.d("bind", "---getBindshipList---userList=" + userList);

        if (userList != null) {
            Log.d("bind", "---getBindshipList---userList.length=" + userList.length);
            for (int i = 0; i < userList.length; i++) {
                String[] userinfos = userList[i].split(",");
                Log.d("bind", "---getBindshipList---userinfos.length=" + userinfos.length);

                // Records without exactly six fields are skipped without a log of the failure.
                if (userinfos != null && userinfos.length == 6) {
                    BindshipModel model = new BindshipModel();
                    model.peer_nickname = userinfos[0];
                    // Parse errors here are not caught: a non-numeric id, type, status, icon or
                    // positive field throws NumberFormatException out of this method, and the
                    // stored list is left unchanged.
                    model.bindUserJidOrWexinId = Integer.parseInt(userinfos[1]);
                    model.bindType = Integer.valueOf(userinfos[2]);
                    model.bindStatus = Integer.valueOf(userinfos[3]);
                    model.iconResLocal = Integer.valueOf(userinfos[4]);
                    model.positive = Integer.valueOf(userinfos[5]);

                    Log.d("bind",
                            "---getBindshipList---model.peer_nickname=" + model.peer_nickname + "\n" +
                                    "model.bindUserJidOrWexinId=" + model.bindUserJidOrWexinId + "\n" +
                                    "model.bindType=" + model.bindType + "\n" +
                                    "model.bindStatus=" + model.bindStatus + "\n" +
                                    "model.iconResLocal=" + model.iconResLocal + "\n" +
                                    "model.positive=" + model.positive + "\n"
                    );

                    users.add(model);
                }

            }
        }

        if (users.size() == 0) {
            // Clears the unreadable list. This is reached only when the stored text was non-empty
            // but no record parsed.
            sharedPreferences.edit().putString(PR_BINDSHIP_LIST, "").commit();
        }

        return users;
    }
}
