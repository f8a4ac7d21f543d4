package com.valderia.ui.utils;

import com.branelin.sdk.data.PreferenceKey;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.ui.info.LoginRecordInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The login records of the China login screens: the server's last logins on this device (online
 * params "last_login"), less those the player deleted here. A deleted record is that login (type,
 * name and time), so a later login with the same account lists it again.
 */
public class LoginRecordUtils {

    /** The records to show, in the server's order; null when the server sent none. */
    public static List<LoginRecordInfo> getLoginRecordInfoList() {
        List<OnlineParams.LastLoginParams> lastLogins = OnlineParams.getInstance().getLastLoginParamsList();
        if (lastLogins == null) {
            return null;
        }
        Set<String> deleted = new HashSet<>();
        JSONArray stored = deletedRecords();
        for (int i = 0; i < stored.length(); i++) {
            deleted.add(stored.optString(i));
        }
        List<LoginRecordInfo> records = new ArrayList<>();
        for (OnlineParams.LastLoginParams lastLogin : lastLogins) {
            LoginRecordInfo record = new LoginRecordInfo(lastLogin.getType(), lastLogin.getNickname(), lastLogin.getSecond());
            if (!deleted.contains(key(record))) {
                records.add(record);
            }
        }
        return records;
    }

    /** Hides these records from now on. */
    public static void markLoginRecordListDelete(List<LoginRecordInfo> records) {
        JSONArray deleted = deletedRecords();
        for (LoginRecordInfo record : records) {
            deleted.put(key(record));
        }
        PreferencesUtil.putString(AppUtils.getApp(), PreferenceKey.DELETE_LOGIN_RECORD_LIST, deleted.toString());
    }

    private static JSONArray deletedRecords() {
        try {
            return new JSONArray(PreferencesUtil.getString(AppUtils.getApp(), PreferenceKey.DELETE_LOGIN_RECORD_LIST, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static String key(LoginRecordInfo record) {
        return record.getType() + "|" + record.getNickname() + "|" + record.getSecond();
    }
}
