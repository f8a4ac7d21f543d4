/*
 * Buys an item that has several payment methods and works its payment-method list. Selecting the
 * second row shows that method's rebate and balance. Selecting the first row and confirming goes
 * on to Google Play billing, and that purchase ends in an error. Closing the list fails the
 * purchase as cancelled, with client code 10069 and a toast.
 */
package com.valderia.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branelin.core.SdkResult;
import com.branelin.sdk.purchase.googlepay.GooglePayActivity;
import com.valderia.ui.R;
import com.valderia.ui.ScreenDriver;
import com.valderia.ui.oversea.PayMethodListUIV3;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A purchase with several payment methods shows the list; the player's choice goes on. */
public class PayMethodListTest extends PayScreens {

    @Test
    public void choosingAMethodGoesOnToThatStore() throws Exception {
        SdkResult<String> payment = buy("gem_1200");
        ScreenDriver list = new ScreenDriver(started(PayMethodListUIV3.class));
        ViewGroup rows = list.view(R.id.ui2_payment_list_info_ll0);
        assertEquals(3, rows.getChildCount());
        // Clicking a row selects that method and fills the detail views checked below.
        View epoint = rows.getChildAt(1);
        epoint.performClick();
        assertEquals("+5% Rebate", list.<TextView>view(R.id.paymentinfo_tv2).getText().toString());
        assertEquals("Current Balance: 500", list.<TextView>view(R.id.paymentinfo_epoint_tv0).getText().toString());
        epoint.findViewById(R.id.item_rebate_btn0).performClick();
        list.shot("pay_method_list");

        rows.getChildAt(0).performClick();
        list.tap(R.id.paymentinfo_ll0);
        // The store screen is built and set up so its flow runs; that flow ends unpaid, so the
        // purchase result carries an error.
        started(GooglePayActivity.class);
        assertNotNull("the store's stand-in answers unpaid", payment.await(30).error);
    }

    @Test
    public void closingTheListEndsThePurchaseAsCancelled() throws Exception {
        SdkResult<String> payment = buy("gem_1200");
        new ScreenDriver(started(PayMethodListUIV3.class)).tap(R.id.ui2_payment_list_info_iv0);
        // await returns once the purchase fails; value stays null because paymentProcessing was
        // never called.
        assertNull(payment.await(10).value);
        assertEquals(10069, payment.error.getClientCode());
        // the SDK shows the player the failed purchase's message (SDKERRORTOAST)
        player.await("error toast", () -> "User canceled payment".equals(ShadowToast.getTextOfLatestToast()));
    }
}
