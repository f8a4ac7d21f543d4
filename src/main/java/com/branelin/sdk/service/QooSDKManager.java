/*
 * Bridges app initialization, login, logout and payment to the QooApp open SDK and turns its
 * string callbacks into OnCommonListener and OnThirdPayListener events. Each action makes its SDK
 * call through ThreadUtil.runOnMainThread. Every SDK error is wrapped in a BranelinCoreError with
 * domain code -1, and the SDK's text is appended to a fixed message prefix. Login and payment
 * responses are parsed as JSON whose "data" object carries the fields used. Two helpers test the
 * configured distributor string to tell which store build is running, and the class keeps no state
 * besides its singleton.
 */
package com.branelin.sdk.service;

import android.app.Activity;
import android.content.Context;

import com.IPublic;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.qooapp.opensdk.QooAppOpenSDK;
import com.qooapp.opensdk.common.PaymentCallback;
import com.qooapp.opensdk.common.QooAppCallback;
import com.branelin.sdk.listener.OnCommonListener;
import com.branelin.sdk.listener.OnThirdPayListener;

import java.util.Locale;

import org.json.JSONObject;

public class QooSDKManager implements IPublic {

    private static final String TAG = "QooSDKManager";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object.
     */
    private static final QooSDKManager sInstance = new QooSDKManager();

    public static QooSDKManager getInstance() {
        return sInstance;
    }

    public void initSDK(final Activity activity, final OnCommonListener commonListener) {

        ThreadUtil.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                QooAppOpenSDK.initialize(new QooAppCallback() {
                    @Override
                    public void onError(String s) {
                        // Errors reach the listener as a value, never as an exception; the SDK
                        // text is folded into the message, e.g. s = "timeout" gives "qoo app sdk
                        // init error:timeout".
                        BranelinCoreError initError = BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(-1).setDomainMessage("qoo app sdk init error:" + s).build();
                        if (commonListener != null) {
                            commonListener.onFailed(initError);
                        }

                    }

                    @Override
                    public void onSuccess(String s) {
                        if (commonListener != null) {
                            commonListener.onSuccess(s);
                        }
                    }
                }, activity);
            }
        });
    }

    /**
     * 检查是否是 CATAPULT 打包
     */
    public boolean isCatapultPackage(Context context) {

        // Both the distributor and the marker are lower-cased with the default locale, which makes
        // this a case-insensitive substring test, e.g. a distributor of "Store_CATAPPULT_1"
        // returns true.
        String finalDistributor = SDKConfigManager.getInstance().getFinalDistributor(context);
        if (finalDistributor.toLowerCase(Locale.getDefault()).contains("CATAPPULT".toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否是 QooApp 打包
     */
    public boolean isQooPackage(Context context) {

        // Same case-insensitive substring test as isCatapultPackage, e.g. "qooapp_tw" returns true
        // and "googleplay" returns false.
        String finalDistributor = SDKConfigManager.getInstance().getFinalDistributor(context);
        if (finalDistributor.toLowerCase(Locale.getDefault()).contains("QOOAPP".toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    public void login(final Activity activity, final OnCommonListener commonListener) {

        ThreadUtil.runOnMainThread(new Runnable() {

            @Override
            public void run() {


                QooAppOpenSDK.getInstance().login(new QooAppCallback() {
                    @Override
                    public void onError(String s) {
                        BranelinCoreError loginError = BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(-1).setDomainMessage("qoo app sdk login error:" + s).build();
                        if (commonListener != null) {
                            commonListener.onFailed(loginError);
                        }

                    }

                    @Override
                    public void onSuccess(String s) {

                        // Starts as an empty object, so a response that is not JSON or has no
                        // "data" object still reaches the listener, as "{}", rather than failing.
                        // Only the inner object is forwarded, e.g. {"data":{"a":1}} yields
                        // {"a":1}.
                        JSONObject json = new JSONObject();
                        try {
                            JSONObject obj = new JSONObject(s);
                            json = obj.getJSONObject("data");
                        } catch (Exception e) {
                        }

                        if (commonListener != null) {
                            commonListener.onSuccess(json.toString());
                        }
                    }
                }, activity);
            }
        });
    }

    public void logout(final Activity activity, final OnCommonListener commonListener) {

        ThreadUtil.runOnMainThread(new Runnable() {

            @Override
            public void run() {

                QooAppOpenSDK.logout(new QooAppCallback() {
                    @Override
                    public void onError(String s) {
                        BranelinCoreError logoutError = BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(-1).setDomainMessage("qoo app sdk logout error:" + s).build();
                        if (commonListener != null) {
                            commonListener.onFailed(logoutError);
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (commonListener != null) {
                            commonListener.onSuccess(s);
                        }
                    }
                }, activity);
            }
        });
    }

    /**
     * The product fields and price go to the SDK unchanged as strings; each SDK callback leads to
     * at most one of onCancel, onPaySuccess or onPayFailed.
     */
    public void startPay(final Activity activity, final String productId, final String productName, final String price, final OnThirdPayListener payListener) {

        ThreadUtil.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                LogUtil.d(TAG, "正在拉取QooApp支付");
                QooAppOpenSDK.getInstance().purchase(new PaymentCallback() {
                    @Override
                    public void onCancel() {
                        if (payListener != null) {
                            payListener.onCancel();
                        }
                    }

                    @Override
                    public void onComplete(String s) {
                        try {
                            // Parsing mirrors login: a body that cannot be parsed, or one without
                            // "data", leaves an empty object whose optString returns "", which
                            // routes to the client-domain failure branch.
                            JSONObject json = new JSONObject();
                            try {
                                JSONObject obj = new JSONObject(s);
                                json = obj.getJSONObject("data");
                            } catch (Exception e) {
                            }

                            String status = json.optString("status");

                            // Worked cases: {"data":{"status":"success"}} calls onPaySuccess with
                            // the whole raw string s, not the data object;
                            // {"data":{"status":"failed"}} or plain text calls onPayFailed in the
                            // client domain. The comparison is case-sensitive.
                            if (status.equals("success")) {

                                if (payListener != null) {
                                    payListener.onPaySuccess(s);
                                }
                            } else {
                                if (payListener != null) {

                                    BranelinCoreError payError = BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(-1).setDomainMessage("qoo app sdk pay failed:" + s).build();
                                    payListener.onPayFailed(payError);
                                }
                            }
                        } catch (Exception e) {
                            // Reached for any exception thrown in the block above, including one
                            // thrown from a listener callback, and reported in the server domain
                            // rather than the client domain.
                            if (payListener != null) {

                                BranelinCoreError payError = BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(-1).setDomainMessage("qoo app sdk pay failed:" + s).build();
                                payListener.onPayFailed(payError);
                            }
                        }
                    }

                    @Override
                    public void onError(String s) {
                        if (payListener != null) {

                            // Payment errors raised by the SDK are also reported in the server
                            // domain, with the same message prefix as a failed completion.
                            BranelinCoreError payError = BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(-1).setDomainMessage("qoo app sdk pay failed:" + s).build();
                            payListener.onPayFailed(payError);
                        }
                    }
                }, activity, productId, productName, price);

            }
        });
    }
}
