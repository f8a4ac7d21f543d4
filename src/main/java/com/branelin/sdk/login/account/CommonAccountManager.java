/*
 * Keeps the current account in memory and a login history persisted to an encrypted file in the
 * app's files directory, behind a lazily created singleton. getInstance initializes once with the
 * first non-null Context, which sets the key and file path and loads saved accounts.
 * setCurrentAccount publishes the account to the customer manager and analytics and can record it
 * in history. saveToFile serializes each account with toJsonString, Base64-encodes the JSON and
 * AES-encrypts it as hex, and loadFromFile reverses those steps. addAccount clears the history
 * first, so recording an account replaces any earlier ones.
 */
package com.branelin.sdk.login.account;

import android.content.Context;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.encrypt.Base64;
import com.valderia.core.utils.io.FileUtils;
import com.valderia.core.utils.text.JsonUtil;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class CommonAccountManager {
    static CommonAccountManager instance;

    private final String fileName = ".a.pt";
    private String accountKey = null;

    protected String PATH = null;

    /**
     * Keyed by game account id, so accounts with the same id replace each other. Insertion order
     * matters only for breaking ties in getOrderedLoginHistroy.
     */
    private LinkedHashMap<String, CommonAccount> accountHistory = new LinkedHashMap<String, CommonAccount>();
    private CommonAccount currentAccount = null;

    private CommonAccountManager() {
    }

    /**
     * Set true even when key setup or loading throws, so a failed load is never retried.
     */
    Boolean initialized = false;

    private void initialize(Context context) {
        if (initialized) {
            return;
        }
        // A null context leaves PATH null, so saves return false until a later getInstance call
        // passes a context.
        if (context == null) {
            return;
        }
        // Locks on the fileName string and checks the flag again, so concurrent first calls load
        // the file only once.
        synchronized (fileName) {
            if (!initialized) {
                try {
                    accountKey = getEncryptionKey(context);
                    PATH = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
                    loadFromFile();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                initialized = true;
            }
        }
    }

    /**
     * Every call, including on an existing instance, passes the context to initialize, which does
     * nothing once initialization has run.
     */
    public static CommonAccountManager getInstance(Context context) {
        if (instance != null) {
            instance.initialize(context);
            return instance;
        }
        synchronized (CommonAccountManager.class) {
            if (instance != null) {
                instance.initialize(context);
                return instance;
            }
            instance = new CommonAccountManager();
            instance.initialize(context);
            return instance;
        }
    }

    /**
     * Writes an empty history and then deletes the file. It returns true whether or not the write
     * or the deletion succeeded.
     */
    public boolean cleanHistroyAccount() {
        accountHistory.clear();
        saveToFile();
        if (PATH != null) {
            File file = new File(PATH);
            try {
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public boolean deleteAccount(CommonAccount commonAccount) {
        try {
            // A null account throws here, and the catch reports that as false.
            accountHistory.remove(commonAccount.getGameAccountId());
            return saveToFile();
        } catch (Exception e) {
            return false;
        }
    }

    public CommonAccount getCurrentAccount() {
        return currentAccount;
    }

    public int getHistroyAccountLen() {
        return accountHistory.size();
    }

    public CommonAccount getLastAccount() {
        List<CommonAccount> list = getOrderedLoginHistroy();
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public List<CommonAccount> getOrderedLoginHistroy() {
        List<CommonAccount> list = new ArrayList<CommonAccount>();
        list.addAll(accountHistory.values());
        // Newest lastLoginTime first: times 100, 300, 200 come out as 300, 200, 100.
        // Collections.sort is stable, so equal times keep the map's insertion order.
        Collections.sort(list, new Comparator<CommonAccount>() {
            @Override
            public int compare(CommonAccount commonAccount, CommonAccount t1) {
                if (commonAccount.getLastLoginTime() > t1.getLastLoginTime()) {
                    return -1;
                }
                if (commonAccount.getLastLoginTime() < t1.getLastLoginTime()) {
                    return 1;
                }
                return 0;
            }
        });
        return list;
    }

    /**
     * 将配置信息保存到文件中
     */
    protected boolean saveToFile() {
        if (PATH == null) {
            return false;
        }
        FileOutputStream os = null;
        FileUtils.makeDirs(PATH);
        try {
            os = new FileOutputStream(PATH);
        } catch (Exception e) {

        }
        if (os != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                // Each value is the account's toJsonString text, so the file holds a JSON object
                // whose values are strings, each later handed to parseStoreInfo.
                for (String key : accountHistory.keySet()) {
                    jsonObject.put(key, accountHistory.get(key).toJsonString());
                }
                // Base64 first, then AES to hex. loadFromFile undoes these in reverse order, so
                // changing either step makes existing files unreadable.
                String str = Base64.encode(jsonObject.toString(), "UTF-8");
                FileUtils.writeStringToFile(os, AESUtil.encryptAesEcbP5_128_hex(accountKey, str));
            } catch (Exception e) {
                e.printStackTrace();
                return false;

            } finally {
                try {
                    os.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return true;
        } else {
            return false;
        }

    }


    /**
     * Updates the in-memory account, the customer manager and the account_id analytics parameter
     * before touching history. With updateHistory true, addAccount replaces the whole history with
     * this account.
     */
    public void setCurrentAccount(CommonAccount currentAccount, boolean updateHistory) {
        this.currentAccount = currentAccount;
        BranelinSDKCustomerManager.setCommonAccount(this.currentAccount);
        if (this.currentAccount != null) {
            JMData.setGlobalParam("account_id", this.currentAccount.getGameAccountId());
        } else {
            JMData.removeGlobalParam("account_id");
        }
        if (updateHistory) {
            addAccount(currentAccount);
        }
    }

    /**
     * 从文件中读取配置信息
     */
    private boolean loadFromFile() {
        FileInputStream is = null;
        // A missing file is not an error: the exception is swallowed and the method returns true
        // with nothing loaded.
        FileUtils.makeDirs(PATH);
        try {
            is = new FileInputStream(PATH);
        } catch (FileNotFoundException e) {

        }
        if (is != null) {
            boolean needUpdateAtOnce;
            try {
                String str = Base64.decode(AESUtil.decryptAesEcbP5_128_hex(accountKey, FileUtils.readFileAsString(is)), "UTF-8");
                JSONObject jsonObject = new JSONObject(str);
                // Taken before loading. If entries were already in memory, the merged map is
                // written back right away; file entries overwrite in-memory ones with the same id.
                needUpdateAtOnce = accountHistory.size() > 0;
                Iterator<String> j = jsonObject.keys();
                while (j.hasNext()) {
                    String key = j.next();
                    String value = JsonUtil.getString(jsonObject, key, null);
                    try {
                        accountHistory.put(key, CommonAccount.parseStoreInfo(value));
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // A file that cannot be decrypted or parsed returns false without rewriting the
                // file.
                e.printStackTrace();
                return false;
            }finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (needUpdateAtOnce) {
                saveToFile();
            }
            return true;
        }
        return true;
    }

    private boolean addAccount(CommonAccount commonAccount) {
        // Clearing also deletes the file, so the history keeps only this account. A null account
        // fails after the clear, leaving the history empty and returning false.
        cleanHistroyAccount();
        try {
            accountHistory.put(commonAccount.getGameAccountId(), commonAccount);
            return saveToFile();
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * Ignores the context and returns the same fixed string every time. Changing it makes existing
     * files fail to decrypt, and loadFromFile then returns false.
     */
    private String getEncryptionKey(Context context) {
        return "aaecgybntseapbu9";
    }

}
