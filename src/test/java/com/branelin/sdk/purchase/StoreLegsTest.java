/*
 * Covers each payment method's leg of a purchase: a test sets one store's test client paid, offers
 * that method from the server and buys gem_100. Most legs use buyPaid, which sets the server paid
 * and expects the order at the unconsumed-item listener; legs that end at the store only expect
 * the processing callback. Some legs need a channel set before login or a screen answered the way
 * the SDK's own screens would. The harness resets every store flag, the channel and the config
 * after each test.
 */
package com.branelin.sdk.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.appcoins.sdk.billing.helpers.CatapultBillingAppCoinsFactory;
import com.branelin.core.SdkResult;
import com.branelin.sdk.commond.task.CmdGetEpointBalance;
import com.branelin.sdk.event_bus.ShowPayMethodListUIInfo;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.event_bus.WechatBarCodePayInfo;
import com.branelin.sdk.purchase.web.WebViewActivity;
import com.branelin.sdk.special_popup.BasePopup;
import com.branelin.sdk.wxapi.WXPayEntryActivity;
import com.gaa.sdk.iap.PurchaseClient;
import com.huawei.hms.iap.Iap;
import com.jodo.market_group_sdk.JodoGroupSDK;
import com.nearme.game.sdk.GameCenterSDK;
import com.qooapp.opensdk.QooAppOpenSDK;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.event_bus.SDKEventBusActivity;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.yayawan.main.YaYaWan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Each store's leg of a purchase, from the game's startPayment through the store's manager, its
 * pay screen and the store stand-in (set paid by the test) to the server's validation, back to
 * the game: the order delivered through the unconsumed-item listener, or the game's callback
 * where the leg ends at the store.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreLegsTest extends PaymentHarness {

    @Test
    public void huaweiIap() throws Exception {
        Iap.setTestPaid(true);
        assertEquals("gem_100", buyPaid("HUAWEI_IAP").getItemID());
    }

    @Test
    public void oneStore() throws Exception {
        PurchaseClient.setTestPaid(true);
        assertEquals("gem_100", buyPaid("ONE_STORE").getItemID());
    }

    /**
     * The channel and public key must be set before logInAgain, because the store's billing client
     * only starts at a login on this channel.
     */
    @Test
    public void catappultCancelledThenPaid() throws Exception {
        SDKConfigManager.setJodoChannel("CATAPPULT");
        config("catapplut_public_key", "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtest");
        logInAgain(); // the store's billing client starts at a login on this channel
        assertEquals(100001, buy("gem_100", "CATAPPULT_SDK_PAY").failed.getClientCode()); // closed unpaid at the wallet
        CatapultBillingAppCoinsFactory.setTestPaid(true);
        assertEquals("gem_100", buyPaid("CATAPPULT_SDK_PAY").getItemID());
    }

    @Test
    public void vivo() throws Exception {
        VivoUnionSDK.setTestPaid(true);
        assertEquals("gem_100", buyPaid("VIVO_PAY").getItemID());
    }

    /**
     * This leg stops at the store: the game hears processing, and nothing is expected at the
     * unconsumed-item listener.
     */
    @Test
    public void oppoEndsAtTheStore() throws Exception {
        GameCenterSDK.setTestPaid(true);
        assertNotNull(buy("gem_100", "OPPO_PAY").processing);
    }

    @Test
    public void alipay() throws Exception {
        PayTask.setTestPaid(true);
        assertEquals("gem_100", buyPaid("ALI_PAY").getItemID());
    }

    @Test
    public void wechatAppPayReturnsThroughWXPayEntryActivity() throws Exception {
        WXAPIFactory.setTestPaid(true);
        assertEquals("gem_100", buyPaid("WECHAT_PAY").getItemID());
        // The WeChat entry screen is opened by drive when the SDK starts it, so it shows up in the
        // screens list if the payment returned through it.
        boolean entered = false;
        for (ActivityController<? extends Activity> screen : screens) {
            entered |= screen.get() instanceof WXPayEntryActivity;
        }
        assertTrue(entered);
    }

    @Test
    public void wechatQrCodeIsValidatedWhenItsScreenCloses() throws Exception {
        server.setPaid(true); // the player scans the code and pays in WeChat on another phone
        AtomicReference<BranelinSDKPurchasedItem> delivered = listenForNewOrder();
        // No store flag is set: only the server is paid, as the QR payment happens outside this
        // device.
        start("gem_100", "WECHAT_PAY:NATIVE");
        WechatBarCodePayInfo qr = (WechatBarCodePayInfo) awaitPosted(SubSDKEventBusMsgType.SHOW_WECHAT_BARCODE_PAY_UI);
        assertTrue(qr.getCodeUrl().startsWith("weixin://wxpay/bizpayurl?pr="));
        // Closing the QR screen is what starts validation, so the order is only delivered after
        // this dismiss.
        qr.getDismissListener().onDismiss("back"); // as the QR screen reports its close
        drive(() -> delivered.get() != null, 30);
    }

    @Test
    public void chinaH5PageHandsOverToWechatThenValidates() throws Exception {
        server.setPaid(true);
        AtomicReference<BranelinSDKPurchasedItem> delivered = listenForNewOrder();
        start("gem_100", "WEB_WECHAT_PAY");
        returnFromTheAppThePayPageOpens("weixin://wap/pay?prepayid=wx1");
        drive(() -> delivered.get() != null, 30);
    }

    @Test
    public void webPayOpensThePayPageAndReportsTheRecords() throws Exception {
        // Counts recordList requests first, so the wait below sees the one this flow adds.
        int records = server.received("/payment/recordList").size();
        assertNotNull(buy("gem_100", "WEB_PAY").processing);
        SDKEventBusActivity finished = (SDKEventBusActivity) awaitPosted(SubSDKEventBusMsgType.PAY_WEB_FINISH);
        ((BasePopup.OnConfirmListener) finished.getObject()).onConfirm(); // the player says the page paid
        drive(() -> server.received("/payment/recordList").size() > records, 30);
        boolean opened = false;
        for (ActivityController<? extends Activity> screen : screens) {
            opened |= screen.get() instanceof WebViewActivity;
        }
        assertTrue(opened);
    }

    @Test
    public void epointIsPaidFromTheBalance() throws Exception {
        SdkResult<Integer> before = new SdkResult<>();
        // Reads the balance before buying; no store flag is needed, as the price is taken from the
        // epoint balance.
        new CmdGetEpointBalance().getEpointBalance(before);
        assertEquals("gem_100", buyPaid("EPOINT_PAY").getItemID());
        SdkResult<Integer> after = new SdkResult<>();
        new CmdGetEpointBalance().getEpointBalance(after);
        // Worked numbers: the payment info asks for 99 USD cents, so a balance of 500 must read
        // 401 after the purchase.
        assertEquals(before.value(20) - 99, (int) after.value(20)); // 1 epoint a US cent
    }

    @Test
    public void mockPayChosenFromTheMethodList() throws Exception {
        server.setPaid(true);
        AtomicReference<BranelinSDKPurchasedItem> delivered = listenForNewOrder();
        Outcome outcome = start("gem_100", "GOOGLE_PLAY_STORE", "MOCK_PAY");
        ShowPayMethodListUIInfo list = (ShowPayMethodListUIInfo) awaitPosted(SubSDKEventBusMsgType.SHOW_PAY_METHOD_LIST);
        // Two offered methods make the SDK post a method list instead of going straight to a
        // store.
        assertEquals(2, list.getListBranelinSDKPaymentMethods().size());
        // Picks the second entry as the list screen's click would, then waits for both the
        // delivered order and the processing callback.
        list.getAction().onItemClick(list.getSdkOrderId(), list.getListBranelinSDKPaymentMethods().get(1)); // as the list screen does
        drive(() -> delivered.get() != null && outcome.processing != null, 30);
    }

    @Test
    public void qooAppEndsAtTheStore() throws Exception {
        QooAppOpenSDK.setTestPaid(true);
        // QooApp is one of the legs that stop at the store: the game hears processing, with no
        // delivery expected.
        assertNotNull(buy("gem_100", "QOOAPP").processing);
    }

    @Test
    public void qianGuoEndsAtTheStore() throws Exception {
        YaYaWan.setTestPaid(true);
        assertNotNull(buy("gem_100", "QIANGUO").processing);
    }

    @Test
    public void marketGroup() throws Exception {
        // With this channel, HUAWEI_IAP runs through JodoGroupSDK, which is the only store flag
        // set paid here.
        SDKConfigManager.setJodoChannel("HUAWEI_CN");
        JodoGroupSDK.setTestPaid(true);
        assertEquals("gem_100", buyPaid("HUAWEI_IAP").getItemID());
    }
}
