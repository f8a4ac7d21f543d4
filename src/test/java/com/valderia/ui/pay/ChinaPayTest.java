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
import com.valderia.ui.chn.WechatBarcodePayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

/** A China game's purchase: its payment-method list, WeChat's QR-code payment. */
public class ChinaPayTest extends PayScreens {

    /** The game's config as a China game's ("release_channel": "inland"), for this test only. */
    private static void releaseChannel(String channel) throws Exception {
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
        PaymentListActivity list = started(PaymentListActivity.class);
        ViewGroup rows = list.findViewById(R.id.item_container);
        assertEquals(2, rows.getChildCount());
        shot(list.getWindow().getDecorView(), "pay_china_list");
        list.findViewById(R.id.btn_ensure_pay).performClick();
        started(WeChatPayActivity.class);
        WechatBarcodePayActivity qr = started(WechatBarcodePayActivity.class);
        assertEquals("300 Gems", ((TextView) qr.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable());
        shot(qr.getWindow().getDecorView(), "pay_wechat_qr_code");
        qr.findViewById(R.id.btn_pay_back).performClick();
        // back: the SDK asks the server, which answers unpaid
        assertEquals(5013, payment.await(30).error.getDomainCode());
    }
}
