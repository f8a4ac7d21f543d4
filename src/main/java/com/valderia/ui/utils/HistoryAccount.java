/*
 * Keeps two newest-first lists of name and value pairs in preferences, one JSON array per key, and
 * hands them out as Item lists. Every write goes through save, which reads the stored array, drops
 * any entry with the same name, appends the new one and rewrites the whole string. Every read goes
 * through read, which walks the array backwards so the last appended entry comes first. Both parse
 * through array, so an absent, blank or unparsable value acts as an empty list.
 */
package com.valderia.ui.utils;

import android.content.Context;

import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.ui.oversea.Item;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts this device logged in with, newest first, kept in preferences as JSON arrays of
 * {account_name, account_password}: "history_account" (the login screens' drop-downs; a phone has
 * a blank password) and "history_phone_code" (each phone's dialling code in the password place).
 */
public class HistoryAccount {
    private static final String HISTORY_ACCOUNT = "history_account";
    private static final String HISTORY_PHONE_CODE = "history_phone_code";

    public static List<Item> getHistoryAccount(Context context) {
        return read(context, HISTORY_ACCOUNT);
    }

    public static List<Item> getPhoneCode(Context context) {
        return read(context, HISTORY_PHONE_CODE);
    }

    public static void saveAccount(Context context, String name, String password) {
        save(context, HISTORY_ACCOUNT, name, password);
    }

    public static void savePhoneCode(Context context, String phone, String code) {
        save(context, HISTORY_PHONE_CODE, phone, code);
    }

    private static List<Item> read(Context context, String key) {
        List<Item> items = new ArrayList<>();
        JSONArray array = array(context, key);
        // Walking from the end puts the newest entry first: a stored [x, y] comes back as y, x.
        for (int i = array.length() - 1; i >= 0; i--) {
            JSONObject object = array.optJSONObject(i);
            // Elements that are not objects are skipped instead of failing the read; optString
            // gives "" for a missing field.
            if (object != null) {
                items.add(new Item(object.optString("account_name"), object.optString("account_password")));
            }
        }
        return items;
    }

    /** Puts the account last (newest), in place of an entry of the same name. */
    private static void save(Context context, String key, String name, String password) {
        // A blank name leaves the stored preference untouched.
        if (StringUtil.isBlank(name)) {
            return;
        }
        JSONArray old = array(context, key);
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < old.length(); i++) {
                JSONObject object = old.optJSONObject(i);
                // The name match is exact and case-sensitive, so "Bob" and "bob" stay separate
                // entries.
                if (object != null && !name.equals(object.optString("account_name"))) {
                    array.put(object);
                }
            }
            // Example: stored [a, b, c], saving b gives [a, c, b], which read returns as b, c, a;
            // a null password is stored as "".
            array.put(new JSONObject().put("account_name", name).put("account_password", password == null ? "" : password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PreferencesUtil.putString(context, key, array.toString());
    }

    private static JSONArray array(Context context, String key) {
        String saved = PreferencesUtil.getString(context, key);
        // An unparsable value is logged and treated as empty, so the next save overwrites it with
        // a fresh array.
        if (!StringUtil.isBlank(saved)) {
            try {
                return new JSONArray(saved);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONArray();
    }
}
