/*
 * Runs the game-facing payment calls of BranelinSDKPaymentManager end to end under Robolectric,
 * each test starting from the harness's init and device login. A purchase goes through start or
 * buy, which set the payment methods the server offers and run the main looper until the game's
 * callback answers. Delivered orders are seen through the unconsumed-item listener or by fetching
 * unconsumed items from the server. Store and server paid flags are set per test and reset to
 * unpaid by the harness after each one, and counts are compared with a count read first, so orders
 * already on the account don't change the outcome.
 */
package com.branelin.sdk.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.android.billingclient.api.BillingClient;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.SdkResult;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.io.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The payment jobs as the game calls them on BranelinSDKPaymentManager after init and a device
 * login, through Google Play (the config's store) unless a test picks another way, and the rules
 * a purchase rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class BranelinSDKPaymentManagerTest extends PaymentHarness {

    @Test
    public void unpaidPurchaseEndsCancelledInTheGamesCallbackAndDeliversNothing() throws Exception {
        // The count is read before buying so the test only asserts that nothing was added,
        // whatever the account already holds.
        int before = unconsumed().size();
        // Only one method is offered, so no method list is posted and the purchase goes straight
        // to the store, which is left unpaid here.
        Outcome outcome = buy("gem_100", "GOOGLE_PLAY_STORE");
        assertEquals(100001, outcome.failed.getClientCode()); // Operate Canceled, the store's sheet closed unpaid
        assertEquals(before, unconsumed().size());
    }

    @Test
    public void paidPurchaseArrivesByPollingAndIsConsumedOnce() throws Exception {
        // Paid at the store; buyPaid then sets the server paid, so the receipt validates and the
        // order reaches the unconsumed-item listener with consume state 0.
        BillingClient.setTestPaid(true);
        BranelinSDKPurchasedItem item = buyPaid("GOOGLE_PLAY_STORE");
        assertEquals(0, item.getConsumeState());
        SdkResult<String> consumed = new SdkResult<>();
        payments.consumePurchase(item.getSdkOrderID(), consumeListener(consumed));
        assertEquals(item.getSdkOrderID(), consumed.value(20));
        SdkResult<String> again = new SdkResult<>();
        // Consuming the same order a second time must fail rather than succeed silently, which is
        // what keeps the item from being delivered twice.
        payments.consumePurchase(item.getSdkOrderID(), consumeListener(again));
        assertEquals(5042, again.await(20).error.getDomainCode()); // already consumed
        payments.resetLoopTime();
        SdkResult<List<BranelinSDKPurchasedItem>> all = new SdkResult<>();
        payments.fetchAllPurchasedItems(null, all);
        // Stays -1 if the consumed order is missing from the full list, so the assertion below
        // then fails with -1 instead of passing on another order's state.
        int state = -1;
        for (BranelinSDKPurchasedItem it : all.value(20)) {
            // Only the order bought above updates state, so other orders in the list are ignored;
            // after the consume it must read 1.
            state = it.getSdkOrderID().equals(item.getSdkOrderID()) ? it.getConsumeState() : state;
        }
        assertEquals(1, state);
    }

    /**
     * Adapts the consume listener to SdkResult, so the test can block with value() on success or
     * read the error through await() on failure.
     */
    private static BranelinSDKPaymentManager.OnConsumePurchaseListener consumeListener(final SdkResult<String> result) {
        return new BranelinSDKPaymentManager.OnConsumePurchaseListener() {
            @Override
            public void onFailed(BranelinSDKError error) {
                result.failure(error);
            }

            @Override
            public void onSuccess(String sdkOrderId) {
                result.success(sdkOrderId);
            }
        };
    }

    @Test
    public void refusedWithTheSdksOwnErrorBeforeAnyStore() throws Exception {
        // gem_404 is refused by id before any store is reached, and the client message names the
        // cause.
        assertEquals("item id illegal!", buy("gem_404", "GOOGLE_PLAY_STORE").failed.getClientMessage());
        // The flag is written into the SDK's already-read config, so it takes effect without a
        // reload and is cleared again below, before the logout case runs.
        config("disable_purchase", true);
        assertEquals("SDKNotAllowedPayment", buy("gem_100", "GOOGLE_PLAY_STORE").failed.getClientMessage());
        config("disable_purchase", false);
        SdkResult<String> logout = new SdkResult<>();
        BranelinSDKLoginManager.getInstance().logout(activity, logout);
        logout.value(30);
        // With no logged-in user, both startPayment and fetchUnconsumedPurchasedItems fail with
        // the same client code 10049, before any store is reached.
        assertEquals(10049, buy("gem_100", "GOOGLE_PLAY_STORE").failed.getClientCode());
        SdkResult<List<BranelinSDKPurchasedItem>> items = new SdkResult<>();
        payments.fetchUnconsumedPurchasedItems(null, items);
        assertEquals(10049, items.await(5).error.getClientCode());
    }

    @Test
    public void receiptTheServerRefusesStaysWithTheStoreUntilTheNextPurchaseValidatesIt() throws Exception {
        BillingClient.setTestPaid(true); // paid at the store, but the server answers unpaid (5013)
        int before = unconsumed().size();
        Outcome refused = buy("gem_100", "GOOGLE_PLAY_STORE");
        assertNotNull(refused.processing); // 103: still processing for the game, nothing delivered
        assertEquals(before, unconsumed().size());
        server.setPaid(true);
        buyPaid("GOOGLE_PLAY_STORE"); // the store's sheet comes after the kept receipt is validated
        // Worked count: with before = n, the kept receipt validated on the second attempt and the
        // new purchase both land as unconsumed, giving n + 2.
        assertEquals(before + 2, unconsumed().size());
    }

    @Test
    public void japaneseCapStopsAMinorOverTheMonthlyLimitAndRestartsEachMonth() throws Exception {
        BranelinSDKCore.getInstance().setRegion("JP");
        try {
            // The limit state is kept in preferences under keys prefixed with the logged-in uid,
            // so it is written for the current account.
            String uid = BranelinSDKAccessToken.currentAccessToken().getUid();
            Calendar born = Calendar.getInstance();
            born.add(Calendar.YEAR, -15);
            // as the age popup leaves them: answered, 15 years old; 4950 spent this month
            PreferencesUtil.putBoolean(activity, uid + "_isShowJPRechargeLimitPopup", true);
            PreferencesUtil.putLong(activity, uid + "_jp_rechargeLimitAge", born.getTimeInMillis());
            PreferencesUtil.putLong(activity, uid + "_jp_rechargeLimitStartDate", System.currentTimeMillis());
            PreferencesUtil.putLong(activity, uid + "_jp_rechargeLimitAmounts", 4950);
            // Counts payment-method requests so the test can show the cap stops the purchase
            // before the server is asked for methods.
            int orders = server.received("/pay/payment/getPaymentMethods").size();
            start("gem_100", "GOOGLE_PLAY_STORE"); // 99 more passes the 5000 of the under-16s
            // The cap shows itself only as a ReminderPopup posted for the SDK's own screens, so
            // the test waits for that instead of for the game's callback.
            awaitPosted(SubSDKEventBusMsgType.ReminderPopup);
            assertEquals(orders, server.received("/pay/payment/getPaymentMethods").size());
            Calendar lastMonth = Calendar.getInstance();
            lastMonth.add(Calendar.MONTH, -1);
            // Moving the start date into last month means the monthly window has rolled over, so
            // the stored 4950 no longer counts.
            PreferencesUtil.putLong(activity, uid + "_jp_rechargeLimitStartDate", lastMonth.getTimeInMillis());
            assertNotNull(buy("gem_100", "GOOGLE_PLAY_STORE").failed); // on to the store, which answers unpaid
            // The total reads 0 after the new month's unpaid attempt; the -1 default would show up
            // if the key had been removed instead.
            assertEquals(0, PreferencesUtil.getLong(activity, uid + "_jp_rechargeLimitAmounts", -1));
        } finally {
            // The region is set back to US even when an assertion fails, so later tests don't run
            // under the JP cap.
            BranelinSDKCore.getInstance().setRegion("US");
        }
    }

    @Test
    public void itemDetailsComeFromTheServersCatalog() throws Exception {
        payments.resetLoopTime();
        SdkResult<List<BranelinSDKPaymentItemDetails>> details = new SdkResult<>();
        // One known and one unknown id: the unknown one is dropped from the result rather than
        // failing the whole call.
        payments.fetchPaymentItemDetails(new String[]{"gem_550", "gem_404"}, details);
        List<BranelinSDKPaymentItemDetails> items = details.value(20);
        assertEquals(1, items.size());
        assertEquals("$4.99", items.get(0).getFormattedPrice());
    }

    @Test
    public void subscriptionArrivesThroughItsListenerAndIsListed() throws Exception {
        BillingClient.setTestPaid(true);
        server.setPaid(true);
        AtomicReference<List<BranelinSDKSubscriptionItem>> updated = new AtomicReference<>();
        payments.setSubscriptionItemUpdatedListener(null, items -> {
            for (BranelinSDKSubscriptionItem item : items) {
                // getValidTime is compared in seconds with the current time, so only a vip_month
                // that became valid in the last 60 seconds counts, not an older one on the
                // account.
                if ("vip_month".equals(item.getItemID()) && System.currentTimeMillis() / 1000 - item.getValidTime() < 60) {
                    updated.set(items);
                }
            }
        });
        start("vip_month", "GOOGLE_PLAY_STORE");
        drive(() -> updated.get() != null, 30);
        payments.resetLoopTime();
        SdkResult<List<BranelinSDKSubscriptionItem>> listed = new SdkResult<>();
        payments.fetchAllPurchasedSubscriptionItems(null, listed);
        assertFalse(listed.value(20).isEmpty());
    }

    @Test
    public void restoreValidatesTheStoresSubscriptionTheServerRefusedBefore() throws Exception {
        BillingClient.setTestPaid(true);
        // The store flag alone is set, so the server refuses the receipt and the game only hears
        // processing.
        assertNotNull(buy("vip_month", "GOOGLE_PLAY_STORE").processing); // refused by the server, kept by Play
        server.setPaid(true);
        AtomicReference<Object> restored = new AtomicReference<>();
        payments.restoreSubscription(new RestoreSubscriptionListener() {
            @Override
            public void restoreSuccess() {
                restored.set("restored");
            }

            @Override
            public void restoreFailed(BranelinSDKError error) {
                restored.set(error);
            }
        });
        // The reference holds either the string or the error, and the assertEquals below then
        // shows the error itself when the restore fails.
        drive(() -> restored.get() != null, 30);
        assertEquals("restored", restored.get());
    }

    @Test
    public void resumeGoogleSubsFindsThePlaySubscriptionOnTheServer() throws Exception {
        BillingClient.setTestPaid(true);
        server.setPaid(true);
        // Paid on both sides, so a vip_month subscription exists on the server for
        // resumeGoogleSubs to find.
        buy("vip_month", "GOOGLE_PLAY_STORE");
        SdkResult<String> resumed = new SdkResult<>();
        payments.resumeGoogleSubs(activity, resumed);
        assertNotNull(resumed.value(20));
    }

    @Test
    public void checkOrderStatusConfirmsTheH5PaymentAfterTheAppReturns() throws Exception {
        server.setPaid(true);
        // The listener is set before the purchase, so its snapshot of earlier orders leaves out
        // the one this test creates.
        AtomicReference<BranelinSDKPurchasedItem> delivered = listenForNewOrder();
        start("gem_100", "CITECU_H5_PAY");
        returnFromTheAppThePayPageOpens("alipays://platformapi/startapp?appId=20000067");
        // No assertion follows: drive fails the test if the order isn't delivered within 30
        // seconds of returning to the pay screen.
        drive(() -> delivered.get() != null, 30);
    }

    @Test
    public void pendingChinaOrderIsValidatedAtTheNextLogin() throws Exception {
        SDKConfigManager.setJodoChannel("CHN_ANDROID");
        start("gem_100", "WEB_ALI_PAY");
        int validations = server.received("/pay/alipay/validateReceipt").size();
        // Waits for the pay screen the SDK started, as drive opens it, and then for the
        // getPaymentParams request, so the order exists on the server but is still unpaid.
        drive(() -> !screens.isEmpty(), 30); // the player leaves while the pay page is open
        drive(() -> server.received("/pay/payment/getPaymentParams").size() > 0, 30);
        server.setPaid(true);
        // Set up only now, while the order is still unpaid and not in the unconsumed list, so the
        // snapshot doesn't hide it.
        AtomicReference<BranelinSDKPurchasedItem> delivered = listenForNewOrder();
        logInAgain();
        drive(() -> delivered.get() != null, 30);
        // Exactly one new validateReceipt call: the login validates the pending order once, not
        // again.
        assertEquals(validations + 1, server.received("/pay/alipay/validateReceipt").size());
    }

    @Test
    public void linkagePaymentOpensThePartnerGameWithTheOrder() throws Exception {
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.cxgame.caihongshouweijun";
        // The partner package is registered as installed so the SDK launches it directly.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(partner);
        payments.startLinkagePayment(activity, "{\"nickname\":\"Ayla\",\"server_id\":\"s1\",\"avatar_data\":\""
                + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==\"}");
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName("com.cxgame.caihongshouweijun", "com.cxgame.caihongshouweijun.MainActivity"), launched.getComponent());
        JSONObject order = new JSONObject(launched.getStringExtra("orderInfo")).getJSONObject("order");
        // The order info in the launch extra carries the logged-in uid and the server_id passed in
        // the character JSON.
        assertEquals(BranelinSDKAccessToken.currentAccessToken().getUid(), order.getString("uid"));
        assertEquals("s1", order.getJSONObject("characterInfo").getString("server_id"));
    }

    @Test
    public void preRegistrationRewardIsValidatedAndDeliveredOnce() throws Exception {
        BillingClient.setTestPreRegistered(activity, "pre_register_gift");
        server.setPaid(true);
        BranelinSDKEvents.logPlayerInfo(activity, "Ayla", "role-1", 6, "Realm 1", "s1", null);
        // The preference turning true marks the reward as handled; logPlayerInfo is the call that
        // starts the pre-registration check here.
        drive(() -> PreferencesUtil.getBoolean(activity, "pre_register_user_reward", false), 30);
        int gifts = 0;
        for (BranelinSDKPurchasedItem item : unconsumed()) {
            gifts += "pre_register_gift".equals(item.getItemID()) ? 1 : 0;
        }
        // Exactly one gift item among the unconsumed orders shows the reward was validated and
        // delivered only once.
        assertEquals(1, gifts);
    }
}
