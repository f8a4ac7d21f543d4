/*
 * Runs the Huawei in-app purchase flow in one of three modes fixed by the constructors: buying a
 * single item, sweeping up purchases left unconsumed at startup, or restoring subscriptions.
 * onActivityCreate must be called first, because it stores the activity and builds the HmsPayCore
 * that every later step uses. On connection it lists all owned purchases. From there, control
 * moves through chained listener fields: the SKU details query, the server payment-parameter
 * fetch, the purchase launch, server receipt validation, then consumption. The shared counters
 * purchaseCount and validatedCount, and the flag consumingOldItem, decide when each chain ends
 * with uiAction.exit().
 */
package com.branelin.sdk.purchase.hms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.ProductInfo;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateHmsPayReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each instance handles one flow, and its listener fields are created once per instance. Every
 * terminal branch calls uiAction.exit(), so a new branch that ends a flow needs to do the same.
 */
public class HmsNativePayment implements PaymentAction {

	private Activity activity;
	private final PaymentUIAction uiAction;
	private BasePayManager.OnPayResultInternalListener payResultListener;
	private BasePayManager.OnRestoreSubsResultListener restoreSubsListener;
	private BranelinPayInfo payInfo;
	private HmsPayCore payCore;
	/**
	 * Set while a leftover purchase of the item being bought is validated and consumed, so that a
	 * successful consumption goes on to start the new purchase instead of finishing the flow.
	 */
	private boolean consumingOldItem;
	/**
	 * Filled from the purchase query, and also scanned by the SKU step for leftovers of the
	 * requested item.
	 */
	private final List<HmsPayCore.HmsPayBean> unconsumedInApp = new ArrayList<>();
	private final List<HmsPayCore.HmsPayBean> unconsumedSubs = new ArrayList<>();
	/**
	 * Counts validations that ended, by success or failure. A success only adds to it for
	 * subscriptions; in-app successes go on to consumption instead.
	 */
	private int validatedCount;
	/**
	 * Total owned purchases from the last query (in-app plus subscriptions), compared with
	 * validatedCount to decide when a startup sweep is over.
	 */
	private int purchaseCount;
	private boolean isInApp;
	/**
	 * Stays empty until the payment-parameter fetch succeeds, so failures reported before that
	 * carry an empty id.
	 */
	private String paymentId = "";
	private boolean isRestore;
	/**
	 * When true, the query step validates leftovers and never queries SKUs or starts a purchase.
	 * When false, it goes on to buy the single item in payInfo.
	 */
	private final boolean isInit;



	/**
	 * Purchase or startup-sweep mode. restoreSubsListener stays null here, so only
	 * payResultListener is notified.
	 */
	HmsNativePayment(BranelinPayInfo payInfo, boolean isInApp, PaymentUIAction uiAction, boolean isInit, BasePayManager.OnPayResultInternalListener payResultListener) {
		this.payInfo = payInfo;
		this.isInApp = isInApp;
		this.isInit = isInit;
		this.uiAction = uiAction;
		this.payResultListener = payResultListener;
	}

	/**
	 * Restore mode. payInfo and payResultListener stay null, so the null checks on
	 * payResultListener in shared failure paths skip it, and only restoreSubsListener hears the
	 * outcome.
	 */
	HmsNativePayment(PaymentUIAction uiAction, BasePayManager.OnRestoreSubsResultListener restoreSubsListener) {
		this.uiAction = uiAction;
		this.restoreSubsListener = restoreSubsListener;
		this.isInit = true;
		this.isRestore = true;

	}

	/**
	 * Creates a connection to the billing service.
	 */
	@Override
	public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
		// Kept because validation, consumption and the payment-parameter fetch later run against
		// this activity.
		this.activity = activity;
		// Setup failures report error 10073 to whichever listener the mode has, then close the UI;
		// success moves straight on to listing owned purchases.
		payCore = new HmsPayCore(activity, new HmsPayCore.OnSetupListener() {
			@Override
			public void onFail(HmsPayResult result) {
				// Connection to IAP failed.
				if (isRestore){
					restoreSubsListener.onFail(BranelinSDKError.newBuilder(10073).setClientMessage("code:" + result.getStatusCode() + "---msg:" + result.getStatusMsg()).setErrorDomain("SDKErrorDomainSDKClient").build());
				}
				if (payResultListener != null) {
					payResultListener.onFail(100, BranelinSDKError.newBuilder(10073).setClientMessage("code:" + result.getStatusCode() + "---msg:" + result.getStatusMsg()).setErrorDomain("SDKErrorDomainSDKClient").build(), paymentId);
				}
				uiAction.exit();
			}

			@Override
			public void onException(Throwable e) {
				if (isRestore) {
					restoreSubsListener.onFail(BranelinSDKError.newBuilder(10073).setClientMessage("hmsPaySetUpFail").setErrorDomain("SDKErrorDomainSDKClient").setException(e).build());
				}
				if (payResultListener != null) {
					payResultListener.onFail(100, BranelinSDKError.newBuilder(10073).setClientMessage("hmsPaySetUpFail").setErrorDomain("SDKErrorDomainSDKClient").setException(e).build(), paymentId);
				}
				uiAction.exit();
			}

			@Override
			public void onSuccess() {
				// Lists owned in-app and subscription purchases; the rest of every mode starts in
				// queryPurchaseListener.
				payCore.queryPurchasesAll(activity, queryPurchaseListener);
			}
		});
	}

	/**
	 * Sends the raw purchase data, signature and signature algorithm to the server. isInApp
	 * decides whether a successful check leads to consumption (in-app) or straight toward exit
	 * (subscription).
	 */
	private void validatePurchase(final HmsPayCore.HmsPayBean bean, boolean isInApp) {
		LogUtil.d("Start validation:" + bean);
		LogUtil.e("index is " + validatedCount);
		new CmdValidateHmsPayReceipt().validateHmsPayReceipt(new CmdValidateHmsPayReceipt.ValidateHmsPayReceiptListener() {
			@Override
			public void onSuccess() {
				BranelinSDKEvents.logSDKInfo("SDK_validateHmsPayReceiptSuccess", new HashMap<String, String>() {
					{
						put("itemID", bean.getData().getProductId());
					}
				}, new BranelinSDKModuleInfo("sdk", "purchase"));
				// Code 104 is reported on each successful validation, including ones made during a
				// startup sweep, before any consumption.
				if (payResultListener != null) {
					LogUtil.d("onValidateHmsReceiptSuccess");
					payResultListener.onSuccess(104, paymentId);
				}
				// In a sweep, exit waits until every queried purchase is counted. For example,
				// with 2 subscriptions and 0 in-app items, the second success makes validatedCount
				// 2, which reaches purchaseCount 2 and closes the UI.
				if (isInit) {
					if (!isInApp) {
						validatedCount++;
						if (purchaseCount <= validatedCount) {
							LogUtil.e("validateHmsPayReceipt---uiAction---80");
							uiAction.exit();
						}
					} else {
						consumePurchase(bean);
					}
				} else {
					// In a direct purchase, in-app items still need consuming, so exit is left to
					// consumeListener; subscriptions are finished here.
					if (isInApp) {
						consumePurchase(bean);
					} else {
						LogUtil.e("validateHmsPayReceipt---uiAction---81");
						uiAction.exit();
					}
				}
			}

			@Override
			public void onFail(BranelinSDKError error) {
				BranelinSDKEvents.logSDKError("SDK_validateHmsPayReceiptFail", new HashMap<String, String>() {
					{
						put("itemID", bean.getData().getProductId());
					}
				}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
				LogUtil.e("validation failed：" + error.toString());
				// A failed check ends a direct purchase with code 103. In a sweep it only counts
				// toward the total, so the remaining purchases still get validated.
				if (!isInit) {
					payResultListener.onFail(103, error, paymentId);
					LogUtil.e("uiAction--19");
					uiAction.exit();

				} else {
					validatedCount++;
					if (purchaseCount <= validatedCount) {
						LogUtil.e("uiAction--80");
						uiAction.exit();
					}
				}
			}
		}, bean.getPurchaseOriginData(), bean.getSignature(), bean.getSignatureAlgorithm());
	}

	/**
	 * productType is 0 or 2, as decided by onPaymentParamsFetch. Without payCore (onActivityCreate
	 * not yet run) the flow just closes the UI.
	 */
	private void launchPurchase(final Activity activity, int productType, BranelinPayInfo payInfo, String developerPayload) {
		if (payCore != null) {
			payCore.launchPurchaseFlow(activity, productType, payInfo, developerPayload, launchPurchaseListener);
			BranelinSDKEvents.logSDKInfo("HmsLaunchPurchaseFlow", new HashMap<String, String>() {
				{
					put("itemID", payInfo.getItemId());
					put("sdkOrderID", payInfo.getSdkOrderId());
				}
			}, new BranelinSDKModuleInfo("sdk", "purchase"));
		} else {
			LogUtil.e("buyInventory---uiAction");
			uiAction.exit();
		}
	}

	/**
	 * The log event is sent even when payCore is null and no consumption starts. payInfo can be
	 * null in restore mode, hence the empty-string fallback.
	 */
	private void consumePurchase(HmsPayCore.HmsPayBean bean) {
		if (payCore != null) {
			payCore.consumePurchases(activity, bean, consumeListener);
		}
		BranelinSDKEvents.logSDKInfo("HmsConsumePurchasedItemRequest", new HashMap<String, String>() {
			{
				put("sdkOrderID", payInfo!=null?payInfo.getSdkOrderId():"");
			}
		}, new BranelinSDKModuleInfo("sdk", "purchase"));
	}

	/**
	 * Forwards the purchase result to the payment core.
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Needed for the purchase screen's result to reach HmsPayCore and, through it,
		// launchPurchaseListener.
		if (payCore != null) {
			payCore.onActivityResult(activity, requestCode, resultCode, data);
		}

	}

	@Override
	public void onActivityResume(Activity activity) {

	}

	@Override
	public void onActivityPause(Activity activity) {

	}

	@Override
	public void onActivityDestroy(Activity activity) {

	}

	@Override
	public void onPaymentParamsFetch() {
		// Asks the server for the payment id, product type and developer payload of this order,
		// sending the order id, payload, price, currency and region from payInfo.
		new CmdPurchaseGetPaymentParams().getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
					@Override
					public void onSucceed(BranelinSDKPaymentParams data) {
						// Saved before launching so that every later report about this purchase
						// carries the id.
						paymentId = data.getPaymentId();
						LogUtil.d("Pull the payment parameter successfully, initiate payment.");
						// A server type of "0" launches as product type 0 and any other string as
						// 2, e.g. "1" would become 2.
						launchPurchase(activity, data.getType().equals("0") ? 0 : 2, payInfo, data.getDeveloperPayload());
						BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap<String, String>() {
							{
								put("sdkOrderID", payInfo.getSdkOrderId());
							}
						}, new BranelinSDKModuleInfo("sdk", "purchase"));

					}

					@Override
					public void onFail(BranelinSDKError error) {
						if (null != payResultListener) {
							// An empty id is passed because the fetch that supplies paymentId
							// failed.
							payResultListener.onFail(101, error, "");
						}
						BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap<String, String>() {
							{
								put("sdkOrderID", payInfo.getSdkOrderId());
							}
						}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
						LogUtil.e("onPaymentParamsFetch---uiAction");
						uiAction.exit();

					}
				}, payInfo.getSdkOrderId(),
				payInfo.getPayLoad(),
				payInfo.getPrice(),
				payInfo.getCurrency(),
				payInfo.getRegion());
	}

	/**
	 * Called once the billing connection is set up; this is where the three modes split.
	 */
	private final HmsPayCore.OnQueryPurchaseFinishedListener queryPurchaseListener = new HmsPayCore.OnQueryPurchaseFinishedListener() {
		@Override
		public void onFail(HmsPayResult result) {
			if (isRestore) {
				restoreSubsListener.onFail(BranelinSDKError.newBuilder(10034).setClientMessage("code:" + result.getStatusCode() + "---msg:" + result.getStatusMsg()).setErrorDomain("SDKErrorDomainSDKClient").build());
			}
			if (payResultListener != null) {
				payResultListener.onFail(100, BranelinSDKError.newBuilder(10034).setClientMessage("code:" + result.getStatusCode() + "---msg:" + result.getStatusMsg()).setErrorDomain("SDKErrorDomainSDKClient").build(), paymentId);
			}
			uiAction.exit();
		}

		@Override
		public void onException(Throwable e) {
			if (isRestore) {
				restoreSubsListener.onFail(BranelinSDKError.newBuilder(10034).setClientMessage("getHmsInventoryInfoError").setErrorDomain("SDKErrorDomainSDKClient").setException(e).build());
			}
			if (payResultListener != null) {
				payResultListener.onFail(100, BranelinSDKError.newBuilder(10034).setClientMessage("getHmsInventoryInfoError").setErrorDomain("SDKErrorDomainSDKClient").setException(e).build(), paymentId);
			}
			uiAction.exit();
		}

		@Override
		public void onQueryPurchaseFinished(Activity activity,List<HmsPayCore.HmsPayBean> purchaseListInApp,List<HmsPayCore.HmsPayBean> purchaseListSubs) {
			// addAll accumulates rather than replaces, so the lists hold what every query on this
			// instance returned.
			unconsumedInApp.addAll(purchaseListInApp);
			unconsumedSubs.addAll(purchaseListSubs);
			purchaseCount= purchaseListInApp.size()+purchaseListSubs.size();
			LogUtil.d("Hms Purchased unconsumed InApp items：" + unconsumedInApp);
			LogUtil.d("Hms Purchased unconsumed subs items：" + unconsumedSubs);
			// Restore sends one validation per subscription and ignores each result. It closes the
			// UI and reports success right after sending them, without waiting for any reply.
			if (isRestore){
				for (HmsPayCore.HmsPayBean hmsPayBean:unconsumedSubs) {
					new CmdValidateHmsPayReceipt().validateHmsPayReceipt(new CmdValidateHmsPayReceipt.ValidateHmsPayReceiptListener() {
						@Override
						public void onSuccess() {
							LogUtil.d("恢复订阅中---验证票据成功");
						}

						@Override
						public void onFail(BranelinSDKError error) {
							LogUtil.e("恢复订阅中---验证票据失败："+error.toString());

						}
					},hmsPayBean.getPurchaseOriginData(),hmsPayBean.getSignature(), hmsPayBean.getSignatureAlgorithm());
				}
				LogUtil.e("uiAction--9-1");
				uiAction.exit();
				restoreSubsListener.onSuccess();
			}else {
				//If there are unconsumed commodity orders, consume again.
				if (purchaseCount > 0) {
					// Every leftover is sent to validation at once; completion is tracked through
					// validatedCount against purchaseCount rather than in this loop.
					if (isInit) {
						for (HmsPayCore.HmsPayBean hmsPayBean : unconsumedInApp) {
							LogUtil.d("HmsPayModule---init---queuing validate inApp receipt");
							validatePurchase(hmsPayBean, true);
						}
						for (HmsPayCore.HmsPayBean hmsPayBean : unconsumedSubs) {
							LogUtil.d("HmsPayModule---init---queuing validate subs receipt");
							validatePurchase(hmsPayBean, false);
						}
					}
				}else {
					LogUtil.d("onQueryPurchaseFinished purchaseListAll.size is 0");
					// A sweep with nothing owned ends at once. A direct purchase carries on below
					// even with zero leftovers.
					if (isInit) {
						LogUtil.e("uiAction--5");
						uiAction.exit();
						return;
					}
				}
				LogUtil.d("onQueryPurchaseFinished--2");
				// A direct purchase checks that the item exists in the store, querying as type 0
				// for in-app or 2 for subscriptions, before any payment parameters are fetched.
				if (!isInit) {
					LogUtil.d("onQueryPurchaseFinished--3");
					List<String> skuList = new ArrayList<String>() {
						{
							add(payInfo.getItemId());
						}
					};
					// 0: in-app product, 2: subscription
					payCore.querySkuDetails(activity, isInApp ? 0 : 2, skuList, querySkuDetailsListener);
				}
			}
		}
	};

	/**
	 * Checks that payInfo's item is among the returned products and picks the next step from
	 * retCode. Only the values 0 and 2 have branches.
	 */
	private final HmsPayCore.OnQuerySkuDetailsFinishedListener querySkuDetailsListener = new HmsPayCore.OnQuerySkuDetailsFinishedListener() {
		@Override
		public void onQuerySkuDetailsFinished(int retCode, List<ProductInfo> skuDetails) {
			LogUtil.d("Query inventory finished.");
			switch (retCode) {
				// Before paying, any owned in-app purchase of this item is validated and consumed
				// first; consumeListener then starts the purchase because consumingOldItem is set.
				case 0 : {
					boolean bProductExist=false;
					for (ProductInfo skuDetail : skuDetails) {
						LogUtil.d("onQuerySkuDetailsFinished skuDetail getSku is " + skuDetail.getProductId());
						if (skuDetail.getProductId().equals(payInfo.getItemId())) {
							bProductExist=true;
							LogUtil.d("The item to be purchased is not consumed, and begins validate receipt.");
							boolean bExist = false;
							for (HmsPayCore.HmsPayBean purchase : unconsumedInApp) {
								// Leftovers match when their product id contains the SKU id as a
								// substring, not only on equality. Each match starts its own
								// validation.
								LogUtil.d("onQuerySkuDetailsFinished---purchase.getSkus---" + purchase.getData().getProductName());
								//If there is an item to be consumed, consume the item before the payment can be executed
								if (purchase.getData().getProductId().contains(skuDetail.getProductId())) {
									LogUtil.d("onQuerySkuDetailsFinished---支付前存在未消耗的内购，进行验票消耗");
									bExist = true;
									consumingOldItem = true;
									validatePurchase(purchase, true);
									BranelinSDKEvents.logSDKInfo("SDK_PurchasedNoBeConsumed", new HashMap<String, String>() {
										{
											put("sdkOrderID", payInfo.getSdkOrderId());
										}
									}, new BranelinSDKModuleInfo("sdk", "purchase"));
								}
							}

							// With no leftover to clear, payment goes ahead directly.
							if (!bExist) {
								LogUtil.d("InApp is not exist consume before pay,go to onPaymentParamsFetch");
								onPaymentParamsFetch();
							}
						}
					}

					// An item missing from the returned details ends the flow with code 207.
					if (!bProductExist) {
						LogUtil.e("The itemId(" + payInfo.getItemId() + ") does not exist in AppGallery Connect.");
						if (payResultListener != null) {
							payResultListener.onFail(207, BranelinSDKError.newBuilder(10034).setClientMessage("getHmsInventoryInfoError").setErrorDomain("SDKErrorDomainSDKServer").setDomainMessage("The itemId does not exist in Hms Console.").build(), paymentId);
						}
						LogUtil.e("uiAction--12");
						uiAction.exit();
					}
					break;
				}
				// Here a match goes straight to payment with no check for unconsumed purchases.
				case 2:{
					boolean isSuccess=false;
					for (ProductInfo skuDetail : skuDetails) {
						LogUtil.d("onQuerySkuDetailsFinished skuDetail getSku is " + skuDetail.getProductId());
						if (skuDetail.getProductId().equals(payInfo.getItemId())) {
							onPaymentParamsFetch();
							isSuccess=true;
						}
					}

					if (!isSuccess) {
						LogUtil.e("The itemId(" + payInfo.getItemId() + ") does not exist in AppGallery Connect.");
						if (payResultListener != null) {
							payResultListener.onFail(207,
									BranelinSDKError.newBuilder(10034)
											.setClientMessage("The itemId(" + payInfo.getItemId() + ") does not exist in AppGallery Connect.")
											.setErrorDomain("SDKErrorDomainSDKClient")
											.build(), paymentId);
						}
						LogUtil.e("onQuerySkuDetailsFinished---uiAction");
						uiAction.exit();
					}
					break;
				}
			}
		}

		// Query failures and exceptions both end a direct purchase with code 207 and close the UI.
		@Override
		public void onFail(HmsPayResult result) {
			if (payResultListener != null) {
				payResultListener.onFail(207, BranelinSDKError.newBuilder(10034).setClientMessage("code---" + result.getStatusCode() + "---msg:" + result.getStatusMsg()).setErrorDomain("SDKErrorDomainSDKClient").build(), paymentId);
			}
			LogUtil.e("onQuerySkuDetailsFinishedListener---onFail");
			uiAction.exit();
		}

		@Override
		public void onException(Throwable e) {
			if (payResultListener != null) {
				payResultListener.onFail(207, BranelinSDKError.newBuilder(10034).setClientMessage("getHmsInventoryInfoError").setErrorDomain("SDKErrorDomainSDKClient").setException(e).build(), paymentId);
			}
			LogUtil.e("onQuerySkuDetailsFinishedListener---onException");
			uiAction.exit();
		}
	};

	/**
	 * Receives the outcome of the purchase screen opened by launchPurchase.
	 */
	private final HmsPayCore.OnLaunchPurchaseFinishedListener launchPurchaseListener = new HmsPayCore.OnLaunchPurchaseFinishedListener() {
		@Override
		public void onLaunchPurchaseFinished(HmsPayCore.HmsPayBean purchase) {
			LogUtil.d("onLaunchPurchaseFinished.");
			BranelinSDKEvents.logSDKInfo("HmsPayPurchaseFinished", new HashMap<String, Object>() {
				{
					put("sdkOrderID", payInfo.getSdkOrderId());
					put("payResult", purchase.getData().getPurchaseState());
				}
			}, new BranelinSDKModuleInfo("sdk", "purchase"));
			InAppPurchaseData purchaseData = purchase.getData();
			// Only state 0 leads to validation. The item counts as in-app when the purchase type
			// is 0, so a purchased subscription goes through the subscription branch of
			// validatePurchase.
			int purchaseState = purchaseData.getPurchaseState();
			// 0: purchased
			if (purchaseState == 0) {
				validatePurchase(purchase, purchaseData.getPurchaseType() == 0);
			}
			// Code 110 is sent for every finished launch whatever the state, before validation
			// replies.
			if (payResultListener != null) {
				payResultListener.onSuccess(110, paymentId);
			}

		}

		// Status 60000 is reported as code 105 with a cancel error built from 100001. Any other
		// status is reported as 102 with a null error. Both close the UI.
		@Override
		public void onFail(HmsPayResult result) {
			LogUtil.e("Purchase fail---errorCode：" + result.getStatusCode() + "---msg：" + result.getStatusMsg());
			// 60000: the user canceled the order
			payResultListener.onFail(result.getStatusCode() == 60000 ? 105 : 102
					, result.getStatusCode() == 60000 ? BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build() : null, paymentId);
			LogUtil.e("onLaunchPurchaseFinished---uiAction");
			uiAction.exit();
		}

		@Override
		public void onException(Throwable e) {
			LogUtil.e("onLaunchPurchaseFinished---uiAction");
			payResultListener.onFail(102, null, paymentId);
			uiAction.exit();
		}
	};

	/**
	 * Handles consumption results for startup leftovers, for old purchases cleared before a new
	 * one, and for fresh in-app purchases.
	 */
	private final HmsPayCore.OnConsumeFinishedListener consumeListener = new HmsPayCore.OnConsumeFinishedListener() {
		@Override
		public void onFail(HmsPayResult result) {
			BranelinSDKEvents.logSDKError("HmsConsumePurchasedItemFailed", new HashMap<String, String>() {
				{
					put("sdkOrderID", payInfo!=null?payInfo.getSdkOrderId():"");
				}
			}, BranelinSDKError.newBuilder(10074).setClientMessage("consumePurchasedFail").setDomainCode(result.getStatusCode()).setDomainMessage(result.getStatusMsg()).setErrorDomain("SDKErrorDomainSDKServer").build(), new BranelinSDKModuleInfo("sdk", "purchase"));
			LogUtil.e("Consume fail---errorCode：" + result.getStatusCode() + "---msg：" + result.getStatusMsg());
			// In a sweep, a failed consumption closes the UI only once all validations are
			// counted. Outside a sweep it does not close the UI here.
			if (isInit && purchaseCount <= validatedCount) {
				LogUtil.e("onConsumeFinishedListener---uiAction");
				uiAction.exit();
			}
		}

		@Override
		public void onConsumeFinished(HmsPayCore.HmsPayBean hmsPayBean) {
			LogUtil.d("Consume finished");
			// The flag is cleared before fetching parameters, so the consumption of the new
			// purchase later takes the normal branch instead of starting another purchase.
			if (consumingOldItem) {
				consumingOldItem = false;
				LogUtil.d("Finishing the consumption of old items and starting a new purchase");
				onPaymentParamsFetch();
			} else if (!isInit) {
				payResultListener.onSuccess(106, paymentId);
				LogUtil.e("onConsumeFinished---uiAction---not from init");
				uiAction.exit();
			} else if (purchaseCount <= validatedCount) {
				LogUtil.e("onConsumeFinished---uiAction");
				uiAction.exit();
			}
			BranelinSDKEvents.logSDKInfo("HmsConsumePurchasedItemSuc", new HashMap<String, String>() {
				{
					put("sdkOrderID", payInfo!=null?payInfo.getSdkOrderId():"");
				}
			}, new BranelinSDKModuleInfo("sdk", "purchase"));


		}

		// An exception follows the same rule as onFail: exit only in a sweep whose purchases have
		// all been counted.
		@Override
		public void onException(Throwable e) {
			if (isInit && purchaseCount <= validatedCount) {
				LogUtil.e("onConsumeFinishedListener---uiAction");
				uiAction.exit();
			}
		}
	};

}
