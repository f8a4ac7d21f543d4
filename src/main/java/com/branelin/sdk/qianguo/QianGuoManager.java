/*
 * Static bridge to the YaYaWan SDK. Lifecycle events, init, logout and exit go straight to
 * YaYaWan.getInstance(). login adapts YaYaWan user callbacks into a QianGuoAccount. setData
 * forwards role data only for a QianGuo session. startPayment first fetches payment params with
 * CmdPurchaseGetPaymentParams, then starts a YaYaWan payment and reports its outcome to the result
 * listener as numeric codes.
 */
package com.branelin.sdk.qianguo;

import android.app.Activity;
import android.content.Intent;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.utils.LogUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.yayawan.callback.YYWAnimCallBack;
import com.yayawan.callback.YYWExitCallback;
import com.yayawan.callback.YYWPayCallBack;
import com.yayawan.callback.YYWUserCallBack;
import com.yayawan.domain.YYWOrder;
import com.yayawan.domain.YYWUser;
import com.yayawan.main.YaYaWan;

public class QianGuoManager {
    public static void mainActivityOnCreate(Activity activity) {
    	YaYaWan.getInstance().onCreate(activity);
	}
	public static void launchActivityOnCreate(Activity activity) {
		YaYaWan.getInstance().launchActivityOnCreate(activity);
	}
	  public static void mainActivityOnStop(Activity activity) {
		    YaYaWan.getInstance().onStop(activity);
	  }
    
    public static void mainActivityOnRestart(Activity activity) {
    	YaYaWan.getInstance().onRestart(activity);
    }
    
    public static void mainActivityOnResume(Activity activity) {
    	YaYaWan.getInstance().onResume(activity);
    }
    
    public static void mainActivityOnPause(Activity activity) {
    	YaYaWan.getInstance().onPause(activity);
    }
    
    public static void mainActivityOnDestroy(Activity activity) {
    	YaYaWan.getInstance().onDestroy(activity);
    }
    
    public static void mainActivityOnNewIntent(Intent intent) {
    	YaYaWan.getInstance().onNewIntent(intent);
    }
    
    public static void mainActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    	YaYaWan.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
    
    public static void mainActivityOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	YaYaWan.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    public static void launchActivityonOnNewIntent(Intent intent) {
    	YaYaWan.getInstance().launchActivityonOnNewIntent(intent);
    }
       
    
    
    public static void init(Activity activity) {
        YaYaWan.getInstance().initSdk(activity); 
    }
    
    public static void logout(Activity activity) {
        YaYaWan.getInstance().logout(activity);
    }

    public static void login(Activity activity, final BranelinSDKCallback<QianGuoAccount> callback) {
        YaYaWan.getInstance().login(activity, new YYWUserCallBack() {
   	     	public void onLoginSuccess(YYWUser user, Object obj) {
   		 		// Copies uid, token and userName from the YaYaWan user into the account.
   		 		QianGuoAccount account = new QianGuoAccount(user.uid, user.token,user.userName);
   		 		callback.success(account);
   	     	}

   	     	public void onLoginFailed(String msg, Object obj) {
   		 		// Login failures all use code -1 with the SDK's message as the client message.
   		 		BranelinSDKError error = BranelinSDKError.newBuilder(-1).setClientMessage(msg).setErrorDomain("SDKErrorDomainSDKClient").build();
   		 		callback.failure(error);
   	     	}

   	     	public void onCancel() {
   		 		// Cancel is reported through success with a cancelled account; QianGuoLoginManager
   		 		// tells it apart by checking isCancel.
   		 		QianGuoAccount account = new QianGuoAccount(true);
   		 		callback.success(account);
   	     	}

   	     	// YaYaWan's logout notice is ignored here.
   	     	public void onLogout(Object obj) {
   	     		
   	     	}
    	});
    }

    public static void setData(Activity activity, String roleId, String roleName, String rolelevel, String zone, String zonename, String balace,String vip) {
        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
        // Forwards only when a token exists, its account type matches the QianGuo type name
        // ignoring case, and the distributor is qianguo; otherwise the call does nothing.
        if(accessToken!=null&&BaseAdditionAccount.AccountType.ACCOUNT_TYPE_QIANGUO.getName().equalsIgnoreCase(accessToken.getAccount_type())&&isQianGuo()) {
            YaYaWan.getInstance().setData(activity, roleId,roleName,rolelevel,zone,zonename,balace,vip);
        }
    }

    public static void anim(Activity activity, final BranelinCoreCallback callback){
    	// Each of the three outcomes calls success(null), so the caller continues the same way
    	// whether the animation succeeded, failed or was cancelled.
    	YaYaWan.getInstance().anim(activity, new YYWAnimCallBack() {

			public void onAnimSuccess(String accue, Object obj) {
				callback.success(null);
			}

			public void onAnimFailed(String msg, Object obj) {
				callback.success(null);
			}

			public void onAnimCancel(String msg, Object obj) {
				callback.success(null);
			}
    		
    	});

    }

    public static void exit(Activity activity){
        // The exit callback only prints to standard output.
        YaYaWan.getInstance().exit(activity, new YYWExitCallback() {

			public void onExit() {
				System.out.println("退出");
			}
        	
        });
    }
    public static boolean isQianGuo(){
        // Compares the final distributor with "qianguo", ignoring case.
        return SDKConfigManager.getInstance().getFinalDistributor(ApplicationContextHolder.get()).equalsIgnoreCase("qianguo");
    }

    public static void startPayment(final Activity activity, final BranelinPayInfo payInfo, final BasePayManager.OnPayResultInternalListener resultListener) {
    	CmdPurchaseGetPaymentParams getPaymentParams = new CmdPurchaseGetPaymentParams();
     	// The arguments after the listener send the SDK order id, payload, price, currency and
     	// region to the params request.
     	getPaymentParams.getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
			@Override
			public void onSucceed(final BranelinSDKPaymentParams params) {
				LogUtil.d("qianguo——拉取支付参数成功，发起支付 paymentParams:"+params);
		    	// The order id is the payment id returned by the params request, the item id comes
		    	// from the pay info, and the price is converted with Long.valueOf.
		    	YYWOrder order = new YYWOrder(params.getPaymentId(), payInfo.getItemId(), Long.valueOf(payInfo.getPrice()), "");
		    	order.setGoods_id(payInfo.getItemId());
		    	YaYaWan.getInstance().pay(activity, order, new YYWPayCallBack() {

					// On success the listener gets three onSuccess calls in order, with codes 110,
					// 104 and 106, each carrying the payment id.
					public void onPaySuccess(YYWUser user, YYWOrder order, Object obj) {
						System.out.println("支付成功");
						if(resultListener!=null){
							resultListener.onSuccess(110, params.getPaymentId());
						}
						if(resultListener!=null){
							resultListener.onSuccess(104, params.getPaymentId());
						}
						if(resultListener!=null){
							resultListener.onSuccess(106, params.getPaymentId());
						}
					}

					// A payment failure is reported with code 1 and an error built with code -1
					// from YaYaWan's message.
					public void onPayFailed(String msg, Object obj) {
						System.out.println("支付失败:" + msg);
						if(resultListener!=null){
							BranelinSDKError error = BranelinSDKError.newBuilder(-1).setClientMessage(msg).setErrorDomain("SDKErrorDomainSDKClient").build();
							resultListener.onFail(1, error, params.getPaymentId());
						}
					}

					// Cancel is reported as failure code 105, carrying the same 100001 "Operate
					// Canceled" error used for a cancelled login.
					public void onPayCancel(String msg, Object obj) {		
						System.out.println("支付退出");
						if(resultListener!=null){
							resultListener.onFail(105,  BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build(), params.getPaymentId());
						}
					}
			    });
			}
			@Override
			public void onFail(BranelinSDKError error) {
				// If the params request fails, no payment is started, and the listener gets code
				// 101 with an empty payment id.
				if(resultListener!=null){
					resultListener.onFail(101, error, "");
				}	
			}		 
    		}, payInfo.getSdkOrderId(), payInfo.getPayLoad(),payInfo.getPrice(),payInfo.getCurrency(),payInfo.getRegion());	
        }
}
