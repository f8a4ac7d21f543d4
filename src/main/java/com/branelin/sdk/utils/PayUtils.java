/*
 * Keeps per-account lists in shared preferences, each stored as one JSON array string under a key
 * that ends with the current account ID. Plain payment IDs go under a fixed prefix, and
 * PaymentInfo objects serialized with Gson go under prefixes the caller supplies. Every method
 * reads the whole array, changes it in memory and writes it back. All the methods are static
 * synchronized on the class, so concurrent read-modify-write calls do not overwrite each other's
 * changes. Stored text that fails to parse is treated as an empty array.
 */
package com.branelin.sdk.utils;

import android.text.TextUtils;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.sdk.bean.PaymentInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PayUtils {
    private static final String logTag = "PayUtils";

    private PayUtils() {
    }

    public static synchronized void addPaymentIdToCache(String paId) {
        LogUtil.d(logTag, "添加paymentId至缓存:" + paId);
        // The key depends on the account logged in now, so IDs added under one account are not
        // seen after switching to another.
        String accountId = BranelinSDKAccessToken.currentAccessToken().getAccountID();
        String paymentIdListKey = "payment_id_list" + accountId;
        String idarry = PreferencesUtil.getString(ApplicationContextHolder.get(), paymentIdListKey);
        JSONArray jsonArray;
        // Duplicates are not checked: adding the same ID twice stores it twice, and
        // removePaymentIdFromCache later drops every copy.
        if (TextUtils.isEmpty(idarry)) {
            jsonArray = new JSONArray();
            jsonArray.put(paId);
        } else {
            try {
                jsonArray = new JSONArray(idarry);
            } catch (Exception e) {
                jsonArray = new JSONArray();
            }
            jsonArray.put(paId);
        }
        PreferencesUtil.putString(ApplicationContextHolder.get(), paymentIdListKey, jsonArray.toString());
    }

    public static synchronized void addPaymentInfoToCache(String paymentListKey, PaymentInfo paymentInfo) {
        String accountId = BranelinSDKAccessToken.currentAccessToken().getAccountID();
        // The caller's key is only a prefix: prefix P with account A reads and writes key PA.
        paymentListKey += accountId;
        String idarry = PreferencesUtil.getString(ApplicationContextHolder.get(), paymentListKey);
        JSONArray jsonArray;
        if (TextUtils.isEmpty(idarry)) {
            jsonArray = new JSONArray();
            // Each element is a JSON string holding a serialized PaymentInfo rather than a nested
            // object, so readers call getString and then parse it with Gson.
            jsonArray.put(new Gson().toJson(paymentInfo));
        } else {
            try {
                jsonArray = new JSONArray(idarry);
            } catch (Exception e) {
                jsonArray = new JSONArray();
            }
            jsonArray.put(new Gson().toJson(paymentInfo));
        }
        PreferencesUtil.putString(ApplicationContextHolder.get(), paymentListKey, jsonArray.toString());
    }

    public static synchronized List<String> getPaymentIdsFromCache() {
        List<String> list = new ArrayList<>();
        String accountId = BranelinSDKAccessToken.currentAccessToken().getAccountID();
        String paymentIdListKey = "payment_id_list" + accountId;
        String idarry = PreferencesUtil.getString(ApplicationContextHolder.get(), paymentIdListKey);
        // When nothing is stored, the method returns an empty list rather than null.
        if (TextUtils.isEmpty(idarry)) {
            return list;
        }
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(idarry);
        } catch (Exception e) {
            jsonArray = new JSONArray();
        }
        // Elements that getString cannot return are skipped, so the list can be shorter than the
        // stored array.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                list.add(jsonArray.getString(i));
            } catch (Exception e) {
            }
        }
        LogUtil.d(logTag, "获取的paymentId列表为:" + list);
        return list;
    }

    public static synchronized List<PaymentInfo> getPaymentInfosFromCache(String paymentListKey) {
        List<PaymentInfo> list = new ArrayList<>();
        String accountId = BranelinSDKAccessToken.currentAccessToken().getAccountID();
        paymentListKey += accountId;
        String paymentInfoStr = PreferencesUtil.getString(ApplicationContextHolder.get(), paymentListKey);
        if (TextUtils.isEmpty(paymentInfoStr)) {
            return list;
        }
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(paymentInfoStr);
        } catch (Exception e) {
            jsonArray = new JSONArray();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // An element Gson fails to parse is skipped, and the other elements still load.
                list.add(new Gson().fromJson(jsonArray.getString(i), PaymentInfo.class));
            } catch (Exception e) {
            }
        }
        return list;
    }

    public static synchronized void removePaymentIdFromCache(String paId) {
        LogUtil.d(logTag, "从缓存移除paymentId:" + paId);
        String accountId = BranelinSDKAccessToken.currentAccessToken().getAccountID();
        String paymentIdListKey = "payment_id_list" + accountId;
        String idarry = PreferencesUtil.getString(ApplicationContextHolder.get(), paymentIdListKey);
        if (TextUtils.isEmpty(idarry)) {
            return;
        }
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(idarry);
        } catch (Exception e) {
            jsonArray = new JSONArray();
        }
        // The kept entries go into a new array instead of being removed in place. That array is
        // written back even when nothing matched.
        JSONArray jsonArray1 = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                if (!jsonArray.getString(i).equals(paId)) {
                    jsonArray1.put(jsonArray.getString(i));
                }
            } catch (Exception e) {
            }
        }
        // If the stored text failed to parse, this writes an empty array and so clears the list.
        PreferencesUtil.putString(ApplicationContextHolder.get(), paymentIdListKey, jsonArray1.toString());
    }

    public static synchronized void removePaymentInfoFromCache(String paymentListKey, String paId) {
        String accountId = BranelinSDKAccessToken.currentAccessToken().getAccountID();
        paymentListKey += accountId;
        String paymentInfoStr = PreferencesUtil.getString(ApplicationContextHolder.get(), paymentListKey);
        if (TextUtils.isEmpty(paymentInfoStr)) {
            return;
        }
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(paymentInfoStr);
        } catch (Exception e) {
            jsonArray = new JSONArray();
        }
        JSONArray jsonArray1 = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                String payment = jsonArray.getString(i);
                PaymentInfo paymentInfo = new Gson().fromJson(payment, PaymentInfo.class);
                // Entries are matched by getPaymentId. Entries that fail to parse, or whose ID
                // lookup throws, are left out of the rewritten array and are dropped from storage
                // as well.
                if (!paymentInfo.getPaymentId().equals(paId)) {
                    jsonArray1.put(payment);
                }
            } catch (Exception e) {
            }
        }
        PreferencesUtil.putString(ApplicationContextHolder.get(), paymentListKey, jsonArray1.toString());
    }

}
