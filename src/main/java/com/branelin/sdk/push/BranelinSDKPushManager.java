/*
 * Singleton entry point for push features. It stores an init callback that a caller can set or
 * clear. It validates local notification times and clamps them into range. It sends friend pushes
 * through CmdFriendPush, logging a custom event for each outcome before passing the result to the
 * caller's callback.
 */
package com.branelin.sdk.push;

import android.content.Context;

import com.IPublic;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdFriendPush;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BranelinSDKPushManager implements IPublic {

    public static BranelinSDKPushManager getInstance(){
        return Instance.instance;
    }

    private BranelinSDKPushManager(){

    }

    private static class Instance{
        static BranelinSDKPushManager instance = new BranelinSDKPushManager();
    }

    public interface OnPushInitCallback extends IPublic {
        void onSuccess(String pushId);
        void onFail(BranelinSDKError error);
    }
    public interface OnBindAccountsCallback extends IPublic{
        void onSuccess();
        void onFail(BranelinSDKError error);
    }
    
    /**
     * Each type maps to an integer code through getValue; the codes are not contiguous, running 0
     * and 1, then 989 through 1015.
     */
    public enum AccountType implements IPublic{
        UNKNOWN(0),
        CUSTOM(1),
        TAID(989),
        QIMEI(990),
        QQ(991),
        QQMD5(992),
        IDFA(993),
        IDFMD5(994),
        MAC(995),
        MACMDS(996),
        OAID(997),
        OAIDMD5(998),
        UNIONID(999),
        IMEI(1000),
        IMEIMD5(1001),
        PHONE_NUMBER(1002),
        WX_OPEN_ID(1003),
        QQ_OPEN_ID(1004),
        EMAIL(1005),
        SINA_WEIBO(1006),
        ALIPAY(1007),
        TAOBAO(1008),
        DOUBAN(1009),
        FACEBOOK(1010),
        TWITTER(1011),
        GOOGLE(1012),
        BAIDU(1013),
        JINGDONG(1014),
        LINKEDIN(1015);
        private int value;
        AccountType(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }

    }

    private OnPushInitCallback callback;
    private boolean hadInitCallback;
    /**
     * Only stores the callback, replacing any earlier one; removeOnPushInitCallback sets it back
     * to null.
     */
    public void setOnPushInitCallback(Context context, final OnPushInitCallback callback) {
        this.callback = callback;
    }

    public void removeOnPushInitCallback(){
        callback=null;
    }

    public void bindAccounts(Context context, Map<AccountType, String> accounts, final OnBindAccountsCallback callback){
    }

    /**
     * Returns false if title, date, hour or minute is blank, or if hour or minute is not an
     * integer. Otherwise it clamps both fields in place and returns true. For example, hour "25"
     * and minute "-3" become "23" and "00", and the result is true. The date is only checked for
     * blankness.
     */
    public boolean addLocalNotification(Context context, BranelinSDKLocalMsg localMsg){
        if(StringUtil.isBlank(localMsg.getTitle())||StringUtil.isBlank(localMsg.getDate())||StringUtil.isBlank(localMsg.getHour())||StringUtil.isBlank(localMsg.getMin())){
            return false;
        }
        try{
            // Integer.valueOf throws NumberFormatException for text such as "7a" or " 7", which
            // sends the call to the catch block and a false result.
            int hour = Integer.valueOf(localMsg.getHour());
            // Only out-of-range values are rewritten; an in-range value keeps its original text,
            // so "7" stays "7" rather than "07".
            if(hour<0){
                localMsg.setHour("00");
            }else if(hour>23){
                localMsg.setHour("23");
            }
            int min = Integer.valueOf(localMsg.getMin());
            if(min<0){
                localMsg.setMin("00");
            }else if(min>59){
                localMsg.setMin("59");
            }
            return true;
        }catch (NumberFormatException e){
            return false;
        }
    }
    public void friendPush(final List<String> uids, final String title, final String content, final BranelinCoreCallback<String> callback){
        CmdFriendPush cmdFriendPush = new CmdFriendPush();
        // The wrapper logs an event first and only then calls the caller's callback, on both
        // paths.
        cmdFriendPush.friendPush(uids,title,content,new BranelinCoreCallback<String>() {
            @Override
            public void success(final String pushId) {
                // An anonymous HashMap subclass filled in its initializer; the uid list is stored
                // as a single value under friendUid.
                BranelinSDKEvents.logCustomEvent("push_friend_succ", new HashMap(){{
                    put("friendUid",uids);
                    put("title",title);
                    put("content",content);
                    put("pushId",pushId);
                }});
                callback.success(pushId);
            }
            @Override
            public void failure(final BranelinCoreError error) {
                BranelinSDKEvents.logCustomEvent("push_friend_failed", new HashMap(){{
                    put("friendUid",uids);
                    put("title",title);
                    put("content",content);
                    // The failure event records the error's domain code and message instead of a
                    // push id.
                    put("error_code",error.getDomainCode());
                    put("error_msg",error.getDomainMessage());
                }});
                callback.failure(error);
            }
        });
    }

}
