package com.branelin.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.BranelinSDKPaymentCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.valderia.ui.BranelinSDKUIManager;
import com.valderia.ui.listener.UIListener;

import java.util.HashMap;
import java.util.Map;

/**
 * A game's Activity that does the host's part: starts the SDK, forwards its lifecycle, then
 * plays through the public API one call after another, printing each callback's result. The
 * player logs in on the SDK's login screen and manages the account in its account center; the
 * game prints what those screens tell it. The game's buttons (account, shop, exit) call the SDK too.
 */
public class ExampleGameActivity extends Activity {
    private final BranelinSDKCore sdk = BranelinSDKCore.getInstance();
    /** The logins and the purchases the SDK has answered so far (what the game's screen would show). */
    int logins, purchases;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> configuration = new HashMap<>();
        configuration.put("gameContentVersion", "1.0.0");
        sdk.init(this, configuration, print("init", this::afterInit));
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    private void afterInit() {
        say("isHasInit: " + sdk.isHasInit() + ", region: " + sdk.getRegion());
        sdk.setLanguage(this, "ja", print("setLanguage", this::logIn));
    }

    private void logIn() {
        BranelinSDKUIManager.getInstance().setUIListener(this::onScreens);
        BranelinSDKUIManager.getInstance().getBaseView(this).showLoginView();
    }

    /** What the SDK's screens tell the game: the first login plays on, a logout shows the login again. */
    private void onScreens(UIListener.CallBackType type, String data) {
        say("screens -> " + type + ": " + data);
        if (type == UIListener.CallBackType.LoginSuccess && ++logins == 1) {
            reportRole();
        } else if (type == UIListener.CallBackType.Logout) {
            BranelinSDKUIManager.getInstance().getBaseView(this).showLoginView();
        }
    }

    private void reportRole() {
        BranelinSDKEvents.logPlayerInfo(this, "Ayla", "role-1", 6, "Realm 1", "s1", null);
        sdk.reportRoleInfo(new BranelinSDKRoleInfo(this, "role-1", "Ayla", "6", "s1", "Realm 1", "chapter-1", null),
                print("reportRoleInfo", () -> sdk.fetchLoggedConfig(this, print("fetchLoggedConfig",
                        () -> sdk.fetchBannerState(this, "lobby", print("fetchBannerState", this::openAccountCenter))))));
    }

    /** The game's account button. */
    void openAccountCenter() {
        BranelinSDKUIManager.getInstance().getBaseView(this).showAccountCenter();
    }

    /** The game's shop: buys the item. */
    void buy(String itemId) {
        BranelinSDKPaymentInfo item = new BranelinSDKPaymentInfo(itemId, null, 999, "USD", "Ayla", "role-1", "s1", "Realm 1", 6);
        BranelinSDKPaymentManager.getInstance().startPayment(this, item, new BranelinSDKPaymentCallback() {
            @Override
            public void paymentProcessing(BranelinSDKPaymentInfo info) {
                say("startPayment -> processing: order " + info.getSdkOrderID());
                purchases++;
            }

            @Override
            public void paymentFailed(BranelinSDKPaymentInfo info, BranelinSDKError error) {
                say("startPayment -> failed: " + error);
                purchases++;
            }
        });
    }

    /** The game's exit button. */
    void exit() {
        sdk.exitGame(this, print("exitGame", this::finish));
    }

    private <T> BranelinSDKCallback<T> print(final String call, final Runnable next) {
        return new BranelinSDKCallback<T>() {
            @Override
            public void success(T result) {
                say(call + " -> success: " + (result instanceof BranelinSDKLoginResult
                        ? "account " + ((BranelinSDKLoginResult) result).getAccessToken().getAccountID() : result));
                next.run();
            }

            @Override
            public void failure(BranelinSDKError error) {
                say(call + " -> failure: " + error);
                next.run();
            }
        };
    }

    private static void say(String line) {
        System.out.println("[game] " + line);
    }
}
