// Stand-in for OPPO GameCenter SDK: signs in the local test user (ssoid "oppo-test-user") with a fresh token, answers payments as cancelled (unpaid) unless a test set paid, and lets the game exit.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GameCenterSDK {
    private static final String SSOID = "oppo-test-user";
    /** OPPO's "user cancelled the payment" code. */
    private static final int PAY_CANCELLED = 1004;

    private static final GameCenterSDK instance = new GameCenterSDK();
    private static boolean testPaid;

    private String token;

    /** Tests only: payments are answered as paid (true) or cancelled (false, the default). */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public static void init(String appSecret, Context context) {
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    /** The test user signs in at once; each login issues a new token. */
    public void doLogin(Context context, ApiCallback callback) {
        token = "oppo." + SSOID + "." + System.currentTimeMillis();
        callback.onSuccess("login success");
    }

    /** Answers {"token","ssoid"}; before a login there is no token in it. */
    public void doGetTokenAndSsoid(ApiCallback callback) {
        Map<String, String> result = new HashMap<>();
        if (token != null) {
            result.put("token", token);
        }
        result.put("ssoid", SSOID);
        callback.onSuccess(new JSONObject(result).toString());
    }

    public void doPay(Context context, PayInfo payInfo, ApiCallback callback) {
        if (testPaid) {
            callback.onSuccess("pay success");
        } else {
            callback.onFailure("pay cancelled", PAY_CANCELLED);
        }
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        callback.exitGame();
    }

    /** OPPO keeps the role on its own server; there is none here. */
    public void doReportUserGameInfoData(ReportUserGameInfoParam param, ApiCallback callback) {
        callback.onSuccess("success");
    }
}
