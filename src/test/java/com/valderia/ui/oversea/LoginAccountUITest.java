/*
 * Drives the global login and account-center screens through a ScreenDriver on a bare Robolectric
 * Activity, against a local SdkServer. It checks what the player sees, what the game is told
 * through UIListener callbacks, and what the server logged. Before every test, setUp starts the
 * server, initialises BranelinSDKCore, clears the remembered login and then starts the driver
 * listening. Helpers build common starting points: the login choice, an email account made
 * directly through BranelinSDKLoginManager, and the account center of an auto-created guest. Tests
 * that change online params, OverseaSDKParams or the server's suspension put them back in finally
 * blocks.
 */
package com.valderia.ui.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.SdkResult;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.func.open_params.OverseaSDKParams;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.ui.BaseView;
import com.valderia.ui.BranelinSDKUIManager;
import com.valderia.ui.R;
import com.valderia.ui.ScreenDriver;
import com.valderia.ui.listener.UIListener.CallBackType;
import com.valderia.ui.utils.HistoryAccount;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import sdkserver.AccountRoutes;
import sdkserver.SdkServer;

/** The global login and account-center screens, driven as a player drives them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LoginAccountUITest {
    /**
     * Local SDK server. Tests read its log lines and the codes it issued to check what reached it.
     */
    private SdkServer server;
    /**
     * The host activity that the SDK screens are shown over; it is also the Context for
     * preferences, strings and the clipboard.
     */
    private Activity game;
    /**
     * Drives taps, typing, waits and screenshots, and collects the callbacks the game is told in
     * its told list.
     */
    private ScreenDriver player;

    @Before
    public void setUp() throws InterruptedException {
        ScreenDriver.appStarts();
        server = SdkServer.start(SdkServer.DEFAULT_PORT);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkResult<String> init = new SdkResult<>();
        BranelinSDKCore.getInstance().init(game, Collections.<String, Object>singletonMap("gameContentVersion", "1.0.0"), init);
        // Waits for the init result so that no screen is shown before the SDK has finished
        // initialising.
        init.value(30);
        // the SDK keeps the signed-in account in memory across tests
        BranelinSDKLoginManager.getInstance().clearLoginInfo(game);
        // The driver starts listening only after the stale login is cleared, so told holds only
        // what this test causes.
        player = new ScreenDriver(game).listen();
    }

    private BaseView screens() {
        return BranelinSDKUIManager.getInstance().getBaseView(game);
    }

    /** The login choice, as after a logout. */
    private void showLoginChoice() {
        // With main_login_ui_status set, showLoginView presents the choice of login methods.
        // Without it, as autoLoginCreatesAGuestThenVerifiesItsSession shows, it logs in straight
        // away.
        PreferencesUtil.putBoolean(game, "main_login_ui_status", true);
        screens().showLoginView();
        // Fetching the login button confirms that the choice is on screen before the caller starts
        // tapping.
        player.view(R.id.login_index_bt_login);
    }

    /** Signs in an email account made through the SDK with the mailed code. */
    private void registerEmail(String email, String password) throws InterruptedException {
        SdkResult<String> sent = new SdkResult<>();
        // A code is fetched first so the server has one issued for this address, and player.code
        // can read it back with no earlier code to skip.
        BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(game, email, sent);
        sent.value(30);
        LoginWithEmailRequest request = new LoginWithEmailRequest(email, password);
        request.setCode(player.code(server, email, null));
        // setCreateAccount(true) makes this login create the email account, so later tests can
        // sign in to it through the screens.
        request.setCreateAccount(true);
        SdkResult<BranelinSDKLoginResult> login = new SdkResult<>();
        BranelinSDKLoginManager.getInstance().loginWithEmail(game, request, login);
        login.value(30);
    }

    private void showAccountCenterOfAGuest() {
        // Without the choice flag, showLoginView auto-logs in a new guest. The account center is
        // opened only after LoginSuccess, and seeing button3 confirms it is showing.
        screens().showLoginView();
        player.awaitTold(CallBackType.LoginSuccess);
        screens().showAccountCenter();
        player.view(R.id.button3);
    }

    private String text(int id) {
        return player.<TextView>view(id).getText().toString();
    }

    @Test
    public void autoLoginCreatesAGuestThenVerifiesItsSession() throws Exception {
        screens().showLoginView();
        JSONObject first = new JSONObject(player.awaitTold(CallBackType.LoginSuccess));
        // The session_token handed to the game must be the one the SDK now holds as its current
        // access token.
        assertEquals(BranelinSDKAccessToken.currentAccessToken().getSessionToken(), first.getString("session_token"));
        assertEquals("DEVICE", first.getString("account_type"));
        // told is cleared so that the next awaitTold returns the second login's message, not the
        // first.
        player.told.clear();
        screens().showLoginView();
        JSONObject again = new JSONObject(player.awaitTold(CallBackType.LoginSuccess));
        assertEquals(first.getString("uid"), again.getString("uid"));
        assertEquals(game.getString(R.string.uicore_Automatically_Login), ShadowToast.getTextOfLatestToast());
        // The second login reuses the saved guest, with the same uid and the automatic-login
        // toast, and its session is checked against /session/verifyToken on the server.
        assertTrue(server.log().stream().anyMatch(l -> l.contains("/session/verifyToken")));
    }

    @Test
    public void loginChoiceLogsInAGuest() throws Exception {
        showLoginChoice();
        player.shot("login_select");
        // olb_rl2 is the guest button. After the login, the choice screen must be gone.
        player.tap(R.id.olb_rl2);
        assertEquals("DEVICE", new JSONObject(player.awaitTold(CallBackType.LoginSuccess)).getString("account_type"));
        assertFalse(player.shows(R.id.login_index_bt_login));
    }

    /** OverseaSDKParams reads the online params once: forget what it read. */
    private static void rereadOverseaParams() throws ReflectiveOperationException {
        Field instance = OverseaSDKParams.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void facebookFirstLoginChoiceLogsInWithFacebookOrGoogle() throws Exception {
        JSONObject sdkParams = OnlineParams.getInstance().getSdkParamsJson();
        // The online params object is changed in place: priorityLoginType FACEBOOK is added, and
        // the cached OverseaSDKParams is dropped so the next screen reads it.
        sdkParams.put("oversea_sdk_params", new JSONArray("[{\"priorityLoginType\":\"FACEBOOK\"}]"));
        rereadOverseaParams();
        try {
            PreferencesUtil.putBoolean(game, "main_login_ui_status", true);
            screens().showLoginView();
            // With the Facebook priority set, the choice screen shows constraintLayout2 as its
            // main button.
            player.view(R.id.constraintLayout2);
            player.shot("login_fb");
            player.tap(R.id.constraintLayout2);
            assertEquals("FACEBOOK", new JSONObject(player.awaitTold(CallBackType.LoginSuccess)).getString("account_type"));
            // The second round uses olb_rl1, Google Play Games. It starts an activity for a
            // result, which finishStartedForResult completes before LoginSuccess can arrive.
            player.told.clear();
            PreferencesUtil.putBoolean(game, "main_login_ui_status", true);
            screens().showLoginView();
            player.tap(R.id.olb_rl1);
            player.finishStartedForResult();
            assertEquals("GOOGLE_PLAY_GAME", new JSONObject(player.awaitTold(CallBackType.LoginSuccess)).getString("account_type"));
        } finally {
            // Removes the key and drops the cache again, so later tests see the choice without the
            // Facebook priority.
            sdkParams.remove("oversea_sdk_params");
            rereadOverseaParams();
        }
    }

    @Test
    public void tipsAskForTheAgreementBeforeALogin() throws Exception {
        showLoginChoice();
        // Tapping imageView13 first makes the guest tap stop at a tips dialog about the agreement
        // instead of logging in.
        player.tap(R.id.imageView13);
        player.tap(R.id.olb_rl2);
        assertEquals(game.getString(R.string.uicore_According_to_the_relevant_agreement_of_the_platform), text(R.id.textView17));
        player.shot("tips_protocol");
        assertTrue(player.told.isEmpty());
        // button2 on the tips dialog accepts; after that, the same guest tap goes through.
        player.tap(R.id.button2);
        player.tap(R.id.olb_rl2);
        player.awaitTold(CallBackType.LoginSuccess);
    }

    @Test
    public void registersByEmailWithTheMailedCode() throws Exception {
        showLoginChoice();
        player.tap(R.id.login_index_bt_register);
        player.type(R.id.login_index_et_account, "new.player@example.com");
        // tapForCode taps send and returns the code the server mailed to that address, which then
        // goes into the code field.
        player.type(R.id.editTextNumber, player.tapForCode(R.id.forget_password_next_send, server, "new.player@example.com"));
        player.type(R.id.login_index_et_pwd, "Secret123");
        player.shot("register");
        // tipes_bt_screen_shot is the submit button on this form.
        player.tap(R.id.tipes_bt_screen_shot);
        JSONObject token = new JSONObject(player.awaitTold(CallBackType.LoginSuccess));
        assertEquals("EMAIL", token.getString("account_type"));
        assertEquals(BranelinSDKAccessToken.currentAccessToken().getSessionToken(), token.getString("session_token"));
        String uid = token.getString("uid");
        // The server logs each account it creates as "new account <uid> for EMAIL:<address>", so
        // the uid from the token must appear in that line.
        assertTrue(server.log().stream().anyMatch(l -> l.contains("new account " + uid + " for EMAIL:new.player@example.com")));
    }

    @Test
    public void emailLoginShowsTheSdkMessageForAWrongPasswordThenLogsIn() throws Exception {
        // Makes the account through the SDK first and keeps its uid, so the later screen login can
        // be compared to it.
        registerEmail("returning@example.com", "Secret123");
        String uid = BranelinSDKAccessToken.currentAccessToken().getUid();
        showLoginChoice();
        player.type(R.id.login_index_et_account, "returning@example.com");
        player.type(R.id.login_index_et_pwd, "Wrong1234");
        player.tap(R.id.login_index_bt_login);
        // the SDK posts its error (SDKERRORTOAST); BaseUIProvider shows it over the game
        player.await("the SDK's message", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("wrong password"));
        // The toast shows the server's error text unchanged, and a failed login tells the game
        // nothing.
        assertEquals("wrong password for EMAIL:returning@example.com", ShadowToast.getTextOfLatestToast());
        assertTrue(player.told.isEmpty());
        player.type(R.id.login_index_et_pwd, "Secret123");
        player.tap(R.id.login_index_bt_login);
        assertEquals(uid, new JSONObject(player.awaitTold(CallBackType.LoginSuccess)).getString("uid"));
        // the next login choice offers the account
        showLoginChoice();
        // After a successful email login, the next login choice fills in that address.
        assertEquals("returning@example.com", text(R.id.login_index_et_account));
    }

    @Test
    public void forgotPasswordResetsItWithTheMailedCode() throws Exception {
        registerEmail("forgetful@example.com", "Secret123");
        showLoginChoice();
        player.type(R.id.login_index_et_account, "forgetful@example.com");
        // login_index_tv_pwd opens the reset screen carrying the address typed on the login
        // choice.
        player.tap(R.id.login_index_tv_pwd);
        assertEquals("forgetful@example.com", text(R.id.forget_password_next_tv_email));
        player.type(R.id.forget_password_next_et_code, player.tapForCode(R.id.forget_password_next_send, server, "forgetful@example.com"));
        player.type(R.id.forget_password_next_et0, "Better456");
        player.type(R.id.forget_password_next_et1, "Better456");
        player.shot("forget_password");
        player.tap(R.id.forget_password_next_bt_recover);
        // A successful reset returns to the login choice with a toast, and the server logs the
        // reset against the address.
        player.await("the login choice again", () -> player.shows(R.id.login_index_bt_login));
        assertEquals(game.getString(R.string.uicore_Reset_password_successfully_please_log_in_again), ShadowToast.getTextOfLatestToast());
        assertTrue(server.log().stream().anyMatch(l -> l.contains("reset by EMAIL:forgetful@example.com")));
    }

    @Test
    public void mobileLoginWithTheTextedCode() throws Exception {
        showLoginChoice();
        player.tap(R.id.olb_rl3);
        // olb_rl3 opens mobile login, and olm_rl1 opens the country code list. Row 1 of that list
        // is +65, as the next assertion checks.
        player.tap(R.id.olm_rl1);
        ListView codes = player.view(R.id.lv_citycode);
        shadowOf(codes).performItemClick(1);
        assertEquals("+65", text(R.id.ada_listview_itme_tv0));
        player.type(R.id.obm_et0, "81234567");
        // The server files the texted code under the full number, the country code followed by the
        // typed digits, so the lookup uses "+6581234567".
        player.type(R.id.obm_et1, player.tapForCode(R.id.obm_btn0, server, "+6581234567"));
        player.shot("login_mobile");
        player.tap(R.id.login_index_bt_login);
        assertEquals("MOBILE", new JSONObject(player.awaitTold(CallBackType.LoginSuccess)).getString("account_type"));
        // the next mobile login offers the number with its code
        showLoginChoice();
        player.tap(R.id.olb_rl3);
        // The next mobile login fills in both the number and its country code.
        assertEquals("81234567", text(R.id.obm_et0));
        assertEquals("+65", text(R.id.ada_listview_itme_tv0));
    }

    @Test
    public void accountCenterLinksAnEmail() throws Exception {
        showAccountCenterOfAGuest();
        player.shot("account_center");
        // constraintLayout9 opens email linking. The LinkSuccessful payload names the linked type,
        // and textView35 then shows the bound state.
        player.tap(R.id.constraintLayout9);
        player.type(R.id.login_index_et_account, "linked@example.com");
        player.type(R.id.editTextNumber, player.tapForCode(R.id.forget_password_next_send, server, "linked@example.com"));
        player.shot("link_email");
        player.tap(R.id.tipes_bt_screen_shot);
        assertEquals("EMAIL", player.awaitTold(CallBackType.LinkSuccessful));
        assertEquals(game.getString(R.string.uicore_Bound), text(R.id.textView35));
    }

    @Test
    public void accountCenterLinksFacebookAndGoogle() throws Exception {
        showAccountCenterOfAGuest();
        player.tap(R.id.constraintLayout7);
        assertEquals("FACEBOOK", player.awaitTold(CallBackType.LinkSuccessful));
        assertEquals(game.getString(R.string.uicore_Bound), text(R.id.textView25));
        player.told.clear();
        // Linking Google, like logging in with it, needs finishStartedForResult. Once bound, its
        // row constraintLayout8 is disabled so it cannot be linked twice.
        player.tap(R.id.constraintLayout8);
        player.finishStartedForResult();
        assertEquals("GOOGLE_PLAY_GAME", player.awaitTold(CallBackType.LinkSuccessful));
        assertEquals(game.getString(R.string.uicore_Bound), text(R.id.textView27));
        assertFalse(player.view(R.id.constraintLayout8).isEnabled());
    }

    @Test
    public void accountCenterBindsAMobileNumber() throws Exception {
        showAccountCenterOfAGuest();
        player.tap(R.id.constraintLayout_phone);
        player.type(R.id.obm_et0, "912345678");
        // No country code is picked, so the number is looked up as +60 followed by the digits. The
        // default code is therefore +60.
        player.type(R.id.obm_et1, player.tapForCode(R.id.obm_btn0, server, "+60912345678"));
        player.shot("bind_mobile");
        player.tap(R.id.obm_btn1);
        player.awaitTold(CallBackType.BindMobile);
        assertEquals(game.getString(R.string.uicore_Bound), text(R.id.textView35_phone));
    }

    @Test
    public void accountCenterResetsThePasswordOfTheBoundEmail() throws Exception {
        registerEmail("bound@example.com", "Secret123");
        screens().showAccountCenter();
        // The registration code is taken before textView31 asks for a new one, and is passed to
        // player.code along with the address.
        String registered = AccountRoutes.lastCode(server, "bound@example.com");
        player.tap(R.id.textView31);
        // The address is shown masked: "bound" keeps its first three letters and the other two
        // become stars, giving bou**@example.com.
        assertEquals(game.getString(R.string.uicore_The_code_has_been_sent_to) + " bou**@example.com", text(R.id.textView37));
        player.type(R.id.editTextNumber2, player.code(server, "bound@example.com", registered));
        player.type(R.id.forget_password_next_et0, "Better456");
        player.shot("reset_password");
        player.tap(R.id.tipes_bt_screen_shot);
        // Waiting for button3 confirms the reset returned to the account center before the server
        // log is checked.
        player.view(R.id.button3);
        assertTrue(server.log().stream().anyMatch(l -> l.contains("reset by EMAIL:bound@example.com")));
    }

    @Test
    public void accountCenterCopiesTheUidAndSwitchesAccount() throws Exception {
        showAccountCenterOfAGuest();
        // imageView19 copies the current uid to the clipboard.
        player.tap(R.id.imageView19);
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(BranelinSDKAccessToken.currentAccessToken().getUid(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        player.tap(R.id.button3);
        // A guest cannot be switched away from without a warning: button3 shows a tip to bind the
        // account first.
        assertEquals(game.getString(R.string.uicore_Please_bind_the_account_first), text(R.id.textView17));
        player.shot("tips_switch_guest");
        assertFalse(player.view(R.id.button2).isClickable());
        // button2 starts out not clickable. idleFor(10) lets the screen reach the point where it
        // is, and only then is it tapped.
        player.idleFor(10);
        player.tap(R.id.button2);
        player.awaitTold(CallBackType.Logout);
        // The logout closes the account center, and the next showLoginView shows the choice
        // instead of logging in.
        assertFalse(player.shows(R.id.button3));
        screens().showLoginView();
        player.view(R.id.login_index_bt_login);
    }

    @Test
    public void termsAndPrivacyPagesOpenFromTheAccountCenter() throws Exception {
        showAccountCenterOfAGuest();
        player.tap(R.id.textView28);
        // Each link starts an activity and does not show a view, so the test reads the started
        // intents: terms in MyWebViewActivity and privacy with its title extra.
        Intent terms = shadowOf(game).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), terms.getComponent().getClassName());
        player.tap(R.id.textView29);
        Intent privacy = shadowOf(game).getNextStartedActivity();
        assertEquals(game.getString(R.string.uicore_privacy), privacy.getStringExtra("title"));
        // The privacy page is built from the captured intent to check its top bar. Its close
        // button finishes the activity.
        PrivacyWebViewActivity page = Robolectric.buildActivity(PrivacyWebViewActivity.class, privacy).setup().get();
        assertTrue(page.findViewById(R.id.rl_webview_top).isShown());
        new ScreenDriver(page).shot("privacy");
        page.findViewById(R.id.iv_webview_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void loginNoticeShowsBeforeTheGameHearsOfTheLogin() throws Exception {
        // The root online params are changed in place, and the finally block removes login_notices
        // again.
        JSONObject params = OnlineParams.getInstance().getRootJson();
        // a notice without an id is skipped, and the next one shows
        params.put("login_notices", new JSONArray("[{\"uniqueId\":\"\",\"method\":\"popup\",\"langInfo\":{},\"displayRules\":[]},"
                + "{\"uniqueId\":\"n1\",\"method\":\"popup\","
                + "\"langInfo\":{\"title\":\"Season 2 is here\",\"imageUrl\":\"\",\"jumpUrl\":\"\",\"buttonTitle\":\"Got it\"},"
                + "\"displayRules\":[{\"period\":\"P1D\",\"count\":1},{\"period\":\"P1W\",\"count\":7},{\"period\":\"P30D\",\"count\":30}]}]"));
        try {
            screens().showLoginView();
            player.await("the notice", () -> ShadowDialog.getLatestDialog() != null);
            // The notice is the latest dialog, and the login stays held back, with nothing told,
            // until its button is tapped.
            AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Season 2 is here", ((TextView) notice.findViewById(R.id.textView)).getText().toString());
            player.shot("login_notice", notice.getWindow().getDecorView());
            assertTrue(player.told.isEmpty());
            notice.findViewById(R.id.button).performClick();
            player.awaitTold(CallBackType.LoginSuccess);
            // shown once a day
            ShadowDialog.reset();
            player.told.clear();
            screens().showLoginView();
            player.awaitTold(CallBackType.LoginSuccess);
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            params.remove("login_notices");
        }
    }

    @Test
    public void deletingANumberFromTheMobileHistoryKeepsTheEmailAccounts() throws Exception {
        // History holds one email account and one bare number. The mobile list shows only the
        // number, so its row 0 is that number.
        HistoryAccount.saveAccount(game, "kept@example.com", "Secret123");
        HistoryAccount.saveAccount(game, "81234567", "");
        showLoginChoice();
        player.tap(R.id.olb_rl3);
        player.tap(R.id.olm_iv0);
        ListView numbers = player.view(R.id.lv_phone);
        // Tapping the delete icon in row 0 removes that number from history and must leave the
        // email entry untouched.
        numbers.getAdapter().getView(0, null, numbers).findViewById(R.id.uicore_adapter_listview_iv0).performClick();
        List<Item> left = HistoryAccount.getHistoryAccount(game);
        assertEquals(1, left.size());
        assertEquals("kept@example.com", left.get(0).getAccount_name());
    }

    @Test
    public void suspendedAccountCountsDownBeforeTheLogin() throws Exception {
        // The suspension end is in epoch seconds, two hours from now. The finally block sets it
        // back to 0 so later logins are not suspended.
        server.setSuspendedUntil(System.currentTimeMillis() / 1000 + 2 * 3600);
        try {
            screens().showLoginView();
            String tip = text(R.id.tv_tip_content);
            // The tip starts with the abnormal-activity text and holds a countdown in hours,
            // matched by "h:". The login waits, telling nothing, until btn_confirm is tapped.
            assertTrue(tip, tip.startsWith(game.getString(R.string.uicore_The_system_has_detected_abnormal_activity)) && tip.contains("h:"));
            player.shot("suspended_countdown");
            assertTrue(player.told.isEmpty());
            player.tap(R.id.btn_confirm);
            player.awaitTold(CallBackType.LoginSuccess);
        } finally {
            server.setSuspendedUntil(0);
        }
    }
}
