/*
 * Buys through the PayScreens helpers and checks the screens a player meets after paying on the
 * web and when a purchase starts offline. The web flow goes in order: the did-it-finish question,
 * the binding tip, and the finish guide with its bonus link, then the same guide in the WoJu skin.
 * The offline flow shows a retry dialog that reaches the payment list once the network is back.
 */
package com.valderia.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branelin.core.SdkResult;
import com.branelin.sdk.event_bus.ShowPaymentGuidUIInfo;
import com.branelin.sdk.purchase.func.PaymentGuideManager;
import com.branelin.sdk.purchase.web.WebPayActivity;
import com.valderia.ui.BranelinSDKUIManager;
import com.valderia.ui.R;
import com.valderia.ui.ScreenDriver;
import com.valderia.ui.oversea.PayMethodListUIV3;
import com.valderia.ui.oversea.WoJuPayFinishGuidUI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the player sees after a payment, and when the network is down. */
public class AfterPaymentTest extends PayScreens {

    @Test
    public void webPaymentAsksIfItFinishedThenOffersBindingAndTheGuide() throws Exception {
        SdkResult<String> payment = buy("gem_1200");
        ScreenDriver list = new ScreenDriver(started(PayMethodListUIV3.class));
        // Child 2 of the payment list is the method that opens WebPayActivity. Once that page
        // opens, the purchase result is "processing".
        list.<ViewGroup>view(R.id.ui2_payment_list_info_ll0).getChildAt(2).performClick();
        list.tap(R.id.paymentinfo_ll0);
        started(WebPayActivity.class);
        assertEquals("the web page opened", "processing", payment.value(30));

        // btn_question asks whether the web payment finished, and confirming it leads to the tip
        // to bind the account.
        player.view(R.id.btn_question);
        player.shot("pay_web_finish_confirm");
        player.tap(R.id.btn_confirm);

        assertEquals("Bind Facebook or an email,\nso that you never lose your account.",
                player.<TextView>view(R.id.tv_tip_content).getText().toString());
        player.shot("pay_bind_facebook_email");
        // Cancelling the binding tip moves on to the finish guide.
        player.tap(R.id.btn_cancel);

        assertEquals("Thanks for your purchase", player.<TextView>view(R.id.oversea_top_up_tv0).getText().toString());
        player.shot("pay_finish_guide");
        player.tap(R.id.oversea_top_up_btn0);
        // The guide's button opens the bonus page at /pay/web/bonus on the local server's port.
        assertEquals("http://127.0.0.1:" + server.port() + "/pay/web/bonus", shadowOf(activity).getNextStartedActivity().getDataString());
        player.tap(R.id.oversea_top_up_iv0);
        assertFalse(player.shows(R.id.oversea_top_up_tv0));

        // the WoJu skin of the same guide
        new WoJuPayFinishGuidUI(BranelinSDKUIManager.getInstance().getBaseView(activity))
                .showPayFinishGuidUI(new ShowPaymentGuidUIInfo(activity, PaymentGuideManager.getInstance().getGuideInfo(), null));
        // The WoJu guide is built directly from the guide info that PaymentGuideManager already
        // holds, so both skins show the same content.
        assertEquals("Bonus pack", player.<TextView>view(R.id.btn_confirm).getText().toString());
        player.shot("pay_finish_guide_woju");
        player.tap(R.id.img_close);
        assertFalse(player.shows(R.id.img_close));
    }

    @Test
    public void offlinePurchaseOffersARetryThatShowsTheList() throws Exception {
        // The current network is kept so it can be restored. It is replaced with a disconnected
        // Wi-Fi network so the purchase sees no connection.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        buy("gem_1200");
        player.view(R.id.textView4);
        assertEquals("Retry", player.<TextView>view(R.id.btn_confirm).getText().toString());
        player.shot("pay_network_retry");
        // The network is restored before Retry is tapped, so the retry goes on to show the payment
        // method list.
        shadowOf(network).setActiveNetworkInfo(online);
        player.tap(R.id.btn_confirm);
        started(PayMethodListUIV3.class);
    }
}
