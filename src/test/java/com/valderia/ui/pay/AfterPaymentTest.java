package com.valderia.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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
import com.valderia.ui.oversea.PayMethodListUIV3;
import com.valderia.ui.oversea.WoJuPayFinishGuidUI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 2: what the player sees after a payment, and when the network is down. */
public class AfterPaymentTest extends PayScreens {

    @Test
    public void webPaymentAsksIfItFinishedThenOffersBindingAndTheGuide() throws Exception {
        SdkResult<String> payment = buy("gem_1200");
        PayMethodListUIV3 list = started(PayMethodListUIV3.class);
        ((ViewGroup) list.findViewById(R.id.ui2_payment_list_info_ll0)).getChildAt(2).performClick();
        list.findViewById(R.id.paymentinfo_ll0).performClick();
        started(WebPayActivity.class);
        assertEquals("the web page opened", "processing", payment.value(30));

        until(() -> activity.findViewById(R.id.btn_question) != null, "payment confirm popup");
        shot(activity.getWindow().getDecorView(), "pay_web_finish_confirm");
        activity.findViewById(R.id.btn_confirm).performClick();

        until(() -> activity.findViewById(R.id.btn_bind_email) != null, "bind Facebook or email popup");
        assertEquals("Bind Facebook or an email,\nso that you never lose your account.",
                ((TextView) activity.findViewById(R.id.tv_tip_content)).getText().toString());
        shot(activity.getWindow().getDecorView(), "pay_bind_facebook_email");
        activity.findViewById(R.id.btn_cancel).performClick();

        until(() -> activity.findViewById(R.id.oversea_top_up_btn0) != null, "guide after the payment");
        assertEquals("Thanks for your purchase", ((TextView) activity.findViewById(R.id.oversea_top_up_tv0)).getText().toString());
        shot(activity.getWindow().getDecorView(), "pay_finish_guide");
        activity.findViewById(R.id.oversea_top_up_btn0).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1:" + server.port() + "/pay/web/bonus", link.getDataString());
        activity.findViewById(R.id.oversea_top_up_iv0).performClick();
        assertNull(activity.findViewById(R.id.oversea_top_up_btn0));

        // the WoJu skin of the same guide
        new WoJuPayFinishGuidUI(BranelinSDKUIManager.getInstance().getBaseView(activity))
                .showPayFinishGuidUI(new ShowPaymentGuidUIInfo(activity, PaymentGuideManager.getInstance().getGuideInfo(), null));
        assertEquals("Bonus pack", ((TextView) activity.findViewById(R.id.btn_confirm)).getText().toString());
        shot(activity.getWindow().getDecorView(), "pay_finish_guide_woju");
        activity.findViewById(R.id.img_close).performClick();
        assertNull(activity.findViewById(R.id.img_close));
    }

    @Test
    public void offlinePurchaseOffersARetryThatShowsTheList() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        buy("gem_1200");
        until(() -> activity.findViewById(R.id.textView4) != null, "retry hint");
        assertEquals("Retry", ((TextView) activity.findViewById(R.id.btn_confirm)).getText().toString());
        shot(activity.getWindow().getDecorView(), "pay_network_retry");
        shadowOf(network).setActiveNetworkInfo(online);
        activity.findViewById(R.id.btn_confirm).performClick();
        started(PayMethodListUIV3.class);
    }
}
