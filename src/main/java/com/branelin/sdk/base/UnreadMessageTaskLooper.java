package com.branelin.sdk.base;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.CustomerUnreadMessageRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the customer-service host every interval how many messages the signed-in account has not
 * read. Kinds with a count above 0 go to onUnreadMessageUpdate; when there are none,
 * onUnreadMessageNull, both on the main thread. Errors wait for the next round.
 */
public class UnreadMessageTaskLooper extends TaskLooper {

    public interface UnreadMessageCallback {
        void onUnreadMessageUpdate(Map<String, Integer> unreadMessageMap);

        void onUnreadMessageNull();
    }

    private volatile UnreadMessageCallback unreadMessageCallback;

    public UnreadMessageTaskLooper(int intervalSeconds) {
        super(intervalSeconds);
    }

    public void setUnreadMessageCallback(UnreadMessageCallback unreadMessageCallback) {
        this.unreadMessageCallback = unreadMessageCallback;
    }

    @Override
    protected void onLoop() {
        JSONObject body = new JSONObject();
        try {
            body.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebUtil.encryptSHA256(body);

        // The account is named by the session headers (session-token, game-account-id).
        Call<SDKServerResponse> call = SdkUrlManager.getCustomerHost2().create(CustomerUnreadMessageRequest.class)
                .unreadMessage(HeaderManager.getInstance().getHeadersMap(), body.toString());
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (!response.isSuccessful() || response.body() == null
                        || !SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                    LogUtil.e("UnreadMessageTaskLooper: HTTP " + response.code() + " " + response.body());
                    return;
                }
                final Map<String, Integer> unread = new HashMap<>();
                try {
                    JSONObject data = new JSONObject(response.body().getData());
                    Iterator<String> kinds = data.keys();
                    while (kinds.hasNext()) {
                        String kind = kinds.next();
                        int count = data.optInt(kind);
                        if (count > 0) {
                            unread.put(kind, count);
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.e("UnreadMessageTaskLooper parse error: " + e);
                    return;
                }
                // The answer arrives on a network thread; the callbacks reach views.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        UnreadMessageCallback callback = unreadMessageCallback;
                        if (callback == null) {
                            return;
                        }
                        if (unread.isEmpty()) {
                            callback.onUnreadMessageNull();
                        } else {
                            callback.onUnreadMessageUpdate(unread);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                LogUtil.e("UnreadMessageTaskLooper: " + t);
            }

            @Override
            public long onRetryDelay(int retriedCount) {
                return 0;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retriedCount) {
            }
        }, 1);
    }
}
