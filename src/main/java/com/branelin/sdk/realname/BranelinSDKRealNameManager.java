/*
 * Manages real-name verification and anti-addiction state for the signed-in player through one
 * lazily created shared instance. queryRealnameInfo and realnameAuthentication each run a
 * background task, read a numeric state code and message from the JSON reply, and map the code to
 * a BranelinSDKRealNameInfo status for the caller's callback. A successful or duplicate-ID result
 * also parses the returned birthday into the age field and resets attribution reporting with
 * setLazy(0). The same instance owns the heartbeat looper behind openPrevention, closePrevention,
 * online time and heartbeat info. It also fetches the cumulative paid amount and a TapTap
 * phone-binding record, which is cached in preferences per user id.
 */
package com.branelin.sdk.realname;

import android.text.TextUtils;

import com.IPublic;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.attribute.SEAttributeSDK;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.Base64;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.AddictionHeatBeatTaskLooper;
import com.branelin.sdk.bean.TapTapBindPhoneInfo;
import com.branelin.sdk.commond.Info.IdCardStartInfo;
import com.branelin.sdk.commond.Info.RealNameInfoFinishMessage;
import com.branelin.sdk.commond.task.CmdAddictionHeartBeat;
import com.branelin.sdk.commond.task.CmdFetchPaidAmount;
import com.branelin.sdk.commond.task.CmdQueryRealnameInfo;
import com.branelin.sdk.commond.task.CmdRealnameAuthentication;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.listener.OnCommonListener;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.TapTapBindConfigRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * BranelinSDKRealNameManager 实名相关功能管理类
 */
public class BranelinSDKRealNameManager implements IPublic {
    /**
     * Shared instance, created on the first getInstance() call and returned on every later call.
     */
    private static BranelinSDKRealNameManager manager;

    /**
     * Starts at 19 and is replaced only when a verification reply carries a birthday, so getAge()
     * returns 19 until then.
     */
    private int age = 19;

    /**
     * Optional phone number, set from outside; when non-blank it is sent Base64-encoded with the
     * successful-authentication event.
     */
    public String phoneNum;

    /**
     * 未实名认证
     */
    private static int ServerStateCodeNotAuthentication = 5024;
    /**
     * 验证失败
     */
    private static int ServerStateCodeVerifyFailed = 5023;
    /**
     * 验证中
     */
    private static int ServerStateCodeVerifying = 5026;
    /**
     * 防沉迷
     */
    private static int ServerStateCodeAddictionControl = 5025;
    /**
     * 验证失败次数过多
     */
    private static int ServerStateCodeOverTimes = 5027;
    //身份证号重复
    private static int ServerStateCodeIDEXIST = 5031;
    /**
     * 身份证非法
     */
    private static int ServerStateCodeIDIllegal = 5034;


    /**
     * 服务器系统繁忙
     */
    private static int ServerStateCodeSysBusy = 1022;

    /**
     * 付费累计额度
     */
    private static int amount;

    /**
     * Returns the last value stored by setAmount, which fetchPaidAmount calls before each request;
     * it is 0 if nothing has been stored yet.
     */
    public static int getAmount() {
        return amount;
    }

    /**
     * Writes the static field, so the value is shared across the process, not held per instance.
     */
    public static void setAmount(int amount) {
        BranelinSDKRealNameManager.amount = amount;
    }

    /**
     * Private, so instances come only from getInstance().
     */
    private BranelinSDKRealNameManager() {
    }

    /**
     * 手机绑定信息
     */
    private TapTapBindPhoneInfo mTapTapBindPhoneInfo;

    /**
     * Lazy creation: the first call builds the instance and later calls reuse it, so state such as
     * age and the looper persists between calls.
     */
    public static BranelinSDKRealNameManager getInstance() {
        if (manager == null) {
            manager = new BranelinSDKRealNameManager();
        }
        return manager;
    }

    /**
     * 返回TapTap手机绑定信息
     */
    public TapTapBindPhoneInfo getTapTapBindInfo() {
        // Null until queryTapTapBindPhoneState has loaded a record from cache or from the server.
        return mTapTapBindPhoneInfo;
    }

    /**
     * 查询实名状态
     */
    public void queryRealnameInfo(final BranelinSDKRealNameInfoCallback callback) {
        // The task takes no input; its finish message carries the raw JSON reply that is parsed
        // below.
        BaseTask.runTask(CmdQueryRealnameInfo.class, new BaseTaskStartInfo(null), new BaseTask.FinishListner<RealNameInfoFinishMessage>() {
            @Override
            public void onFinish(TaskResult<RealNameInfoFinishMessage> result) {
                // With a null callback the result is dropped entirely, including the analytics
                // event and the attribution reset.
                if (callback != null) {
                    if (result.isFinish()) {
                        try {
                            // The reply must contain a "state" object with an int "code"; if
                            // either is missing, getJSONObject or getInt throws and the catch
                            // reports error 10066.
                            JSONObject jsondata = result.getFinishResult().getJsonMsg();
                            JSONObject json = jsondata.getJSONObject("state");
                            final int code = json.getInt("code");
                            final String msg = json.optString("msg");

                            // Any reply that parsed this far is logged as a query success with the
                            // server code, even when the code reports a non-verified state.
                            BranelinSDKEvents.logCustomEvent("identifyQuery_succ", new HashMap() {
                                {
                                    put("code", code);
                                    put("msg", msg);
                                }
                            });

                            // Code 0 means verified. The birthday stays at the placeholder
                            // "0000-00-00" unless the reply has a data payload, and it is never
                            // passed to realAge in that case.
                            if (code == 0) {
                                String birthday = "0000-00-00";
                                SubSDKConfigManager.getInstance().getBooleanConfig("attribute_domestic", false, ApplicationContextHolder.get());
                                //实名了。。。 恢复归因上报
                                SEAttributeSDK.getInstance().setLazy(0);

                                // optString returns an empty string when "data" is absent, so the
                                // blank check below skips parsing. A nested object is turned into
                                // its JSON text, which is then parsed again.
                                String datajsonstr = jsondata.optString("data");

                                if (!StringUtil.isBlank(datajsonstr)) {
                                    JSONObject datajson = new JSONObject(datajsonstr);
                                    // getString throws if "birthday" is missing from a non-blank
                                    // payload, which turns the whole query into an onFail with
                                    // 10066.
                                    birthday = datajson.getString("birthday");
                                    // Updates the shared age field that getAge() returns.
                                    age = realAge(birthday);
                                }

                                // The verified result carries only the birthday; waitSec and msg
                                // are not passed on.
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.Verified, birthday));
                            } else if (code == ServerStateCodeNotAuthentication) {
                                int waitsec = 0;
                                String datajsonstr = jsondata.optString("data");
                                if (!StringUtil.isBlank(datajsonstr)) {
                                    JSONObject datajson = new JSONObject(datajsonstr);
                                    waitsec = datajson.optInt("waitSec");
                                }
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.NotAuthentication, waitsec, msg));
                            } else if (code == ServerStateCodeVerifying) {
                                String state = "";
                                int waitsec = 0;
                                String datajsonstr = jsondata.optString("data");
                                if (!StringUtil.isBlank(datajsonstr)) {
                                    JSONObject datajson = new JSONObject(datajsonstr);
                                    waitsec = datajson.optInt("waitSec");
                                    state = datajson.optString("status");
                                }
                                if ("ADDICTION_PREVENT".equals(state)) {
                                    callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.AddictionPrevent, waitsec, msg));
                                } else {
                                    callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.Verifying, waitsec, msg));
                                }
                            } else if (code == ServerStateCodeVerifyFailed) {
                                int waitsec = 0;
                                String datajsonstr = jsondata.optString("data");
                                if (!StringUtil.isBlank(datajsonstr)) {
                                    JSONObject datajson = new JSONObject(datajsonstr);
                                    waitsec = datajson.optInt("waitSec");
                                }
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.VerifyFailed, waitsec, msg));
                            } else if (code == ServerStateCodeOverTimes) {
                                int waitsec = 0;
                                String datajsonstr = jsondata.optString("data");
                                if (!StringUtil.isBlank(datajsonstr)) {
                                    JSONObject datajson = new JSONObject(datajsonstr);
                                    waitsec = datajson.optInt("waitSec");
                                }
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.VerifyFailedOverTimes, waitsec, msg));
                            } else if (code == ServerStateCodeIDIllegal) {
                                int waitsec = 0;
                                String datajsonstr = jsondata.optString("data");
                                if (!StringUtil.isBlank(datajsonstr)) {
                                    JSONObject datajson = new JSONObject(datajsonstr);
                                    waitsec = datajson.optInt("waitSec");
                                }
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.IDIllegal, waitsec, msg));
                            } else if (code == ServerStateCodeIDEXIST) {
                                String birthday = "0000-00-00";
                                SubSDKConfigManager.getInstance().getBooleanConfig("attribute_domestic", false, ApplicationContextHolder.get());
                                //实名了。。。 恢复归因上报
                                SEAttributeSDK.getInstance().setLazy(0);

                                String datajsonstr = jsondata.optString("data");

                                if (!StringUtil.isBlank(datajsonstr)) {
                                    JSONObject datajson = new JSONObject(datajsonstr);
                                    birthday = datajson.getString("birthday");
                                    age = realAge(birthday);
                                }

                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.IDExist, birthday));
                            } else if (code == ServerStateCodeSysBusy) {
                                //系统繁忙
                                int waitsec = 0;
                                String datajsonstr = jsondata.optString("data");
                                if (!StringUtil.isBlank(datajsonstr)) {
                                    JSONObject datajson = new JSONObject(datajsonstr);
                                    waitsec = datajson.optInt("waitSec");
                                }
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.SysBusy, waitsec, msg));
                            } else {
                                int waitsec = 0;
                                String datajsonstr = jsondata.optString("data");
                                if (!StringUtil.isBlank(datajsonstr)) {
                                    JSONObject datajson = new JSONObject(datajsonstr);
                                    waitsec = datajson.optInt("waitSec");
                                }
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.UnDefined, waitsec, msg));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFail(
                                    BranelinSDKError
                                            .newBuilder(10066)
                                            .setClientMessage("Inner Error")
                                            .build()
                            );
                        }
                    } else {
                        // For task failures the event records the server-side code and message
                        // when the error domain is "SDKErrorDomainSDKServer", and the client code
                        // and message otherwise. The original error is then passed through
                        // unchanged.
                        BranelinSDKEvents.logCustomEvent("identifyQuery_failed", new HashMap() {
                            {
                                if ("SDKErrorDomainSDKServer".equals(result.getErrorResult().getErrorDomain())) {
                                    put("code", result.getErrorResult().getDomainCode());
                                    put("msg", result.getErrorResult().getDomainMessage());
                                } else {
                                    put("code", result.getErrorResult().getClientCode());
                                    put("msg", result.getErrorResult().getClientMessage());
                                }
                            }
                        });
                        callback.onFail(result.getErrorResult());
                    }
                }
            }
        });

    }

    /**
     * 开启防沉迷
     */
    public void openPrevention() {
        // Starts the heartbeat looper that this instance creates in its field initializer.
        looper.startLoop();
    }

    /**
     * 关闭防沉迷
     */
    public void closePrevention() {
        // Stops the same looper; getTotalOnlineTime and getHeatBeat read from this looper too.
        looper.stopLoop();
    }


    /**
     * 实名认证
     */
    public void realnameAuthentication(final String realname, final String idcard, final BranelinSDKRealNameInfoCallback callback) {
        // Sends the ID number and real name to the authentication task; the reply uses the same
        // state and data layout as queryRealnameInfo.
        BaseTask.runTask(CmdRealnameAuthentication.class, new IdCardStartInfo(null, idcard, realname), new BaseTask.FinishListner<RealNameInfoFinishMessage>() {
            @Override
            public void onFinish(TaskResult<RealNameInfoFinishMessage> result) {
                if (callback != null) {
                    if (result.isFinish()) {
                        try {
                            // Unlike the query path, birthday is read with optString here. A
                            // missing "birthday" key therefore gives an empty string, not an
                            // exception.
                            String birthday = "0000-00-00";
                            JSONObject jsondata = result.getFinishResult().getJsonMsg();
                            JSONObject json = jsondata.getJSONObject("state");
                            final int code = json.getInt("code");
                            final String msg = json.optString("msg");

                            String datajsonstr = jsondata.optString("data");
                            int waitsec = 0;
                            String state = "";
                            // waitSec, birthday and status are all read up front from the optional
                            // data payload, so every branch below shares them.
                            if (!StringUtil.isBlank(datajsonstr)) {
                                JSONObject datajson = new JSONObject(datajsonstr);
                                waitsec = datajson.optInt("waitSec");
                                birthday = datajson.optString("birthday");
                                state = datajson.optString("status");
                            }

                            // Every non-zero code logs realname_auth_failed with the code, message
                            // and waitSec before the status mapping. failedWaitsec is copied into
                            // a final local so the anonymous map can capture it.
                            if (code != 0) {
                                final int failedWaitsec = waitsec;
                                BranelinSDKEvents.logCustomEvent("realname_auth_failed", new HashMap() {
                                    {
                                        put("code", code);
                                        put("reason", msg);
                                        put("waitSec", failedWaitsec);
                                    }
                                });
                            }


                            if (code == 0) {
                                SubSDKConfigManager.getInstance().getBooleanConfig("attribute_domestic", false, ApplicationContextHolder.get());
                                // The callback runs before the attribution reset and before age is
                                // updated, so getAge() called from inside onSuccess still returns
                                // the previous value.
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.Verified, birthday));
                                //实名了。。。 恢复归因上报
                                SEAttributeSDK.getInstance().setLazy(0);

                                // The ID number and phone number are Base64-encoded as UTF-8 text
                                // for the success event; a blank phone number is sent as an empty
                                // string.
                                final String idCardBase64 = Base64.encode(idcard, "UTF-8");
                                final String succBirthday = birthday;

                                BranelinSDKEvents.logCustomEvent("realname_auth_succ", new HashMap() {
                                    {
                                        put("birthday", succBirthday);
                                        put("idCard_base64", idCardBase64);

                                        put("phone_base64", StringUtil.isBlank(phoneNum) ? "" : Base64.encode(phoneNum, "UTF-8"));
                                    }
                                });

                                // If the payload had no birthday, the empty string fails to parse
                                // inside realAge, the birth calendar stays at the current time,
                                // and age becomes 0.
                                age = realAge(birthday);
                            } else if (code == ServerStateCodeNotAuthentication) {
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.NotAuthentication, waitsec, msg));
                            } else if (code == ServerStateCodeVerifying) {
                                if ("ADDICTION_PREVENT".equals(state)) {
                                    callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.AddictionPrevent, waitsec, msg));
                                } else {
                                    callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.Verifying, waitsec, msg));
                                }
                            } else if (code == ServerStateCodeVerifyFailed) {
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.VerifyFailed, waitsec, msg));
                            } else if (code == ServerStateCodeOverTimes) {
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.VerifyFailedOverTimes, waitsec, msg));
                            } else if (code == ServerStateCodeIDIllegal) {
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.IDIllegal, waitsec, msg));
                            } else if (code == ServerStateCodeIDEXIST) {
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.IDExist, birthday));
                            } else if (code == ServerStateCodeSysBusy) {
                                //系统繁忙
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.SysBusy, waitsec, msg));
                            } else {
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.UnDefined, waitsec, msg));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e("realnameAuthentication--Exception:" + e);
                            callback.onFail(
                                    BranelinSDKError
                                            .newBuilder(10067)
                                            .setClientMessage("Inner Error")
                                            .build()
                            );
                        }
                    } else {
                        // Task-level failures are forwarded unchanged, without the analytics event
                        // that the query path logs.
                        callback.onFail(result.getErrorResult());
                    }
                }
            }
        });
    }


    /**
     * Created once with the instance. All heartbeat and online-time methods use this looper, so
     * their state is shared across the process.
     */
    private AddictionHeatBeatTaskLooper looper = new AddictionHeatBeatTaskLooper(60);

    /**
     * 返回游戏已累计联网时长
     */
    public long getTotalOnlineTime() {
        // Delegates to the looper, so the value comes from whatever the looper has accumulated
        // since it was started.
        return looper.getTotalTime();
    }

    /**
     * 获取实名年龄
     */
    public int getAge() {
        // Reflects the last birthday parsed by either verification path, or the default 19.
        return age;
    }

    /**
     * 验证年月日，计算实名制年龄
     */
    public int realAge(String birthday) {
        // The local age shadows the field, so this method only computes and returns a value;
        // callers decide whether to store it.
        int age;
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar birth = java.util.Calendar.getInstance();
        // Expects the "yyyy-MM-dd" layout. On a ParseException the error is only printed, and
        // birth keeps the current time set by getInstance().
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            birth.setTime(format.parse(birthday));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Starts from the difference in calendar years, then subtracts one if this year's birthday
        // has not come yet. Example: year difference 18, birth month 6 and current month 5 gives
        // 17; same month with birth day 20 and today 15 gives 17; today 20 or later keeps 18.
        age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int todayMonth = now.get(Calendar.MONTH);
        int birthMonth = birth.get(Calendar.MONTH);
        int todayDay = now.get(Calendar.DAY_OF_MONTH);
        int birthDay = birth.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based for both values, which does not affect the comparison.
        if (todayMonth < birthMonth) {
            age--;
        } else if (todayMonth == birthMonth && todayDay < birthDay) {
            age--;
        }
        return age;
    }

    public BranelinSDKRealnameHeartBeat getHeatBeat() {
        // Returns the looper's current heartbeat info, and the looper's state reflects only what
        // has run since openPrevention.
        return looper.getHeartBeatInfo();
    }

    /**
     * 请求付费累计额度
     */
    public void fetchPaidAmount(int amount, final BranelinSDKFetchPaidAmountCallback callback) {
        // The amount is stored in the shared static field before the request is started, and the
        // server reply does not overwrite it.
        setAmount(amount);
        // The task takes no input here; the reply's "data" must be a JSON text holding an int
        // "amount" and a string "status", or the catch reports 10072.
        BaseTask.runTask(CmdFetchPaidAmount.class, new BaseTaskStartInfo(null), new BaseTask.FinishListner<RealNameInfoFinishMessage>() {
            @Override
            public void onFinish(TaskResult<RealNameInfoFinishMessage> result) {
                if (callback != null) {
                    if (result.isFinish()) {
                        try {
                            JSONObject jsonObject = result.getFinishResult().getJsonMsg();
                            String data = jsonObject.getString("data");
                            LogUtil.d("fetchPaidAmount response data: " + data);
                            JSONObject detailJsonObject = new JSONObject(data);
                            // This local amount is the value returned by the server and shadows
                            // the method parameter.
                            int amount = detailJsonObject.getInt("amount");
                            String status = detailJsonObject.getString("status");
                            BranelinSDKRealnamePaidAmountInfo.Status infoStatus;
                            // Only three exact status strings map to restrictions; any other
                            // value, including an empty one, is treated as NORMAL.
                            switch (status) {
                                case "FORBIDDEN_ONCE_EXCEED_LIMIT":
                                    infoStatus = BranelinSDKRealnamePaidAmountInfo.Status.FORBIDDEN_ONCE_EXCEED_LIMIT;
                                    break;
                                case "FORBIDDEN_AMOUNT_EXCEED_LIMIT":
                                    infoStatus = BranelinSDKRealnamePaidAmountInfo.Status.FORBIDDEN_AMOUNT_EXCEED_LIMIT;
                                    break;
                                case "FORBIDDEN_USER_UNDER_EIGHT":
                                    infoStatus = BranelinSDKRealnamePaidAmountInfo.Status.FORBIDDEN_USER_UNDER_EIGHT;
                                    break;
                                default:
                                    infoStatus = BranelinSDKRealnamePaidAmountInfo.Status.NORMAL;
                                    break;
                            }
                            if (callback != null) {
                                callback.onSuccess(new BranelinSDKRealnamePaidAmountInfo(amount, infoStatus));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            callback.onFail(
                                    BranelinSDKError
                                            .newBuilder(10072)
                                            .setClientMessage("response param format error")
                                            .build()
                            );
                        }
                    } else {
                        callback.onFail(result.getErrorResult());
                    }
                }
            }
        });
    }

    /**
     * 立刻上报一次时间
     */
    public void heartBeatOnceImmediately(final BranelinSDKRealNameHeartBeatCallback callback) {
        // Posts an online time of 0 straight away, outside the looper's schedule. The callback is
        // called without a null check, so callers must pass one.
        new CmdAddictionHeartBeat().postOnlineTime(0L, new CmdAddictionHeartBeat.CmdAddictionHeartBeatListener() {
            @Override
            public void onFail(BranelinSDKError e) {
                callback.onFail(e);
            }

            @Override
            public void onSuccess(BranelinSDKRealnameHeartBeat info) {
                callback.onSuccess(info);
            }
        });
    }

    /**
     * 请求手机绑定信息（from TapTap）
     */
    public void queryTapTapBindPhoneState(final OnCommonListener bindListener) {
        // With no signed-in token the uid is empty, so the cache key becomes just the prefix and
        // is shared by all signed-out calls.
        final BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
        final String uid;
        if (accessToken != null) {
            uid = accessToken.getUid();
        } else {
            uid = "";
        }
        // The cache is checked first: a stored record is parsed and returned without any network
        // request. A stored record is never refreshed by this method.
        String cache = PreferencesUtil.getString(ApplicationContextHolder.get(), "taptap_bind_phone_info_" + uid);
        if (!TextUtils.isEmpty(cache)) {
            mTapTapBindPhoneInfo = TapTapBindPhoneInfo.fromJson(cache);
        } else {
            // Clearing the field here means a different uid with no cached record never sees the
            // previous user's data.
            mTapTapBindPhoneInfo = null;
        }
        if (mTapTapBindPhoneInfo != null) {
            if (bindListener != null) bindListener.onSuccess(mTapTapBindPhoneInfo.toJson());
            return;
        }

        // The body carries only the device puid. If building it fails, the exception is ignored
        // and an empty JSON object is sent.
        JSONObject body = new JSONObject();
        try {
            //业务数据

            body.put("puid", Puid.getPuid(ApplicationContextHolder.get()));
        } catch (Exception e) {
        }

        // The header signature is computed over this exact string, so the signed text and the sent
        // body must be the same value.
        String content = body.toString();
        TapTapBindConfigRequest service = SdkUrlManager.getOriginRetrofit().create(TapTapBindConfigRequest.class);
        Call<SDKServerResponse> repos = service.request(
                HeaderManager.getInstance().getHeaderSign(content),
                content
        );

        // The trailing 3 and the 5000 ms onRetryDelay set how the helper retries this call.
        SDKRetrofitHelper.getInstance().retryEnqueue(repos, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response != null && response.isSuccessful()) {
                    // response.body() is read without a null check; this relies on a successful
                    // HTTP response always having a body.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        mTapTapBindPhoneInfo = TapTapBindPhoneInfo.fromJson(response.body().getData());
                        // The record is cached under the uid captured before the request, so a
                        // later account switch does not change which key is written.
                        PreferencesUtil.putString(ApplicationContextHolder.get(), "taptap_bind_phone_info_" + uid, mTapTapBindPhoneInfo.toJson());
                        if (bindListener != null) bindListener.onSuccess(mTapTapBindPhoneInfo.toJson());
                    } else {
                        // A non-success server state and a failed HTTP status both go through
                        // onFailure, so the listener sees a single error path for both.
                        onFailure(call, new Exception("queryTapTapBindPhoneState failed:" + response));
                    }
                } else {
                    onFailure(call, new Exception("queryTapTapBindPhoneState failed:" + response));
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                if (bindListener != null) {
                    // Failures are reported in the "BranelinErrorDomainServer" domain with code -1
                    // and the exception text as the message, or an empty message when no throwable
                    // is given.
                    bindListener.onFailed(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                            .setDomainCode(-1)
                            .setDomainMessage(t == null ? "" : t.toString())
                            .build());
                }
            }

            @Override
            public long onRetryDelay(int tryCountIncludeFirst) {
                // Returns a fixed 5000 ms delay whatever the attempt count.
                return 5000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int tryCountIncludeFirst) {

            }
        }, 3);
    }

}
