/*
 * Drives the customer-service web screen: launching it, calling the Java object the page reaches
 * as customer, and the unread-message polling that reports to the game's callback. page reaches
 * Robolectric's ShadowWebView of the screen's web view, whose last loaded URL and last evaluated
 * JavaScript show what the SDK sent to the page. Tests that register an Unread callback remove it
 * in finally blocks. Server request counts are read before an action and compared after it, so
 * requests made earlier do not change the result.
 */
package com.branelin.sdk.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.branelin.sdk.FeatureTest;
import com.branelin.sdk.R;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

import sdkserver.SdkServer;

/** The customer-service page, its JS bridge and the unread-message polling, after init and sign-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerServiceTest extends FeatureTest {

    private static ShadowWebView page(CSerWebActivity screen) {
        // The screen's web view, through its shadow, records loaded URLs, evaluated scripts and
        // the added JavaScript objects.
        return shadowOf((WebView) screen.findViewById(R.id.cus_ser_web_view));
    }

    @Test
    public void launchOpensThePageWithThePlayersData() throws Exception {
        String account = logIn();
        BranelinSDKCustomerManager.launchCustomer(activity);
        Intent intent = started();
        // launchCustomer picks the vertical variant of the screen.
        assertEquals(VerticalCSerWebActivity.class.getName(), intent.getComponent().getClassName());
        CSerWebActivity screen = open(intent);
        String url = "http://127.0.0.1:" + SdkServer.DEFAULT_PORT + "/customer/index.html";
        assertEquals(url, page(screen).getLastLoadedUrl());
        screenshot(screen.getWindow().getDecorView(), "customer_service");

        // the page asks for the SDK's data through its JS object
        ((CSerJSToAndroid) page(screen).getJavascriptInterface("customer")).getSDKInfo();
        // The reply comes back through evaluated JavaScript, so the test waits until any script
        // has been evaluated.
        until(() -> page(screen).getLastEvaluatedJavascript() != null, "sendSDKInfo");
        String script = page(screen).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("sendSDKInfo("));
        // Strips the call around the argument: sendSDKInfo({"is_login":"true"}) leaves
        // {"is_login":"true"}.
        JSONObject info = new JSONObject(script.substring("sendSDKInfo(".length(), script.length() - 1));
        assertEquals(account, info.getString("account_id"));
        // is_login arrives as the string "true", not a JSON boolean.
        assertEquals("true", info.getString("is_login"));
    }

    private static class Unread implements BranelinSDKCustomerUnreadMessageCallback {
        /**
         * The fields are volatile and polled with until, since the callbacks may arrive on another
         * thread.
         */
        volatile Map<String, Integer> unread;
        volatile boolean deleted;

        @Override
        public void onUnreadMessageUpdate(Map<String, Integer> unreadMessageMap) {
            unread = unreadMessageMap;
        }

        @Override
        public void onUnreadMessageNull() {
        }

        @Override
        public void deleteAccountSuccess() {
            deleted = true;
        }
    }

    @Test
    public void pageMessagesDeleteTheAccountAndCloseThePage() throws Exception {
        logIn();
        Unread game = new Unread();
        BranelinSDKCustomerManager.setCustomerUnreadMessageCallback(game);
        try {
            BranelinSDKCustomerManager.launchCustomer(activity);
            CSerWebActivity screen = open(started());
            CSerJSToAndroid js = (CSerJSToAndroid) page(screen).getJavascriptInterface("customer");

            // The request count is taken first so that only this deletion's request is counted.
            int unlinks = server.received("/account/logUnlink").size();
            // deleteAccount makes one /account/logUnlink request and replies to the page with
            // success.
            js.sendWebMessage("deleteAccount", "{}");
            until(() -> page(screen).getLastEvaluatedJavascript() != null, "the page told of the deletion");
            assertEquals("sendClientMessage('deleteAccount','{\"success\":\"true\"}')", page(screen).getLastEvaluatedJavascript());
            assertEquals(unlinks + 1, server.received("/account/logUnlink").size());

            // deleteAccountSuccess posts FRONT_DELETE_ACCOUNT_SUCCESS to the screens and finishes
            // the page.
            js.sendWebMessage("deleteAccountSuccess", "{}");
            until(() -> ui.got(SubSDKEventBusMsgType.FRONT_DELETE_ACCOUNT_SUCCESS).size() == 1, "FRONT_DELETE_ACCOUNT_SUCCESS");
            assertTrue(screen.isFinishing());

            // With a game callback registered, backToSignIn ends in the callback's
            // deleteAccountSuccess.
            js.sendWebMessage("backToSignIn", "{}");
            until(() -> game.deleted, "deleteAccountSuccess of the game's callback");
        } finally {
            BranelinSDKCustomerManager.removeCustomerUnreadMessageCallback(game);
        }
    }

    @Test
    public void backToSignInClosesThePageWhenTheGameListensForNothing() throws Exception {
        logIn();
        BranelinSDKCustomerManager.launchCustomer(activity);
        CSerWebActivity screen = open(started());
        ((CSerJSToAndroid) page(screen).getJavascriptInterface("customer")).sendWebMessage("backToSignIn", "{}");
        // With no callback registered, backToSignIn simply closes the page.
        until(screen::isFinishing, "the page closes");
    }

    @Test
    public void unreadMessagesArePolledAfterSignInAndAgainWhenThePageCloses() throws Exception {
        CSerLoopManager.getInstance().stopListen(); // a loop an earlier test left on (Robolectric dropped its timer)
        Unread game = new Unread();
        BranelinSDKCustomerManager.setCustomerUnreadMessageCallback(game);
        try {
            logIn();
            // The first poll for unread messages follows sign-in without the page being opened.
            until(() -> game.unread != null, "the unread count after sign-in");
            assertEquals(Collections.singletonMap("service", 1), game.unread); // features.json
            // Cleared so the next wait needs a fresh update from the poll after the page closes.
            game.unread = null;

            BranelinSDKCustomerManager.launchCustomer(activity);
            // The screen is built here rather than through open so the controller can drive its
            // lifecycle below.
            ActivityController<CSerWebActivity> screen = Robolectric.buildActivity(CSerWebActivity.class, started()).setup();
            int polls = server.received("/customer/unreadMessage").size();
            // Closing the page triggers exactly one more poll, checked by the count that follows.
            screen.pause().stop().destroy();
            until(() -> game.unread != null, "the unread count after the page closed");
            assertEquals(polls + 1, server.received("/customer/unreadMessage").size());
        } finally {
            BranelinSDKCustomerManager.removeCustomerUnreadMessageCallback(game);
        }
    }

    @Test
    public void deleteAccountPageOpensTheRevokeAgreement() throws Exception {
        BranelinSDKCustomerManager.openDeleteAccountPage(activity);
        Intent intent = started();
        // The revoke agreement is the customer page URL with /agreement/account-revoke appended.
        assertEquals("http://127.0.0.1:" + SdkServer.DEFAULT_PORT + "/customer/index.html/agreement/account-revoke",
                intent.getStringExtra(CSerManager.CUSTOMER_URL));
        assertTrue(intent.getBooleanExtra(CSerManager.IS_DELETE_ACCOUNT, false));
    }

    @Test
    public void withoutASignedInPlayerTheCustomerAccountSignsIn() throws Exception {
        // Clears the sign-in so no player is signed in when the page is launched.
        BranelinSDKLoginManager.getInstance().clearLoginInfo(activity);
        int logins = server.received("/account/loginAccount").size();
        BranelinSDKCustomerManager.launchCustomerWithTransitPage(activity, "order", null, null);
        Intent intent = started();
        assertEquals("order", intent.getStringExtra("transit_page_type"));
        // Launching with no player makes one /account/loginAccount request to sign the customer
        // account in.
        assertEquals(logins + 1, server.received("/account/loginAccount").size());
    }

    @Test
    public void aPhotoForThePageAsksForTheCameraAndComesBackAsAFile() throws Exception {
        logIn();
        BranelinSDKCustomerManager.launchCustomer(activity);
        CSerWebActivity screen = open(started());
        // A holder the file-chooser callback writes the chosen uris into.
        Uri[][] chosen = new Uri[1][];
        WebView web = screen.findViewById(R.id.cus_ser_web_view);
        // Calls the chrome client as the WebView would for a file input on the page.
        page(screen).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // take a photo
        shadowOf(Looper.getMainLooper()).idle();

        // The first result request is the runtime permission request, and it asks for the camera.
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Manifest.permission.CAMERA, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        // Grants the permission and delivers the result the system would send back.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        shadowOf(Looper.getMainLooper()).idle();

        // With the permission granted, the camera capture is started with an output uri.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri is a content uri of the CustomerProvider authority, so the camera app can
        // write the photo.
        assertTrue(photo.toString(), photo.toString().startsWith("content://com.branelin.sdk.CustomerProvider/"));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // The camera returns no data, so the file handed to the page is the output uri given to
        // the camera.
        assertEquals(photo, chosen[0][0]);
    }
}
