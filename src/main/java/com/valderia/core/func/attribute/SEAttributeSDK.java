/*
 * Runs a device attribution exchange with a server. start(Context, callback) stores the context
 * weakly and keeps the callback. It may ask once for the phone-state permission, and then start()
 * gathers device and app fields into a JSON body and sends an init request. When the init reply
 * carries a non-blank secret, the secret is hashed and an attribute request follows; that reply's
 * data is saved to preferences and passed to callback.success. A saved reply switches later runs
 * to the initActive path, which hands that saved reply back through success on its error paths
 * instead of reporting failure. Transport failures and non-2xx responses are logged as
 * attributeDataFailure events via JMData and resent on a background thread after a delay that
 * doubles from 1 s to at most 32 s.
 */
package com.valderia.core.func.attribute;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.network.routers.AttributeInitActiveRequest;
import com.valderia.core.network.routers.AttributeInitRequest;
import com.valderia.core.network.routers.SimpleAttributeRequest;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.DeviceInfoUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.qq.gdt.action.GDTAction;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;

/**
 * Per-run state lives in instance fields of the one shared object, and start(Context, callback)
 * and start() overwrite them. A second start therefore replaces the callback, context and body of
 * the first, and callbacks still in flight report to the newest callback.
 */
public class SEAttributeSDK {

    private final String logTag = "attribute";

    /**
     * 归因使用的distributor
     */
    private String distributor;

    /**
     * 上下文
     */
    private WeakReference<Context> contextRef;

    /**
     * json对象,用于上传数据
     */
    private JSONObject attributeJson;

    /**
     * 归因结果回调
     */
    private BranelinCoreCallback<String> callback;

    /**
     * 归因secret
     */
    private String secret;

    /**
     * Device fingerprint read in start(Context, callback). start() reads model, language, ids and
     * the rest from it, so start() depends on this having been set first.
     */
    private FingerInfo fingerInfo;

    /**
     * url参数
     */
    private Map<String, String> params;

    /**
     * 归因请求重试次数
     */
    private int attributeRetryCount;
    /**
     * Sent as the lazy key of the attribute body. It is written into attributeJson on each
     * requestAttribute call, so a setLazy made after start() still reaches the next request or
     * retry.
     */
    private int lazy = 1;

    /**
     * Shared by retryInit and retryInitActive. It is capped at 5 before each delay is computed and
     * grows by one only after the delayed resend has been made.
     */
    private int initRetryCount;
    /**
     * Single instance created on first use by getInstance.
     */
    private static SEAttributeSDK instance;

    /**
     * Read from fingerInfo in start() and sent as the imei body field; a blank value is sent as an
     * empty string.
     */
    private String imei;
    /**
     * Only when this is true may start(Context, callback) ask for READ_PHONE_STATE, so
     * setEnableImei has to be called before start to have any effect.
     */
    private boolean enableImei;

    /**
     * 是否首次申请权限的存储key
     */
    private final String permissionFirstKey = "att_permission_first";


    /**
     * Double-checked lazy creation. The outer null test skips the lock once the instance exists,
     * and the inner test stops two threads that both saw null from building two instances.
     */
    public static SEAttributeSDK getInstance() {
        if (instance == null) {
            synchronized (SEAttributeSDK.class) {
                if (instance == null) {
                    instance = new SEAttributeSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 本地归因返回信息的存储key
     */
    private final String responseDataKey = "simple_attr_response_data";

    /**
     * Returns the attribute reply data saved by the last successful attribute request. The same
     * stored value makes start() choose the initActive path.
     */
    public String getResponseStr(Context context) {
        return PreferencesUtil.getString(context, responseDataKey);
    }

    //避免外部实例化
    private SEAttributeSDK() {
    }

    /**
     * Set to true once start(Context, callback) passes its checks. The shown code only ever
     * assigns true.
     */
    public boolean attributeOpen;
    /**
     * Taken from the optional baiduDryRun key of an init or initActive reply. optBoolean yields
     * false when the key is absent.
     */
    private boolean baiduDryRun;

    public boolean isBaiduDryRun() {
        return baiduDryRun;
    }

    public void setEnableImei(boolean enable){
        this.enableImei = enable;
    }

    /**
     * Takes effect on the next requestAttribute, because the value is copied into the body there.
     */
    public void setLazy(int lazy) {
        this.lazy = lazy;
    }

    /**
     * 启动归因
     *
     * @param context
     * @param callback
     */
    public void start(final Context context, BranelinCoreCallback<String> callback) {

        // If the online parameters supply an attribute-init setting that is switched off, the
        // whole run is skipped. A null setting lets the run continue.
        if (OnlineParams.getInstance().getAttributeInit() != null && !OnlineParams.getInstance().getAttributeInit().isAttributeInit()){
            LogUtil.e(logTag, "zcc unable");
            return;
        }
        // Both arguments are needed: the context feeds every later step and the callback receives
        // the result. If either is null, the method returns with only a log line.
        if (context == null || callback == null) {
            LogUtil.e(logTag, "start context is null or callback is null");
            return;
        }
        attributeOpen = true;
        // Held weakly. getContext falls back to the application context once this one is
        // collected, but start() calls contextRef.get() directly.
        contextRef = new WeakReference<>(context);
        this.callback = callback;

        // Must be read before start(), which takes most body fields from it.
        fingerInfo = FingerInfo.getFinger(context);
        // 是否首次申请权限
        boolean permissionFirst = PreferencesUtil.getBoolean(context, permissionFirstKey, true);

        // 是否已授予READ_PHONE_STATE权限
        boolean other_read_phone = ContextCompat.
                checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

        // The permission is requested only when IMEI use is enabled, no request has been made
        // before, the device runs below Android 10 (Q), and the permission is not already held. In
        // every other case start() runs at once.
        if (enableImei && permissionFirst && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !other_read_phone) {

            PermissionPurposeBean readPhoneBean =
                    new PermissionPurposeBean(ResourceUtil.getResourceString(context,"mobile_permission_read_phone_title"),
                            Manifest.permission.READ_PHONE_STATE);
            PermissionFactory.create(context, new PermissionPurposeBean[]{readPhoneBean}).askPermission(context, new IPermRequestCallBack() {
                @Override
                public void onFinishPermissionAsk() {
                    // 标记已申请过，之后不再弹出
                    LogUtil.i(logTag, "onFinishPermissionAsk");
                    // The flag is stored before start() so later launches skip the dialog
                    // whichever way this request ended. start() then runs with or without the
                    // permission.
                    PreferencesUtil.putBoolean(context, permissionFirstKey, false);
                    start();
                }
            });
        }else{
            start();
        }

    }

    /**
     * 请求归因
     */
    private void requestAttribute() {

        // Builds the envelope {method: attribute, params: {type, body, pn, puid}}, where body is
        // the attributeJson prepared by start(). attributeJson is null until start() has run, so
        // this must not be called earlier.
        JSONObject rooObject = new JSONObject();
        try {
            rooObject.put("method", "attribute");
        } catch (Exception e) {

        }

        JSONObject paramsObject = new JSONObject();

        try {
            // lazy is rewritten on every call, so a retry picks up the current setLazy value.
            attributeJson.put("lazy",lazy);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //clipboard
        String clipboardStr = readClipboard(getContext());
        LogUtil.i(logTag, "clipboardStr:" + clipboardStr);
        if (clipboardStr.startsWith("wt_content:")) {
            // The text is split on every colon and only the second piece is kept: "wt_content:abc"
            // gives "abc", and "wt_content:a:b" gives "a". "wt_content:" alone splits into one
            // piece, because trailing empty strings are dropped, so nothing is added.
            String[] clipboardStrSplitList = clipboardStr.split(":");
            if (clipboardStrSplitList.length >= 2) {
                String clipboardStrContent = clipboardStrSplitList[1];
                try {
                    attributeJson.put("clipboard",clipboardStrContent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        LogUtil.i(logTag, "attributeJson:" + attributeJson);

        try {
            paramsObject.put("type","android");
            paramsObject.put("body",attributeJson);
            // The package name and puid come from the application context, not from the context
            // passed to start.
            paramsObject.put("pn",ApplicationContextHolder.get().getPackageName());
            paramsObject.put("puid", Puid.getPuid(ApplicationContextHolder.get()));
            rooObject.put("params",paramsObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i(logTag, "attribute request");

        // The header signature is computed over the same JSON text that is sent as the request
        // body.
        SDKRetrofitHelper.getInstance().retryEnqueue(CoreUrlManager.getAttribute().create(SimpleAttributeRequest.class)
                .attribute(HeaderManager.getInstance().getHeaderSign(rooObject.toString()),rooObject.toString()), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

            @Override
            public long onRetryDelay(int retryCount) {
                // Returns the same value for every retryCount, unlike the doubling delay used by
                // scheduleAttribute.
                return 2000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable throwable, int retryCount) {

            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, final Throwable t) {
                // On a transport failure the callback gets server-domain code 100010, and then the
                // request is scheduled again. The callback can therefore receive several failures
                // before a later success.
                LogUtil.e(logTag, "attribute response onFailure:" + t);
                // Double-brace initialization: an anonymous raw HashMap subclass whose initializer
                // fills code and errorMsg for the event.
                JMData.onEvent("attributeDataFailure", new HashMap(){
                    {
                        put("code", 100010);
                        put("errorMsg", t.toString());
                    }
                });
                if (callback != null) {
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").
                            setDomainCode(100010).
                            setDomainMessage(t.toString()).
                            build());
                }

                scheduleAttribute();
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // isSuccessful covers HTTP 2xx. Inside this branch the body's state decides
                // success or failure, and body() is used without a null check.
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        LogUtil.i(logTag, "attribute repose is 0");

                        String data = response.body().getData();
                        // The data is saved before the callback runs, so getResponseStr and the
                        // next start() see it, and later runs take the initActive path.
                        PreferencesUtil.putString(getContext(), responseDataKey, data);


                        // The reply data is turned into a map and tagged with the distributor
                        // chosen in start() before the success event is logged.
                        Map<String, Object> dataMap = StringUtil.jsonToMap(data);
                        dataMap.put("distributor", distributor);

                        JMData.onEvent("attributeDataSuccess", dataMap);
                        if (callback != null) {
                            callback.success(data);
                        }
                    } else {
                        // A server error state is reported with the server's own code and message
                        // and is not retried. Any exception while reading the state is reported as
                        // code -1 instead.
                        try {
                            LogUtil.i(logTag, "attribute repose is not 0");
                            final int resultCode = response.body().getState().getCode();
                            final String resultMsg = response.body().getState().getMsg();
                            JMData.onEvent("attributeDataFailure", new HashMap(){
                                {
                                    put("code", resultCode);
                                    put("errorMsg", resultMsg);
                                }
                            });
                            if (callback != null) {
                                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").
                                        setDomainCode(resultCode).
                                        setDomainMessage(resultMsg).
                                        build());
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").
                                        setDomainCode(-1).
                                        setDomainMessage(e.toString()).
                                        build());
                            }
                        }
                    }
                } else {
                    // For a non-2xx HTTP status the status code is reported, with empty text when
                    // there is no body, and the attribute request is scheduled again.
                    LogUtil.e(logTag, "attribute responseCode is not 200:"+String.valueOf(response.body()));
                    final int responseCode = response.code();
                    final String responseMsgStr = response.body() == null? "" : response.body().toString();
                    JMData.onEvent("attributeDataFailure", new HashMap(){
                        {
                            put("code", responseCode);
                            put("errorMsg", responseMsgStr);
                        }
                    });
                    if (callback != null) {
                        callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").
                                setDomainCode(responseCode).
                                setDomainMessage(responseMsgStr).
                                build());
                    }

                    scheduleAttribute();
                }
            }
        },0);
    }


    /**
     * 请求init
     */
    private void requestInit() {
        // Sends the init envelope with active set to 0. A usable secret in the reply leads on to
        // requestAttribute, and any other outcome ends in callback.failure. Only transport
        // failures and non-2xx responses are retried.
        LogUtil.i(logTag, "init request");

        String initParams = buildInitParams(0);
        SDKRetrofitHelper.getInstance().retryEnqueue(CoreUrlManager.getAttribute().create(AttributeInitRequest.class).init
                (HeaderManager.getInstance().getHeaderSign(initParams), initParams), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public long onRetryDelay(int retryCount) {
                return 2000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable throwable, int retryCount) {

            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, final Throwable t) {
                // Reported as client-domain AttInitResponseFail with code 100010, then resent by
                // retryInit with a growing delay.
                LogUtil.e(logTag, "init response onFailure:" + t);
                JMData.onEvent("attributeDataFailure", new HashMap(){
                    {
                        put("code", 100010);
                        put("errorMsg", t.toString());
                    }
                });
                if (callback != null) {
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").
                            setDomainMessage("AttInitResponseFail").
                            setDomainCode(100010).
                            build());
                }
                retryInit();
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        LogUtil.i(logTag, "init repose is 0");

                        String data = response.body().getData();
                        // Empty reply data counts as success with an empty string, and no
                        // attribute request follows.
                        if (TextUtils.isEmpty(data)) {
                            if (callback != null) {
                                callback.success("");
                            }
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                // getString throws when secret is absent. In that case the field
                                // keeps whatever value it had before and baiduDryRun is not
                                // updated.
                                secret = jsonObject.getString("secret");
                                baiduDryRun = jsonObject.optBoolean("baiduDryRun");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The secret is converted by AESUtil.stringToAscii, hashed by MD5Util
                            // and upper-cased with Locale.US so the result does not depend on the
                            // device locale. The attribute request is then sent.
                            if (!StringUtil.isBlank(secret)) {
                                String resultString = AESUtil.stringToAscii(secret);
                                secret = MD5Util.getMD5String(resultString).toUpperCase(Locale.US);
                                requestAttribute();
                            } else {
                                if (callback != null) {
                                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").
                                            setDomainMessage("secret is error").
                                            setDomainCode(0).
                                            build());
                                }
                            }

                        }

                    } else {
                        // An error state is reported as a failure and is not retried.
                        LogUtil.i(logTag, "init repose is not 0");
                        try {
                            final int code = response.body().getState().getCode();
                            final String msg = response.body().getState().getMsg();
                            JMData.onEvent("attributeDataFailure", new HashMap(){
                                {
                                    put("code", code);
                                    put("errorMsg", msg);
                                }
                            });
                            if (callback != null) {
                                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").
                                        setDomainCode(code).
                                        setDomainMessage(msg).
                                        build());
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").
                                        setDomainCode(-1).
                                        setDomainMessage(e.toString()).
                                        build());
                            }
                        }
                    }
                } else {
                    // A non-2xx status is reported as AttInitResponseFail with the HTTP code and
                    // then retried through retryInit.
                    LogUtil.e(logTag, "init responseCode is not 200:" + String.valueOf(response.body()));

                    final int responseCode = response.code();
                    final String responseMsgStr = response.body() == null? "" : response.body().toString();
                    JMData.onEvent("attributeDataFailure", new HashMap(){
                        {
                            put("code", responseCode);
                            put("errorMsg", responseMsgStr);
                        }
                    });
                    if (callback != null) {
                        callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").
                                setDomainMessage("AttInitResponseFail").
                                setDomainCode(responseCode).
                                build());
                    }
                    retryInit();

                }
            }
        },0);
    }


    private void requestInitActive() {
        // Same as requestInit but with active set to 1, used when an earlier attribute reply is
        // stored. Each error path hands the callback that stored reply through success rather than
        // failure.
        LogUtil.i(logTag, "initActive request");

        String initParams = buildInitParams(1);
        SDKRetrofitHelper.getInstance().retryEnqueue(CoreUrlManager.getAttribute().create(AttributeInitActiveRequest.class).init
                (HeaderManager.getInstance().getHeaderSign(initParams), initParams), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public long onRetryDelay(int retryCount) {
                return 2000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable throwable, int retryCount) {

            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, final Throwable t) {
                LogUtil.e(logTag, "init response onFailure:" + t);
                JMData.onEvent("attributeDataFailure", new HashMap(){
                    {
                        put("code", 100010);
                        put("errorMsg", t.toString());
                    }
                });
                if (callback != null) {
                    // The callback gets the stored reply and the request is then resent, so it may
                    // receive success more than once.
                    callback.success(PreferencesUtil.getString(getContext(), responseDataKey));
                }
                retryInitActive();
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        LogUtil.i(logTag, "initActive repose is 0");

                        String data = response.body().getData();
                        // Empty reply data ends the run with an empty-string success.
                        if (TextUtils.isEmpty(data)) {
                            if (callback != null) {
                                callback.success("");
                            }
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                secret = jsonObject.getString("secret");
                                baiduDryRun = jsonObject.optBoolean("baiduDryRun");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (!StringUtil.isBlank(secret)) {
                                String resultString = AESUtil.stringToAscii(secret);
                                secret = MD5Util.getMD5String(resultString).toUpperCase(Locale.US);
                                requestAttribute();
                            } else {
                                if (callback != null) {
                                    // Without a usable secret, the stored reply stands as the
                                    // result.
                                    callback.success(PreferencesUtil.getString(getContext(), responseDataKey));
                                }
                            }

                        }
                    } else {
                        LogUtil.i(logTag, "initActive repose is not 0");
                        // An error state is logged as an event and answered with the stored reply.
                        // It is not retried, and an exception while reading the state is ignored.
                        try {
                            final int code = response.body().getState().getCode();
                            final String msg = response.body().getState().getMsg();
                            JMData.onEvent("attributeDataFailure", new HashMap(){
                                {
                                    put("code", code);
                                    put("errorMsg", msg);
                                }
                            });
                        } catch (Exception e) {
                        }
                        if (callback != null) {
                            callback.success(PreferencesUtil.getString(getContext(), responseDataKey));
                        }
                    }
                } else {
                    LogUtil.e(logTag, "initActive responseCode is not 200:" + String.valueOf(response.body()));
                    final int responseCode = response.code();
                    final String responseMsgStr = response.body() == null? "" : response.body().toString();
                    JMData.onEvent("attributeDataFailure", new HashMap(){
                        {
                            put("code", responseCode);
                            put("errorMsg", responseMsgStr);
                        }
                    });

                    if (callback != null) {
                        callback.success(PreferencesUtil.getString(getContext(), responseDataKey));
                    }
                    retryInitActive();

                }
            }
        },0);
    }


    private void retryInitActive() {

        // Waits 2^initRetryCount seconds on a background thread, with the count capped at 5: count
        // 0 waits 1 s, 1 waits 2 s, 3 waits 8 s, and 5 or more waits 32 s. retryInit uses the same
        // counter.
        if (initRetryCount >= 5) {
            initRetryCount = 5;
        }

        final long tempCount = (long) Math.pow(2, initRetryCount);
        // The delay is computed before the thread starts, so it uses the counter value at
        // scheduling time, not the value when the sleep ends.
        ThreadUtil.runInBackground(() -> {
            try {
                Thread.sleep(tempCount * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            requestInitActive();
            initRetryCount++;
        });
    }

    private void retryInit() {

        // Same backoff and shared counter as retryInitActive, but this resends the plain init
        // request.
        if (initRetryCount >= 5) {
            initRetryCount = 5;
        }

        final long tempCount = (long) Math.pow(2, initRetryCount);
        ThreadUtil.runInBackground(() -> {
            try {
                Thread.sleep(tempCount * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            requestInit();
            initRetryCount++;
        });
    }


    /**
     * 指数退避后重试归因请求
     */
    private void scheduleAttribute() {

        // Uses its own counter, so attribute retries start from 1 s even after init retries have
        // reached 32 s. From the sixth retry onward every wait is 32 s.
        if (attributeRetryCount >= 5) {
            attributeRetryCount = 5;
        }
        final long tempCount = (long) Math.pow(2, attributeRetryCount);
        ThreadUtil.runInBackground(() -> {
            try {
                    // The sleep blocks only the background thread. An interrupt just cuts the wait
                    // short, and the request is still sent.
                    Thread.sleep(tempCount * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            requestAttribute();
            attributeRetryCount++;
        });
    }

    /**
     * 收集设备信息并发起init请求
     */
    public void start() {

        // The body and URL parameters are rebuilt from scratch, so keys from an earlier run, such
        // as clipboard, are dropped.
        attributeJson = new JSONObject();
        params = new HashMap<>();

        String selfpn = fingerInfo.getSelfpn();
        String puid = Puid.getPuid(contextRef.get());
        String model = fingerInfo.getModel();
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // ZONE_OFFSET is the raw offset in milliseconds, without daylight saving. Dividing by 1000
        // gives seconds: UTC+8 gives 28800000 / 1000, sent as "28800".
        String timeZoneStr = String.valueOf(calendar.get(Calendar.ZONE_OFFSET) / 1000);
        String os_release = fingerInfo.getOs_release();
        String lang = fingerInfo.getLang();
        String manufacturer = fingerInfo.getManufacturer();
        String android_id = fingerInfo.getAndroid_id(contextRef.get());
        String macAddress = fingerInfo.getMacAddress();

        // Kept in a field for the attribute success event and also sent as adTag.
        distributor = SDKConfigManager.getInstance().getFinalDistributor(contextRef.get());
        String userAgent = DeviceInfoUtil.getUserAgent(contextRef.get());
        imei = fingerInfo.getImei(contextRef.get());



        //url参数
        params.put("os", "android");
        // Blank values become empty strings here and in most body fields below, so those keys are
        // always present.
        params.put("pn", StringUtil.isBlank(selfpn) ? "" : selfpn);
        params.put("puid", StringUtil.isBlank(puid) ? "" : puid);


        //json参数
        try {
            attributeJson.put("model", StringUtil.isBlank(model) ? "" : model);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attributeJson.put("timeZone", StringUtil.isBlank(timeZoneStr) ? "" : timeZoneStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attributeJson.put("systemVersion", StringUtil.isBlank(os_release) ? "" : os_release);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attributeJson.put("language", StringUtil.isBlank(lang) ? "" : lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attributeJson.put("machine", StringUtil.isBlank(manufacturer) ? "" : manufacturer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attributeJson.put("android_id", StringUtil.isBlank(android_id) ? "" : android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attributeJson.put("mac", StringUtil.isBlank(macAddress) ? "" : macAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attributeJson.put("event", "install");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attributeJson.put("adTag", StringUtil.isBlank(distributor) ? "" : distributor);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attributeJson.put("userAgent", StringUtil.isBlank(userAgent) ? "" : userAgent);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            // A fixed string written into the body, not read from the app.
            attributeJson.put("core_versionName", "1.2.1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Empty when the permission was not granted or the fingerprint has no IMEI, because
            // blank values are sent as empty strings.
            attributeJson.put("imei", StringUtil.isBlank(imei) ? "":imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            String oaId = fingerInfo.getOAId();
            attributeJson.put("oaid", StringUtil.isBlank(oaId) ? "":oaId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Read from the application context. gdtClickId is added only when non-empty, unlike most
        // other fields.
        final String clickId = GDTAction.getClickID(ApplicationContextHolder.get());
        if (!TextUtils.isEmpty(clickId)) {
            try {
                attributeJson.put("gdtClickId", clickId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //本地已有归因结果时走initActive，否则走init
        if (PreferencesUtil.getString(contextRef.get(), responseDataKey) != null) {

            // noChange 1 marks that a reply is already stored. The body is later sent by
            // requestAttribute only if the initActive reply holds a secret.
            try {
                attributeJson.put("noChange", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestInitActive();
        } else {
            // noChange 0 marks a first run; requestInit then asks the server for the secret.
            try {
                attributeJson.put("noChange", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestInit();
        }
    }


    /**
     * The context given to start, or the application context once that one has been collected.
     */
    private Context getContext() {
        // Used after asynchronous work, so a collected start context does not stop replies from
        // being saved or read.
        Context context = contextRef.get();
        return context != null ? context : ApplicationContextHolder.get();
    }

    private String readClipboard(Context context) {
        // Starts as an empty string and is replaced only by non-null text, so callers never get
        // null.
        String clipboardStr = "";
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null && cm.hasPrimaryClip()) {
            ClipData.Item cbItem;
            // Only the first item of the primary clip is read. getText returns null for items that
            // carry no text, which leaves the empty string.
            cbItem = cm.getPrimaryClip().getItemAt(0);
            CharSequence charSequence = cbItem.getText();
            if (charSequence != null) {
                clipboardStr = charSequence.toString();
            }
        }
        return clipboardStr;
    }

    private String buildInitParams(int active) {
        // Builds {method: init, params: {active, gameId, pnVersion, os, puid, adTag, pn}}, with
        // active 0 from requestInit and 1 from requestInitActive. params is attached last, so an
        // exception while filling it returns just {"method":"init"}.
        JSONObject rooObject = new JSONObject();
        try {
            rooObject.put("method", "init");

            JSONObject paramsObject = new JSONObject();

            paramsObject.put("active", active);
            paramsObject.put("gameId", SDKConfigManager.getInstance().getStringConfig("game_id", ApplicationContextHolder.get()));
            paramsObject.put("pnVersion", AppUtils.getVersionCode(ApplicationContextHolder.get()));
            paramsObject.put("os", "android");
            paramsObject.put("puid", Puid.getPuid(ApplicationContextHolder.get()));

            // adTag is read again here from the application context, not taken from the
            // distributor field.
            paramsObject.put("adTag", SDKConfigManager.getInstance().getFinalDistributor(ApplicationContextHolder.get()));
            paramsObject.put("pn", ApplicationContextHolder.get().getPackageName());

            rooObject.put("params", paramsObject);

        } catch (Exception e) {
        }
        return rooObject.toString();
    }

    /**
     * A success on this callback sends a fresh attribute request with the body left by start(),
     * outside the init flow, so start must have run first. Failures are ignored.
     */
    public BranelinCoreCallback<LandReadInfo> landReadInfoBranelinSDKCallback = new BranelinCoreCallback<LandReadInfo>() {
        @Override
        public void success(LandReadInfo data) {
            requestAttribute();
        }

        @Override
        public void failure(BranelinCoreError error) {
        }
    };
}
