/*
 * Takes a China-channel purchase from its payment-method list through WeChat to the QR-code screen
 * and back. Before each test it writes release_channel "inland" into the SDK's static config JSON
 * by reflection. After each test it writes "overseas", so tests that follow run with the overseas
 * setting.
 */
package com.valderia.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branelin.core.SdkResult;
import com.branelin.sdk.config.SDKConfigManager;
import com.branelin.sdk.purchase.wechat.WeChatPayActivity;
import com.valderia.ui.R;
import com.valderia.ui.ScreenDriver;
import com.valderia.ui.chn.WechatBarcodePayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

/** Jobs 1 and 3 in a China game: its payment-method list, WeChat's QR-code payment. */
public class ChinaPayTest extends PayScreens {

    /** The game's config as a China game's ("release_channel": "inland"), for this test only. */
    private static void releaseChannel(String channel) throws Exception {
        // sdkConfigJson is private and static, so get(null) reads it and put edits that shared
        // object in place; the config must already be loaded for the cast and put to work.
        Field config = SDKConfigManager.class.getDeclaredField("sdkConfigJson");
        config.setAccessible(true);
        ((JSONObject) config.get(null)).put("release_channel", channel);
    }

    @Before
    public void chinaGame() throws Exception {
        releaseChannel("inland");
    }

    @After
    public void globalGameAgain() throws Exception {
        releaseChannel("overseas");
    }

    @Test
    public void weChatChosenInTheListShowsItsQrCode() throws Exception {
        SdkResult<String> payment = buy("gem_300_cn");
        ScreenDriver list = new ScreenDriver(started(PaymentListActivity.class));
        assertEquals(2, list.<ViewGroup>view(R.id.item_container).getChildCount());
        list.shot("pay_china_list");
        list.tap(R.id.btn_ensure_pay);
        // Intents are taken off the queue in launch order, so the WeChat pay screen is picked up
        // and set up before the QR-code screen is looked for.
        started(WeChatPayActivity.class);
        ScreenDriver qr = new ScreenDriver(started(WechatBarcodePayActivity.class));
        assertEquals("300 Gems", qr.<TextView>view(R.id.tv_title).getText().toString());
        assertNotNull(qr.<ImageView>view(R.id.iv_qr_code).getDrawable());
        qr.shot("pay_wechat_qr_code");
        qr.tap(R.id.btn_pay_back);
        // back: the SDK asks the server, which answers unpaid
        assertEquals(5013, payment.await(30).error.getDomainCode());
    }
}
