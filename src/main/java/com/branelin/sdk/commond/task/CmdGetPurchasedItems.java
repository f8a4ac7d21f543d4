/*
 * Fetches the purchases recorded for a game character and hands them to a listener as separate
 * consumable and subscription lists. getPurchasedItems fills in the character id from the current
 * account when none is given. It builds the body with buildRequestBody, passing it through
 * WebUtil.encryptSHA256, and posts it via the purchase Retrofit with retryEnqueue. The reply's
 * data is checked against a sign recomputed locally before either item array is read. The two
 * arrays are then parsed one after the other, each ending in its own success or failure call, so
 * one reply can produce both an onFail and a success call.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.GetPurchasedItemsRequest;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CmdGetPurchasedItems {

    /**
     * After a reply passes the sign check, both list callbacks can fire, and onFail can take the
     * place of either one or stand for the whole request.
     */
    public interface CmdGetPurchasedItemsListener {
        //失败
        void onFail(BranelinSDKError error);

        //成功
        void onConsumableSuc(List<BranelinSDKPurchasedItem> data);

        //成功
        void onSubscriptionSuc(List<BranelinSDKSubscriptionItem> data);

    }

    /**
     * Puts character_id and a seconds timestamp into the body, then lets WebUtil.encryptSHA256
     * work on the same object before it becomes a string, so anything that call adds is sent;
     * exceptions propagate and are reported by the caller as 10031.
     */
    private String buildRequestBody(String characterId) throws Exception {
        JSONObject body = new JSONObject();
        body.put("character_id", characterId);
        body.put("timestamp", (System.currentTimeMillis() / 1000));

        WebUtil.encryptSHA256(body);
        return body.toString();
    }

    public void getPurchasedItems(String characterId, final CmdGetPurchasedItemsListener listener) {
        // A blank characterId is replaced by the current account's game account id; with no
        // current account, the blank value is sent as it is.
        if (StringUtil.isBlank(characterId) && CommonAccountManager.getInstance(null).getCurrentAccount() != null) {
            characterId = CommonAccountManager.getInstance(null).getCurrentAccount().getGameAccountId();
        }

        String requestBody = null;
        // The body is built and checked only inside this listener check; an empty body or an
        // exception ends the request here with client error 10031 and no network call.
        if (listener != null) {
            try {
                requestBody = buildRequestBody(characterId);

                if (TextUtils.isEmpty(requestBody)) {
                    listener.onFail(BranelinSDKError.newBuilder(10031).setClientMessage("getPurchasedItemsNetworkError").setException(new Exception("requestBody is null")).setErrorDomain("SDKErrorDomainSDKClient").build());
                    return;
                }
            } catch (Exception e) {
                listener.onFail(BranelinSDKError.newBuilder(10031).setClientMessage("getPurchasedItemsNetworkError").setException(e).setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }
        }

        // Headers come from HeaderManager's map, not from a sign over the body as in the payStatus
        // request.
        final Call<SDKServerResponse> call = SdkUrlManager.getPurchaseRetrofit().create(GetPurchasedItemsRequest.class).
                getPurchasedItems(HeaderManager.getInstance().getHeadersMap(), requestBody);

        SDKRetrofitHelper.getInstance().retryEnqueue(call,
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                if (listener != null) {
                                    try {
                                        // Everything below sits in one try, so data that is not a
                                        // JSON object, or a failure while computing the sign, ends
                                        // in 100008 with message getPurchasedItemsParseJsonError.
                                        JSONObject sdkServerResponseJson = new JSONObject(response.body().getData());
                                        String sign = sdkServerResponseJson.optString("sign");
                                        // Over data's fields but "sign": the whole reply holds the sign itself.
                                        String correctSign = WebUtil.encryptSHA256ReturnSign(sdkServerResponseJson, "secret", "YOUR_SIGN_SECRET");
                                        // A mismatch stops processing before either array is read,
                                        // so the listener gets only a 100010 check-sign error and
                                        // no item lists.
                                        if (sign != null && !sign.equals(correctSign)) {
                                            listener.onFail(BranelinSDKError
                                                    .newBuilder(100010)
                                                    .setClientMessage("getPurchasedItemsCheckSignError")
                                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                                    .build());
                                            return;
                                        }
                                        // optJSONArray returns null when a key is absent or not an
                                        // array; that case and an empty array both lead to a
                                        // success call with an empty list, not an error.
                                        JSONArray consumableArray = sdkServerResponseJson.optJSONArray("consumable_items");
                                        JSONArray subscriptionArray = sdkServerResponseJson.optJSONArray("subscriptions");

                                        if (consumableArray != null && consumableArray.length() > 0) {
                                            // A non-object element or a constructor exception
                                            // aborts the whole consumable list with a 100008 parse
                                            // error; because onConsumableSuc is called inside this
                                            // same try, an exception thrown by the listener there
                                            // is reported the same way.
                                            try {
                                                List<BranelinSDKPurchasedItem> list = new ArrayList<>();
                                                for (int i = 0; i < consumableArray.length(); ++i) {
                                                    BranelinSDKPurchasedItem branelinSDKPurchasedItem = new BranelinSDKPurchasedItem(consumableArray.getJSONObject(i));
                                                    list.add(branelinSDKPurchasedItem);
                                                }

                                                if (list.size() > 0) {
                                                    listener.onConsumableSuc(list);

                                                } else {
                                                    listener.onFail(BranelinSDKError.newBuilder(100008).setClientMessage("getPurchasedItemsResultListIsEmptyError---Consumable").setDomainCode(response.code()).setDomainMessage(response.body() == null ? "" : response.body().toString()).setErrorDomain("SDKErrorDomainSDKServer").build());
                                                }

                                            } catch (Exception e) {
                                                listener.onFail(BranelinSDKError.newBuilder(100008).setClientMessage("getPurchasedItemsParseItemError---Consumable").setException(e).setErrorDomain("SDKErrorDomainSDKServer").build());
                                            }

                                        } else {
                                            listener.onConsumableSuc(new ArrayList<BranelinSDKPurchasedItem>());
                                        }

                                        // Handled independently of the consumable outcome, so a
                                        // consumable parse error is still followed by a
                                        // subscription success or failure call.
                                        if (subscriptionArray != null && subscriptionArray.length() > 0) {
                                            try {
                                                List<BranelinSDKSubscriptionItem> list = new ArrayList<>();
                                                for (int i = 0; i < subscriptionArray.length(); ++i) {
                                                    BranelinSDKSubscriptionItem branelinSDKPurchasedSubscriptionItem = new BranelinSDKSubscriptionItem(subscriptionArray.getJSONObject(i));
                                                    list.add(branelinSDKPurchasedSubscriptionItem);
                                                }

                                                if (list.size() > 0) {
                                                    listener.onSubscriptionSuc(list);

                                                } else {
                                                    listener.onFail(BranelinSDKError.newBuilder(100008).setClientMessage("getPurchasedItemsResultListIsEmptyError---Subscription").setDomainCode(response.code()).setDomainMessage(response.body() != null ? response.body().getData() : "").setErrorDomain("SDKErrorDomainSDKServer").build());
                                                }

                                            } catch (Exception e) {
                                                listener.onFail(BranelinSDKError.newBuilder(100008).setClientMessage("getPurchasedItemsParseItemError---Subscription").setException(e).setErrorDomain("SDKErrorDomainSDKServer").build());
                                            }

                                        } else {
                                            listener.onSubscriptionSuc(new ArrayList<BranelinSDKSubscriptionItem>());
                                        }
                                    } catch (Exception e) {
                                        listener.onFail(BranelinSDKError.newBuilder(100008).setClientMessage("getPurchasedItemsParseJsonError").setException(e).setErrorDomain("SDKErrorDomainSDKServer").build());
                                    }

                                }
                            } else {
                                if (listener != null) {
                                    // A failed server state reports the server's own code and
                                    // message under 100008.
                                    listener.onFail(BranelinSDKError.newBuilder(100008).setClientMessage("getPurchasedItemsNetworkError").setDomainCode(response.body().getState().getCode()).setDomainMessage(response.body().getState().getMsg()).setErrorDomain("SDKErrorDomainSDKServer").build());
                                }
                            }
                        } else {
                            if (listener != null) {
                                // Non-2xx HTTP replies report the HTTP status as the domain code
                                // under 100009.
                                listener.onFail(BranelinSDKError.newBuilder(100009).setClientMessage("getPurchasedItemsNetworkError").setDomainCode(response.code()).setDomainMessage(response.body() != null ? response.body().toString() : "").setErrorDomain("SDKErrorDomainSDKServer").build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable e) {
                        // Network failures reported by the helper share code 100010 with the sign
                        // mismatch and differ only in the client message.
                        e.printStackTrace();
                        if (listener != null)
                            listener.onFail(BranelinSDKError.newBuilder(100010).setClientMessage("getPurchasedItemsNetworkError").setException(e).setErrorDomain("SDKErrorDomainSDKServer").build());
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int countDown) {

                    }

                    @Override
                    public long onRetryDelay(int countDown) {
                        // The countDown argument is ignored, so every retry the helper asks about
                        // gets 5000; the 3 below goes to the helper with this callback.
                        return 5000;
                    }

                }, 3);

    }

}
