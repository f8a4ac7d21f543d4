/*
 * Runs the automatic login after SDK init finishes. It checks the context, the disable_login
 * switch and the distributor, then picks a preferred account type from the distributor channel,
 * Google Play services, the requested type, stored WeChat credentials and the last type
 * CommonLoginManager reports. It logs in with the resolved type. A cancel or a failure falls back
 * to a device login, and only the failure fallback then tries to bind the preferred type to that
 * device account. Each path ends in one onError or onFinish call on callbackHelper.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.LoginInfo;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.login.BaseAdditionAccount.AccountType;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.wechat.WeChatLoginManager;
import com.branelin.sdk.task.BaseTask;

public class CmdLogin extends SdkinitDependentSingleTask<LoginInfo, CommonAccount> {

    @Override
    protected void onSdkinitFinish(final LoginInfo loginInfo, final BaseTask<LoginInfo, CommonAccount>.CallbackHelper callbackHelper) {
        LogUtil.e("testLog CmdLogin start");
        // A null context and a non-Activity context both give error 100002 "contextError". The
        // Activity is needed for every login and bind call below.
        if (loginInfo.getContext() == null || !(loginInfo.getContext() instanceof Activity)) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextError").setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        final Activity activity = (Activity) loginInfo.getContext();

        // disable_login defaults to false when unset. When it is true, the task stops with 10050
        // before any login manager is touched.
        if (SubSDKConfigManager.getInstance().getBooleanConfig("disable_login", false, loginInfo.getContext())) {
            LogUtil.d("testLog CmdLogin---disable login");
            callbackHelper.onError(BranelinSDKError.newBuilder(10050).setClientMessage("SDKNotAllowLogin").setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }

        String mainDistributor2 = SubSDKConfigManager.getInstance().getFinalDistributor(loginInfo.getContext());
        // Only null is rejected here. An empty distributor passes and takes the same branch as
        // GOOGLE_PLAY below.
        if (mainDistributor2 == null) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("distributor is null").setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }

        // str is the distributor's text before its first run of digits: "DUAOS3" gives "DUAOS" and
        // "DUA12" gives "DUA". An all-digit distributor splits to an empty array, so the length
        // check guards the index and str stays "".
        String[] strSplit = mainDistributor2.split("\\d+");
        String str = "";
        if (strSplit.length > 0) {
            str = strSplit[0];
        }

        // Play services are probed only for GOOGLE_PLAY and the DUAOS prefix. Every other channel,
        // including an empty distributor, keeps false, so GOOGLE is never used there for the login
        // or the bind.
        boolean  checkGoogleService = false;
        if (mainDistributor2.equals("GOOGLE_PLAY") || str.equals("DUAOS")) {
            checkGoogleService = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(loginInfo.getContext()) == ConnectionResult.SUCCESS;
            LogUtil.e("Check whether Google services are normal:" +checkGoogleService);
        }

        AccountType lastAccountType = CommonLoginManager.getInstance().getLastLoginType(activity);
        AccountType startLoginType = loginInfo.getLoginType();
        LogUtil.e("startLoginType:" + startLoginType);
        String googlePlayClientId = SubSDKConfigManager.getInstance().getStringConfig("google_play_games_client_id", loginInfo.getContext());
        AccountType bindLoginType;
        // Empty, GOOGLE_PLAY or DUAOS give DEVICE. That becomes GOOGLE when a Play Games client id
        // is non-null, and FACEBOOK when that id exists and FACEBOOK was requested. OPPO and VIVO
        // map to their net types. CHN_ANDROID or prefix DUA give WECHAT or DEVICE, and anything
        // else gives DEVICE.
        if (mainDistributor2.length() == 0 || mainDistributor2.equals("GOOGLE_PLAY") || str.equals("DUAOS")) {
            bindLoginType = AccountType.ACCOUNT_TYPE_DEVICE;
            if (googlePlayClientId != null) {
                bindLoginType = AccountType.ACCOUNT_TYPE_GOOGLE;
                if (startLoginType == AccountType.ACCOUNT_TYPE_FACEBOOK) {
                    bindLoginType = AccountType.ACCOUNT_TYPE_FACEBOOK;
                }
            }
        } else if (mainDistributor2.equals("OPPO")) {
            bindLoginType = AccountType.ACCOUNT_TYPE_OPPO_NET;
        } else if (mainDistributor2.equals("VIVO")) {
            bindLoginType = AccountType.ACCOUNT_TYPE_VIVO_NET;
        } else if (mainDistributor2.equals("CHN_ANDROID") || str.equals("DUA")) {
            // WECHAT is chosen when both the stored openid and login token are non-blank, or when
            // WECHAT was requested even without them. Otherwise DEVICE is used.
            String wxOpenId = PreferencesUtil.getString(loginInfo.getContext(), "wx_openid");
            String wxToken = PreferencesUtil.getString(loginInfo.getContext(), "wx_login_token");
            if ((StringUtil.isBlank(wxOpenId) || StringUtil.isBlank(wxToken))
                && startLoginType != AccountType.ACCOUNT_TYPE_WECHAT) {
                bindLoginType = AccountType.ACCOUNT_TYPE_DEVICE;
            } else {
                bindLoginType = AccountType.ACCOUNT_TYPE_WECHAT;
            }
        } else {
            bindLoginType = AccountType.ACCOUNT_TYPE_DEVICE;
        }

        AccountType finalloginType = bindLoginType;
        // checkGoogleService is assigned twice, so the anonymous listener needs this final copy.
        final boolean finalcheckGoogleService = checkGoogleService;
        // Only finalloginType drops GOOGLE when services are not confirmed. For example,
        // GOOGLE_PLAY with a client id but no services gives bindLoginType GOOGLE and
        // finalloginType DEVICE.
        if (!checkGoogleService && bindLoginType == AccountType.ACCOUNT_TYPE_GOOGLE) {
            finalloginType = AccountType.ACCOUNT_TYPE_DEVICE;
        }

        // A valid finalloginType makes bindLoginType the login type, even GOOGLE. Otherwise a
        // valid stored type is kept. Failing both, finalloginType is used when bindLoginType is
        // valid, else DEVICE.
        if (AccountType.isValidateAccountType(finalloginType)) {
            lastAccountType = bindLoginType;
        }else if(!AccountType.isValidateAccountType(lastAccountType)){
            if (AccountType.isValidateAccountType(bindLoginType)) {
                lastAccountType = finalloginType;
            }else{
                lastAccountType = AccountType.ACCOUNT_TYPE_DEVICE;
            }
        }

        // The Google downgrade is repeated because the first branch above copies bindLoginType,
        // not finalloginType.
        if (!checkGoogleService && lastAccountType == AccountType.ACCOUNT_TYPE_GOOGLE) {
            lastAccountType = AccountType.ACCOUNT_TYPE_DEVICE;
        }
        // The type to bind after a fallback starts as lastAccountType. A DEVICE last type is
        // replaced by bindLoginType if valid, else by a valid finalloginType. An UNKNOW last type
        // takes finalloginType directly.
        AccountType finalBindLoginType = lastAccountType;
        if (AccountType.ACCOUNT_TYPE_DEVICE == lastAccountType && AccountType.isValidateAccountType(bindLoginType)) {
            finalBindLoginType = bindLoginType;
        }else if(AccountType.ACCOUNT_TYPE_DEVICE == lastAccountType && AccountType.isValidateAccountType(finalloginType)){
            finalBindLoginType = finalloginType;
        }else if(lastAccountType == AccountType.ACCOUNT_TYPE_UNKNOW){
            finalBindLoginType = finalloginType;
        }
        LogUtil.e("finalBindLoginType:" + finalBindLoginType);
        final AccountType accountType2 = finalBindLoginType;
        // WeChat's manager reads the start info that CmdLoginWeChat/CmdLinkWeChat give it, so this
        // path gives it one too.
        if (lastAccountType == AccountType.ACCOUNT_TYPE_WECHAT || accountType2 == AccountType.ACCOUNT_TYPE_WECHAT) {
            WeChatLoginManager.init(new SingleLoginTypeStartInfo(activity, false, null));
        }
        // The first attempt passes false where other tasks pass isCreateAccount(), and null for
        // the active code.
        CommonLoginManager.getInstance().loginAdditionAccount(activity, lastAccountType, false, null, new CommonLoginManager.LoginListener() {
            @Override
            public void onCancel() {
                // A cancel retries as DEVICE with true in that slot. Unlike the failure path, it
                // never binds, and a second cancel reports 100001.
                LogUtil.e("CmdLogin---loginAdditionAccount---onCancel");
                CommonLoginManager.getInstance().loginAdditionAccount(activity, AccountType.ACCOUNT_TYPE_DEVICE, true, null, new CommonLoginManager.LoginListener() {
                    @Override
                    public void onCancel() {
                        callbackHelper.onError(BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build());
                    }

                    @Override
                    public void onFail(BranelinSDKError error) {
                        callbackHelper.onError(error);
                    }

                    @Override
                    public void onSucceed(CommonAccount commonAccount) {
                        callbackHelper.onFinish(commonAccount);
                    }
                });
            }

            @Override
            public void onFail(BranelinSDKError error) {
                LogUtil.e("CmdLogin---loginAdditionAccount---onFail:" + error.toString());
                error.getDomainCode();
                // Fall back to a device login, then bind the chosen account type to it
                CommonLoginManager.getInstance().loginAdditionAccount(activity, AccountType.ACCOUNT_TYPE_DEVICE, true, null, new CommonLoginManager.LoginListener() {
                    @Override
                    public void onCancel() {
                        LogUtil.e("CmdLogin---loginDeviceAccount---onCancel");
                        callbackHelper.onError(BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build());
                    }

                    @Override
                    public void onFail(BranelinSDKError error) {
                        LogUtil.e("CmdLogin---loginDeviceAccount---onFail:" + error.toString());
                        callbackHelper.onError(error);
                    }

                    @Override
                    public void onSucceed(CommonAccount commonAccount) {
                        LogUtil.i("CmdLogin---loginDeviceAccount---onSucceed");
                        // onFinish runs before the bind starts, so the caller gets the device
                        // account at once and the bind outcome is only logged.
                        callbackHelper.onFinish(commonAccount);

                        // && binds tighter than ||, so GOOGLE needs confirmed Play services while
                        // OPPO_NET, VIVO_NET, FACEBOOK and WECHAT bind unconditionally. DEVICE
                        // skips the bind.
                        if (finalcheckGoogleService && accountType2 == AccountType.ACCOUNT_TYPE_GOOGLE || (accountType2 == AccountType.ACCOUNT_TYPE_OPPO_NET ||
                            accountType2 == AccountType.ACCOUNT_TYPE_VIVO_NET ||
                                accountType2 == AccountType.ACCOUNT_TYPE_FACEBOOK ||
                                accountType2 == AccountType.ACCOUNT_TYPE_WECHAT)) {
                            CommonLoginManager instance = CommonLoginManager.getInstance();
                            AccountType accountType = accountType2;
                            instance.bindAdditionAccount(activity, accountType, new CommonLoginManager.BindAccountListener() {
                                @Override
                                public void onCancel() {
                                    LogUtil.e("CmdLogin---bindAdditionAccount---onCancel");
                                }

                                @Override
                                public void onFail(BranelinSDKError branelinSDKError) {
                                    LogUtil.e("CmdLogin---bindAdditionAccount---onFail" +branelinSDKError.toString());

                                }

                                @Override
                                public void onSucceed() {
                                    LogUtil.i("CmdLogin---bindAdditionAccount---onSucceed");
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onSucceed(CommonAccount commonAccount) {
                LogUtil.i("CmdLogin---loginAdditionAccount---onSucceed");
                callbackHelper.onFinish(commonAccount);
            }
        });
    }

    @Override
    public String getTaskName() {
        return "CmdLogin";
    }

    @Override
    protected boolean onSdkinitError(LoginInfo loginInfo, BranelinSDKError error) {
        return false;
    }
}
