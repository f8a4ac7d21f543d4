/*
 * Re-checks cached, unconfirmed payments and reports their outcome. Each validate method posts a
 * task to one private HandlerThread, so the checks run one at a time, off the caller's thread.
 * Each task loads the cached list for its key and runs a synchronous validation command for each
 * entry. On success the entry is removed and a true REPORT_PAY_INFO event is posted; on error 5013
 * it is removed and a false event is posted. After any success the task asks SDKPurchaseDelegate
 * to reset its loop interval. checkReportPayEvent links MarketManager's payment-id add and remove
 * callbacks to the PayUtils cache, then hands MarketManager the cached ids.
 */
package com.branelin.sdk.service;

import android.os.Handler;
import android.os.HandlerThread;

import org.greenrobot.eventbus.EventBus;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.utils.LogUtil;
import com.branelin.addition_event.MarketManager;
import com.branelin.sdk.bean.PaymentInfo;
import com.branelin.sdk.bean.ReportPayInfo;
import com.branelin.sdk.bean.ValidatePayResult;
import com.branelin.sdk.commond.task.CmdGetOrderStatus;
import com.branelin.sdk.commond.task.CmdValidateAliPayReceipt;
import com.branelin.sdk.commond.task.CmdValidateWeChatReceipt;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.utils.PayUtils;

import java.util.List;

/**
 * 完成一些有关支付的工作
 */
public class PayManager {
    private static final String TAG = "PayManager";
    /**
     * Created with the class, so the worker thread starts the first time PayManager is used.
     */
    private static final PayManager instance = new PayManager();
    /**
     * Bound to the worker thread's looper. Its single queue serialises all three validations
     * across callers, so two lists are never checked at the same time.
     */
    private Handler handler;
    private HandlerThread thread;

    private PayManager() {
        thread = new HandlerThread(TAG);
        thread.start();
        // The thread must be started before getLooper, which returns null for a thread that has
        // not started.
        handler = new Handler(thread.getLooper());
    }

    public static PayManager getInStance() {
        return instance;
    }

    /**
     * The listener is registered before the cached ids are read, so the cache is already linked
     * when MarketManager.checkReportPayEvent runs.
     */
    public void checkReportPayEvent() {
        MarketManager.setOnPaymentIdOpListener(new MarketManager.OnPaymentIdOpListener() {
            @Override
            public void onAddPaymentId(String paymentId) {
                PayUtils.addPaymentIdToCache(paymentId);
            }

            @Override
            public void onRemovePaymentId(String paymentId) {
                PayUtils.removePaymentIdFromCache(paymentId);
            }
        });
        List<String> paymentIdsFromCache = PayUtils.getPaymentIdsFromCache();
        MarketManager.checkReportPayEvent(paymentIdsFromCache);
    }

    /**
     * 验证支付宝订单
     */
    public void validateAliPay() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The cache is read when the task runs on the worker thread, so entries cached
                // after the post are included.
                List<PaymentInfo> paymentInfos = PayUtils.getPaymentInfosFromCache("ali_payment_id_list");
                if (paymentInfos.isEmpty()) {
                    LogUtil.d(TAG, "没有缓存的支付宝订单");
                } else {
                    boolean isNeedReset = false;
                    for (PaymentInfo paymentInfo : paymentInfos) {
                        // A new command for each entry. The call blocks the worker thread until it
                        // returns a result.
                        ValidatePayResult validateResult = new CmdValidateAliPayReceipt()
                                .validateAliPayReceipt(paymentInfo.getPaymentId(),paymentInfo.getPaymentType());
                        if (validateResult.isSuccess()) {
                            PayUtils.removePaymentInfoFromCache("ali_payment_id_list", paymentInfo.getPaymentId());
                            isNeedReset = true;
                            EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.REPORT_PAY_INFO,new ReportPayInfo(true,paymentInfo)));
                        }else {
                            // 5013 is treated as a final failure: the entry is dropped and
                            // reported as false. Any other error code keeps the entry for the next
                            // run. With results success, 5013 and some other code, the first two
                            // entries leave the cache and the third stays.
                            if (validateResult.getErrorCode() == 5013) {
                                PayUtils.removePaymentInfoFromCache("ali_payment_id_list", paymentInfo.getPaymentId());
                                EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.REPORT_PAY_INFO,new ReportPayInfo(false,paymentInfo)));
                            }
                        }
                    }

                    // The reset is called at most once per run, and only when at least one entry
                    // succeeded.
                    if (isNeedReset)
                        //让客户端瞬间check
                        SDKPurchaseDelegate.getInstance().resetLoopIntervalTime();
                }
            }
        });
    }


    /***
     * 验证微信订单
     */
    public void validateWechat() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Same flow as validateAliPay, over the wechat_payment_id_list cache.
                List<PaymentInfo> paymentInfos = PayUtils.getPaymentInfosFromCache("wechat_payment_id_list");
                if (paymentInfos.isEmpty()) {
                    LogUtil.d(TAG, "没有缓存的微信订单");
                } else {
                    boolean isNeedReset = false;
                    for (PaymentInfo paymentInfo : paymentInfos) {
                        ValidatePayResult validateResult = new CmdValidateWeChatReceipt()
                                .validateWeChatPayReceipt(paymentInfo.getPaymentId(),paymentInfo.getPaymentType());
                        if (validateResult.isSuccess()) {
                            PayUtils.removePaymentInfoFromCache("wechat_payment_id_list", paymentInfo.getPaymentId());
                            isNeedReset = true;
                            EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.REPORT_PAY_INFO,new ReportPayInfo(true,paymentInfo)));
                        }else {
                            // The 5013 rule is the same as for the ali list.
                            if (validateResult.getErrorCode() == 5013) {
                                PayUtils.removePaymentInfoFromCache("wechat_payment_id_list", paymentInfo.getPaymentId());
                                EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.REPORT_PAY_INFO,new ReportPayInfo(false,paymentInfo)));
                            }
                        }
                    }
                    if (isNeedReset){
                        //让客户端瞬间check
                        SDKPurchaseDelegate.getInstance().resetLoopIntervalTime();
                    }
                }
            }
        });
    }


    /**
     * 验证其他支付方式的订单
     */
    public void validateOtherPay(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This list is checked with CmdGetOrderStatus, which takes only the payment id and
                // not the payment type.
                List<PaymentInfo> paymentInfos = PayUtils.getPaymentInfosFromCache("other_payment_info_list");
                if (paymentInfos.isEmpty()) {
                    LogUtil.d(TAG, "没有缓存的其他订单");
                } else {
                    boolean isNeedReset = false;
                    for (PaymentInfo paymentInfo : paymentInfos) {
                        ValidatePayResult validateResult = new CmdGetOrderStatus().getOrderStatus(paymentInfo.getPaymentId());
                        if (validateResult.isSuccess()) {
                            PayUtils.removePaymentInfoFromCache("other_payment_info_list", paymentInfo.getPaymentId());
                            isNeedReset = true;
                            EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.REPORT_PAY_INFO,new ReportPayInfo(true,paymentInfo)));
                        }else {
                            // Error 5013 again removes the entry and reports it as false, while
                            // other codes keep it for the next run.
                            if (validateResult.getErrorCode() == 5013) {
                                PayUtils.removePaymentInfoFromCache("other_payment_info_list", paymentInfo.getPaymentId());
                                EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.REPORT_PAY_INFO,new ReportPayInfo(false,paymentInfo)));
                            }
                        }
                    }
                    // Reset only when at least one order in this run succeeded.
                    if (isNeedReset){
                        //让客户端瞬间check
                        SDKPurchaseDelegate.getInstance().resetLoopIntervalTime();
                    }
                }
            }
        });
    }
}
