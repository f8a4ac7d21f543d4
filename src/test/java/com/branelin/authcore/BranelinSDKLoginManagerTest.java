/*
 * Drives BranelinSDKLoginManager's account calls end to end against an SdkServer and Robolectric
 * activities. setUp starts the server, builds a host activity, gives the device an Android id and
 * blocks until core init answers; tearDown undoes the channel and the relogin switch that some
 * tests set. Every call ends in an SdkResult callback, which await pumps by idling the main looper
 * and running any activity the SDK starts. The helpers build sign-ins and links, read verification
 * codes back from the server, and make unique emails, names and phones. Assertions compare with
 * counts taken first or with freshly made identities, so the results do not depend on what ran
 * earlier.
 */
package com.branelin.authcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.branelin.authcore.info.BranelinSDKLoginRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.ChangePasswordRequest;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithAccountRequest;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithFacebookRequest;
import com.branelin.authcore.info.LoginWithGooglePlayGameRequest;
import com.branelin.authcore.info.LoginWithHmsRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithOppoNetRequest;
import com.branelin.authcore.info.LoginWithTapTapRequest;
import com.branelin.authcore.info.LoginWithTwitterRequest;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.authcore.info.FetchLinkedAccountResult;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.SdkResult;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.ChangeBindPhoneInfo;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import sdkserver.AccountRoutes;
import sdkserver.Request;
import sdkserver.SdkServer;

/**
 * Each account job called as a game calls it after init, through the sign-in stand-ins and the
 * stand-in SDK server. The server and the device id live as long as the JVM, so each test makes
 * its own emails, phones and names, and asserts what holds whatever ran before.
 */
@RunWith(RobolectricTestRunner.class)
public class BranelinSDKLoginManagerTest {
    /**
     * One manager instance shared by every test in the class.
     */
    private static final BranelinSDKLoginManager sdk = BranelinSDKLoginManager.getInstance();
    /**
     * Bumped by unique and phone, so two values made in the same millisecond still differ; being
     * static, it keeps counting across tests.
     */
    private static int seq;
    private SdkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start(SdkServer.DEFAULT_PORT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a device has an Android id (Robolectric gives none); the visitor login looks it up
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        SdkResult<String> init = new SdkResult<>();
        BranelinSDKCore.getInstance().init(activity, Collections.<String, Object>singletonMap("gameContentVersion", "1.0.0"), init);
        // Blocks for the init callback, so no test starts an account call before init has
        // answered.
        init.value(30);
    }

    @After
    public void tearDown() {
        // Tests that set the vivo, CHN_ANDROID or HUAWEI_CN channel, or that switch on relogin,
        // would otherwise pass those settings to the next test.
        SDKConfigManager.setJodoChannel(null);
        AccountRoutes.setReloginRequired(false);
    }

    // ---- helpers ----

    /**
     * Waits for the callback while playing Android's part: the activities the SDK or a vendor
     * stand-in starts (a sign-in page, the WeChat entry) are created, and a page's result goes
     * back to the activity that asked for it.
     */
    private <T> SdkResult<T> await(SdkResult<T> result) throws Exception {
        // The loop runs until the callback fires or 30 seconds pass, whichever comes first.
        long deadline = System.currentTimeMillis() + 30000;
        while (!result.done && System.currentTimeMillis() < deadline) {
            // Runs the work queued on the main looper, which is where callbacks posted to the main
            // thread are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric records started activities instead of launching them; this takes the
            // next recorded one, or null when there is none.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                // Android starts a plain startActivity with request code -1, so a code of 0 or
                // more means the page was started for a result and the host expects
                // onActivityResult.
                ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
                Activity page = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup().get();
                if (forResult != null && forResult.requestCode >= 0) {
                    // Hands the page's result code and intent, as set through setResult, to the
                    // host activity's onActivityResult.
                    shadowOf(activity).receiveResult(started, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
                }
            }
            // The pause lets background threads, such as network calls to the server, make
            // progress between looper runs.
            Thread.sleep(20);
        }
        return result.await(1);
    }

    private <T> T ok(SdkResult<T> result) throws Exception {
        return await(result).value(1);
    }

    /** The SDK error the callback got (a failure, not a crash or a hang). */
    private BranelinSDKError failed(SdkResult<?> result) throws Exception {
        await(result);
        // The message shows the value that came back instead, so a test reports an unexpected
        // success instead of a bare null.
        assertNotNull("expected a failure, got " + result.value, result.error);
        return result.error;
    }

    private static String unique(String prefix) {
        // Example: if the clock's millisecond count ends in 345678 and seq becomes 4,
        // unique("mail") returns "mail3456784".
        return prefix + (System.currentTimeMillis() % 1000000) + (++seq);
    }

    private static String phone() {
        // Keeps the last eight digits of time×100 plus seq and pads them to eight places after
        // 139: a clock ending in 004567 with seq 3 gives 00456703, so the phone is "13900456703".
        return String.format("139%08d", (System.currentTimeMillis() * 100 + ++seq) % 100000000);
    }

    private BranelinSDKAccessToken signIn(Consumer<SdkResult<BranelinSDKLoginResult>> login) throws Exception {
        SdkResult<BranelinSDKLoginResult> result = new SdkResult<>();
        login.accept(result);
        BranelinSDKAccessToken token = ok(result).getAccessToken();
        // A successful sign-in must also make its token the SDK's current one, which later calls
        // send as the session.
        assertEquals(token.getSessionToken(), BranelinSDKAccessToken.currentAccessToken().getSessionToken());
        return token;
    }

    private BranelinSDKError signInFails(Consumer<SdkResult<BranelinSDKLoginResult>> login) throws Exception {
        SdkResult<BranelinSDKLoginResult> result = new SdkResult<>();
        login.accept(result);
        return failed(result);
    }

    /** Signs in twice: the second sign-in finds the account the first one made or found. */
    private BranelinSDKAccessToken signsInAsOneAccount(BranelinSDKAccountType type, Consumer<SdkResult<BranelinSDKLoginResult>> login) throws Exception {
        BranelinSDKAccessToken first = signIn(login);
        BranelinSDKAccessToken again = signIn(login);
        // The first call may create the account or find one left by an earlier test, so only the
        // second call is held to being an existing account of this type.
        assertEquals(type.getName(), again.getAccount_type());
        assertEquals(first.getUid(), again.getUid());
        assertFalse(again.isNew_account());
        // Each sign-in opens a new session even for the same uid.
        assertNotEquals(first.getSessionToken(), again.getSessionToken());
        assertNotNull(again.getLinkedAccount().getAccountWithType(type));
        return again;
    }

    /** The request with account creation allowed. */
    private static <R extends BranelinSDKLoginRequest> R created(R request) {
        // Allows the server to create the account when none matches, which the first sign-in of a
        // fresh identity needs.
        request.setCreateAccount(true);
        return request;
    }

    private String emailCode(String email) throws Exception {
        SdkResult<String> sent = new SdkResult<>();
        sdk.fetchEmailAuthCode(activity, email, sent);
        ok(sent);
        // The code is read back from what the server recorded for that address, after the send
        // call has succeeded.
        return AccountRoutes.lastCode(server, email);
    }

    private String smsCode(String phone) throws Exception {
        SdkResult<String> sent = new SdkResult<>();
        sdk.fetchMobileAuthCode(activity, phone, sent);
        ok(sent);
        return AccountRoutes.lastCode(server, phone);
    }

    private void loginWithEmail(String email, String password, String code, SdkResult<BranelinSDKLoginResult> result) {
        LoginWithEmailRequest request = new LoginWithEmailRequest(email, password);
        request.setCode(code);
        // A code means register with creation allowed; a null code means a password sign-in of an
        // account that must already exist.
        request.setCreateAccount(code != null);
        sdk.loginWithEmail(activity, request, result);
    }

    /** A new email account, registered with its code, signed in now. */
    private BranelinSDKAccessToken newEmailAccount(String email, String password) throws Exception {
        String code = emailCode(email);
        BranelinSDKAccessToken token = signIn(r -> loginWithEmail(email, password, code, r));
        // Holds only because each caller passes a freshly made email.
        assertTrue(token.isNew_account());
        return token;
    }

    private BranelinSDKAccessToken deviceLogin() throws Exception {
        return signIn(r -> sdk.loginWithDevice(activity, created(new LoginWithDeviceRequest()), r));
    }

    private List<BranelinSDKThirdPartyAccount> linkedAccounts() throws Exception {
        SdkResult<List<BranelinSDKThirdPartyAccount>> info = new SdkResult<>();
        sdk.linkAccountInfo(activity, info);
        return ok(info);
    }

    private static List<String> types(List<BranelinSDKThirdPartyAccount> accounts) {
        List<String> types = new ArrayList<>();
        for (BranelinSDKThirdPartyAccount a : accounts) {
            types.add(a.getType().getName());
        }
        return types;
    }

    private void deleteAccount() throws Exception {
        SdkResult<LogUnlinkInfo> deleted = new SdkResult<>();
        sdk.deleteAccount(activity, deleted);
        ok(deleted);
    }

    private Request lastRequest(String path) {
        List<Request> received = server.received(path);
        // The newest request to the path; an empty list makes get(-1) throw
        // IndexOutOfBoundsException.
        return received.get(received.size() - 1);
    }

    /** The game's config as a China build has it: TapTap sign-in is for those only. */
    private static void releaseChannel(String channel) throws Exception {
        // This reaches a different SDKConfigManager from the imported one and changes its private
        // static JSON in place, so a caller must put the old channel back in a finally block.
        Field config = com.branelin.sdk.config.SDKConfigManager.class.getDeclaredField("sdkConfigJson");
        config.setAccessible(true);
        ((JSONObject) config.get(null)).put("release_channel", channel);
    }

    // ---- 1. auto login, relogin, session token, last login type ----

    @Test
    public void autoLoginFallsBackToADeviceAccountAndLinksTheChannelsAccount() throws Exception {
        SDKConfigManager.setJodoChannel("VIVO");
        signIn(r -> sdk.autoLoginAndLink(activity, r));
        // Deleting the account frees both the channel's user and this device, so the next
        // auto-login must create a new account.
        deleteAccount(); // from here the vivo player and this device have no account
        // Counted before the fallback, so the wait below notices only the link this sign-in
        // triggers.
        int links = server.received("/account/linkAccount").size();

        BranelinSDKAccessToken first = signIn(r -> sdk.autoLoginAndLink(activity, r));
        assertEquals("DEVICE", first.getAccount_type());
        assertTrue(first.isNew_account());
        long deadline = System.currentTimeMillis() + 20000;
        // The link request may come after the sign-in callback, so the loop pumps the looper for
        // up to 20 seconds until one more link request arrives.
        while (server.received("/account/linkAccount").size() == links && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Now the channel's user is linked, so auto-login signs in through it and reaches the same
        // uid as the device account.
        BranelinSDKAccessToken again = signIn(r -> sdk.autoLoginAndLink(activity, r));
        assertEquals("VIVO_NET", again.getAccount_type());
        assertEquals(first.getUid(), again.getUid());
    }

    @Test
    public void priorityVariantsSignInWithThePreferredAccount() throws Exception {
        String facebookUid = signIn(r -> sdk.loginWithFacebook(activity, created(new LoginWithFacebookRequest()), r)).getUid();
        assertEquals(facebookUid, signIn(r -> sdk.autoLoginAndLinkWithFacebookPriority(activity, r)).getUid());

        String googleUid = signIn(r -> sdk.loginWithGooglePlayGame(activity, created(new LoginWithGooglePlayGameRequest()), r)).getUid();
        assertEquals(googleUid, signIn(r -> sdk.autoLoginAndLinkWithGooglePlayPriority(activity, r)).getUid());

        // The channel is set before the WeChat sign-ins and is reset in tearDown.
        SDKConfigManager.setJodoChannel("CHN_ANDROID");
        String weChatUid = signIn(r -> sdk.loginWithWeChat(activity, created(new LoginWithWeChatRequest()), r)).getUid();
        assertEquals(weChatUid, signIn(r -> sdk.autoLoginAndLinkWithWeChatPriority(activity, r)).getUid());
        // The last sign-in went through the WeChat-priority auto-login, so the stored last login
        // type is WeChat.
        assertEquals(BranelinSDKAccountType.WeChat, sdk.lastLoginType(activity));
    }

    @Test
    public void reLoginFlowSignsInWithTheStoredReloginToken() throws Exception {
        BranelinSDKAccessToken device = deviceLogin();
        // Counted first, so exactly one loginAccount request, carrying RELOGIN_AUTH, must come
        // from the relogin flow.
        int before = server.received("/account/loginAccount").size();
        BranelinSDKAccessToken again = signIn(r -> sdk.reLoginFlow(activity, r));
        assertEquals(device.getUid(), again.getUid());
        assertNotEquals(device.getSessionToken(), again.getSessionToken());
        assertTrue(lastRequest("/account/loginAccount").body().contains("RELOGIN_AUTH"));
        assertEquals(before + 1, server.received("/account/loginAccount").size());
    }

    @Test
    public void serverState5005SignsInAgainWithTheReloginTokenOfThatAccountOnly() throws Exception {
        BranelinSDKAccessToken device = deviceLogin();
        // Switches the server's account routes into relogin-required answers until tearDown
        // switches them off.
        AccountRoutes.setReloginRequired(true);
        // The device login still ends on the same uid, through a request that uses the stored
        // relogin token.
        assertEquals(device.getUid(), deviceLogin().getUid());
        assertTrue(lastRequest("/account/loginAccount").body().contains("RELOGIN_AUTH"));
        // the last account does not link this email: no relogin, the SDK's own error
        BranelinSDKError error = signInFails(r -> loginWithEmail(unique("e") + "@test.example", "pw", null, r));
        assertEquals(100003, error.getClientCode());
    }

    @Test
    public void sessionTokenGoesOnLaterRequestsVerifiesAndIsRevokedByLogout() throws Exception {
        BranelinSDKAccessToken token = deviceLogin();
        linkedAccounts();
        Request next = lastRequest("/account/linkAccountInfo");
        // Later requests carry the session token and uid as headers, which the server reads to
        // identify the caller.
        assertEquals(token.getSessionToken(), next.header("session-token"));
        assertEquals(token.getUid(), next.header("game-account-id"));

        SdkResult<String> valid = new SdkResult<>();
        sdk.verifySessionToken(activity, token.getSessionToken(), valid);
        ok(valid);

        SdkResult<String> logout = new SdkResult<>();
        sdk.logout(activity, logout);
        ok(logout);
        assertNull(BranelinSDKAccessToken.currentAccessToken());
        SdkResult<String> revoked = new SdkResult<>();
        sdk.verifySessionToken(activity, token.getSessionToken(), revoked);
        // After logout the server rejects the old token with domain code 5001.
        assertEquals(5001, failed(revoked).getDomainCode());
    }

    // ---- 2. device and visitor ----

    @Test
    public void deviceLoginFindsTheDevicesAccountAgain() throws Exception {
        signsInAsOneAccount(BranelinSDKAccountType.Device, r -> sdk.loginWithDevice(activity, created(new LoginWithDeviceRequest()), r));
    }

    @Test
    public void visitorLoginKeepsTheTouristIdTheServerFoundForTheDevice() throws Exception {
        signsInAsOneAccount(BranelinSDKAccountType.Visitor, r -> sdk.loginWithVisitor(activity, created(new LoginWithVisitorRequest()), r));
        // The Android id put in setUp is what the tourist lookup sends to the server.
        assertTrue(lastRequest("/account/findTourist").body().contains("a1b2c3d4e5f60718"));
    }

    // ---- 3. email and account ----

    @Test
    public void emailRegistersWithItsCodeThenSignsInWithThePassword() throws Exception {
        String email = unique("mail") + "@test.example";
        BranelinSDKAccessToken registered = newEmailAccount(email, "secret1");
        BranelinSDKAccessToken again = signIn(r -> loginWithEmail(email, "secret1", null, r));
        assertEquals(registered.getUid(), again.getUid());
        assertEquals(email, again.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Email).getEmail());
        // A second fresh email with the same password gets another uid, so the password plays no
        // part in choosing the account.
        assertNotEquals(registered.getUid(), newEmailAccount(unique("other") + "@test.example", "secret1").getUid());
        assertEquals(BranelinSDKAccountType.Email, sdk.lastLoginType(activity));
    }

    @Test
    public void accountRegistersThenSignsInWithItsPassword() throws Exception {
        String name = unique("player");
        LoginWithAccountRequest register = new LoginWithAccountRequest(name, "secret2", true);
        register.setCreateAccount(true);
        // Registration by account name also carries an email, made unique from the same name.
        register.setEmail(name + "@test.example");
        BranelinSDKAccessToken registered = signIn(r -> sdk.loginWithAccount(activity, register, r));
        assertTrue(registered.isNew_account());
        BranelinSDKAccessToken again = signIn(r -> sdk.loginWithAccount(activity, new LoginWithAccountRequest(name, "secret2", true), r));
        assertEquals(registered.getUid(), again.getUid());
        assertEquals("ACCOUNT", again.getAccount_type());
    }

    @Test
    public void wrongPasswordWrongCodeAndEmptyEmailEndInTheSdksError() throws Exception {
        String email = unique("mail") + "@test.example";
        newEmailAccount(email, "right");
        BranelinSDKError wrongPassword = signInFails(r -> loginWithEmail(email, "wrong", null, r));
        // A wrong password gives client code 100008 together with the server's domain code 5003.
        assertEquals(100008, wrongPassword.getClientCode());
        assertEquals(5003, wrongPassword.getDomainCode());

        String phone = phone();
        // Chooses a code sure to differ from the one the server issued: 654321 if the real code is
        // 123456, else 123456.
        String wrong = "123456".equals(smsCode(phone)) ? "654321" : "123456";
        BranelinSDKError wrongCode = signInFails(r -> sdk.loginWithMobile(activity, new LoginWithMobileRequest(phone, wrong, true, false), r));
        assertEquals(5002, wrongCode.getDomainCode());

        // An empty email ends in the same client code as a wrong password.
        BranelinSDKError noEmail = signInFails(r -> loginWithEmail("", "right", null, r));
        assertEquals(100008, noEmail.getClientCode());
    }

    // ---- 4. mobile ----

    @Test
    public void mobileSignsInWithTheSmsCode() throws Exception {
        String phone = phone();
        String code = smsCode(phone);
        BranelinSDKAccessToken token = signIn(r -> sdk.loginWithMobile(activity, new LoginWithMobileRequest(phone, code, true, false), r));
        assertTrue(token.isNew_account());
        assertEquals(phone, token.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Mobile).getId());
    }

    @Test
    public void oneClickSignsInTheNumberTheCarrierConfirms() throws Exception {
        BranelinSDKAccessToken token = signsInAsOneAccount(BranelinSDKAccountType.Mobile,
                r -> sdk.loginWithMobile(activity, new LoginWithMobileRequest(null, null, true, true), r));
        // the number-auth stand-in's phone
        assertEquals("13800000000", token.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Mobile).getId());
    }

    // ---- 5. third-party sign-ins, through the stand-ins' listener calls ----

    @Test
    public void facebookLogin() throws Exception {
        signsInAsOneAccount(BranelinSDKAccountType.Facebook, r -> sdk.loginWithFacebook(activity, created(new LoginWithFacebookRequest()), r));
    }

    @Test
    public void googlePlayGamesLoginThroughTheSignInPage() throws Exception {
        signsInAsOneAccount(BranelinSDKAccountType.Google, r -> sdk.loginWithGooglePlayGame(activity, created(new LoginWithGooglePlayGameRequest()), r));
    }

    @Test
    public void hmsLogin() throws Exception {
        signsInAsOneAccount(BranelinSDKAccountType.HUAWEI, r -> sdk.loginWithHms(activity, created(new LoginWithHmsRequest()), r));
    }

    @Test
    public void twitterLoginWithTheKeyFromTheOnlineParams() throws Exception {
        signsInAsOneAccount(BranelinSDKAccountType.Twitter, r -> sdk.loginWithTwitter(activity, created(new LoginWithTwitterRequest()), r));
    }

    @Test
    public void tapTapLoginOnAChinaBuild() throws Exception {
        // The China release channel is needed for TapTap sign-in; the finally block restores
        // "overseas", since the static config would otherwise carry into later tests.
        releaseChannel("inland");
        try {
            signsInAsOneAccount(BranelinSDKAccountType.TapTap, r -> sdk.loginWithTaptap(activity, created(new LoginWithTapTapRequest()), r));
        } finally {
            releaseChannel("overseas");
        }
    }

    @Test
    public void weChatLoginThroughTheEntryActivity() throws Exception {
        signsInAsOneAccount(BranelinSDKAccountType.WeChat, r -> sdk.loginWithWeChat(activity, created(new LoginWithWeChatRequest()), r));
    }

    @Test
    public void oppoLogin() throws Exception {
        signsInAsOneAccount(BranelinSDKAccountType.OPPO_NET, r -> sdk.loginWithOppoNet(activity, created(new LoginWithOppoNetRequest()), r));
    }

    @Test
    public void qooAppLogin() throws Exception {
        // This sign-in takes a null request.
        signsInAsOneAccount(BranelinSDKAccountType.QOOAPP, r -> sdk.loginWithQooApp(activity, null, r));
    }

    @Test
    public void marketGroupLoginOnTheHuaweiChannel() throws Exception {
        // HUAWEI_CN routes the market-group sign-in to the HUAWEI account type; tearDown clears
        // the channel.
        SDKConfigManager.setJodoChannel("HUAWEI_CN");
        signsInAsOneAccount(BranelinSDKAccountType.HUAWEI, r -> sdk.loginWithMarketGroupPlatform(activity, null, r));
    }

    @Test
    public void qianGuoLogin() throws Exception {
        signsInAsOneAccount(BranelinSDKAccountType.QIANGUO, r -> sdk.loginWithQianGuo(activity, null, r));
    }

    @Test
    public void customServiceLoginLeavesTheGamesAccountCurrent() throws Exception {
        BranelinSDKAccessToken game = deviceLogin();
        SdkResult<BranelinSDKLoginResult> result = new SdkResult<>();
        // Not run through signIn, since that helper requires the new token to become the current
        // one, which here it must not.
        sdk.loginWithCustomSVC(activity, result);
        BranelinSDKAccessToken svc = ok(result).getAccessToken();
        assertEquals("CUSTOM_SVC", svc.getAccount_type());
        assertNotEquals(game.getUid(), svc.getUid());
        // The game's device session stays current after the custom-service sign-in.
        assertEquals(game.getUid(), BranelinSDKAccessToken.currentAccessToken().getUid());
    }

    // ---- 6. links ----

    private LinkResult link(Consumer<SdkResult<LinkResult>> link) throws Exception {
        SdkResult<LinkResult> result = new SdkResult<>();
        link.accept(result);
        return ok(result);
    }

    @Test
    public void linksMobileAndAccountToTheCurrentAccount() throws Exception {
        String email = unique("base") + "@test.example";
        String uid = newEmailAccount(email, "pw").getUid();
        String phone = phone();
        String code = smsCode(phone);
        link(r -> sdk.linkMobile(activity, new LinkWithMobileRequest(phone, code), r));
        String name = unique("name");
        link(r -> sdk.linkWithAccount(activity, new LinkWithAccountRequest(name, "pw", true), r));

        // Linked types come back in the order they were added: the base email first, then mobile,
        // then account.
        assertEquals(types(linkedAccounts()), Arrays.asList("EMAIL", "MOBILE", "ACCOUNT"));
        SdkResult<FetchLinkedAccountResult> local = new SdkResult<>();
        sdk.fetchCurrentLinkedAccount(activity, local);
        assertEquals(phone, ok(local).getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Mobile).getId());
        // Signing in with the newly linked account name reaches the base email account.
        assertEquals(uid, signIn(r -> sdk.loginWithAccount(activity, new LoginWithAccountRequest(name, "pw", true), r)).getUid());
    }

    @Test
    public void linksAnEmailWithItsCode() throws Exception {
        String phone = phone();
        String code = smsCode(phone);
        String uid = signIn(r -> sdk.loginWithMobile(activity, new LoginWithMobileRequest(phone, code, true, false), r)).getUid();
        String email = unique("link") + "@test.example";
        String emailCode = emailCode(email);
        link(r -> sdk.linkEmail(activity, new LinkWithEmailRequest(email, null, emailCode, "1"), r));
        // A fresh code is fetched for the email sign-in that follows, which uses no password.
        String again = emailCode(email);
        // The email sign-in reaches the mobile account's uid, so the link attached the email to
        // that account.
        assertEquals(uid, signIn(r -> loginWithEmail(email, null, again, r)).getUid());
    }

    @Test
    public void linksEachThirdPartyAccountItsStandInSignsIn() throws Exception {
        // first free each stand-in user: sign in with it and delete that account
        List<Consumer<SdkResult<BranelinSDKLoginResult>>> logins = new ArrayList<>();
        logins.add(r -> sdk.loginWithFacebook(activity, created(new LoginWithFacebookRequest()), r));
        logins.add(r -> sdk.loginWithGooglePlayGame(activity, created(new LoginWithGooglePlayGameRequest()), r));
        logins.add(r -> sdk.loginWithWeChat(activity, created(new LoginWithWeChatRequest()), r));
        logins.add(r -> sdk.loginWithTwitter(activity, created(new LoginWithTwitterRequest()), r));
        logins.add(r -> sdk.loginWithHms(activity, created(new LoginWithHmsRequest()), r));
        logins.add(r -> sdk.loginWithTaptap(activity, created(new LoginWithTapTapRequest()), r));
        releaseChannel("inland");
        try {
            // Each identity is signed in and its account deleted first, because linking an
            // identity already tied to an account fails with 5008, as the next test shows.
            for (Consumer<SdkResult<BranelinSDKLoginResult>> login : logins) {
                signIn(login);
                deleteAccount();
            }
            // A fresh email account is the base that every link below attaches to.
            newEmailAccount(unique("base") + "@test.example", "pw");
            link(r -> sdk.linkFacebook(activity, r));
            link(r -> sdk.linkGooglePlayGame(activity, r));
            link(r -> sdk.linkWeChat(activity, r));
            link(r -> sdk.linkTwitter(activity, r));
            link(r -> sdk.linkHuaWei(activity, r));
            link(r -> sdk.linkTapTap(activity, r));
        } finally {
            releaseChannel("overseas");
        }
        // The list holds the base email and then each identity in the order linked.
        assertEquals(Arrays.asList("EMAIL", "FACEBOOK", "GOOGLE_PLAY_GAME", "WECHAT", "TWITTER", "HUAWEI", "TAP_TAP"),
                types(linkedAccounts()));
    }

    @Test
    public void linkingAnAccountLinkedToAnotherEndsInTheSdksError() throws Exception {
        // This leaves the Facebook identity tied to an account, so linking it to the new email
        // account must be refused.
        signIn(r -> sdk.loginWithFacebook(activity, created(new LoginWithFacebookRequest()), r));
        newEmailAccount(unique("base") + "@test.example", "pw");
        SdkResult<LinkResult> result = new SdkResult<>();
        sdk.linkFacebook(activity, result);
        assertEquals(5008, failed(result).getDomainCode());
    }

    // ---- 7. passwords ----

    @Test
    public void aPasswordSetByResetOrChangeSignsInByEmailAccountAndMobile() throws Exception {
        String email = unique("pw") + "@test.example";
        String uid = newEmailAccount(email, "first").getUid();
        String phone = phone();
        String code = smsCode(phone);
        link(r -> sdk.linkMobile(activity, new LinkWithMobileRequest(phone, code), r));
        String name = unique("name");
        link(r -> sdk.linkWithAccount(activity, new LinkWithAccountRequest(name, "first", true), r));

        SdkResult<String> byEmail = new SdkResult<>();
        // Resetting by email takes a new code for that address.
        sdk.resetPasswordWithEmail(activity, email, "second", emailCode(email), byEmail);
        assertEquals("success", ok(byEmail));
        // A single password covers the email, the account name and the phone, so each reset or
        // change is checked through all three.
        assertSignsInEverywhere(uid, email, name, phone, "second");

        SdkResult<String> changed = new SdkResult<>();
        // The change takes the current password and the new one, acting on the signed-in account.
        sdk.changePassword(activity, new ChangePasswordRequest("second", "third"), changed);
        ok(changed);
        assertSignsInEverywhere(uid, email, name, phone, "third");

        SdkResult<String> byMobile = new SdkResult<>();
        sdk.resetPasswordWithMobile(activity, phone, smsCode(phone), "fourth", byMobile);
        ok(byMobile);
        assertSignsInEverywhere(uid, email, name, phone, "fourth");
        // After later changes, an old password is rejected with domain code 5003.
        assertEquals(5003, signInFails(r -> loginWithEmail(email, "third", null, r)).getDomainCode());
    }

    private void assertSignsInEverywhere(String uid, String email, String name, String phone, String password) throws Exception {
        assertEquals(uid, signIn(r -> loginWithEmail(email, password, null, r)).getUid());
        assertEquals(uid, signIn(r -> sdk.loginWithAccount(activity, new LoginWithAccountRequest(name, password, true), r)).getUid());
        // The four-argument mobile request gives an empty code and the password, so this is a
        // password sign-in by phone.
        assertEquals(uid, signIn(r -> sdk.loginWithMobile(activity, new LoginWithMobileRequest(phone, "", password, false), r)).getUid());
    }

    @Test
    public void changeBindPhoneMovesTheMobileLinkToTheNewNumber() throws Exception {
        String oldPhone = phone();
        String oldCode = smsCode(oldPhone);
        String uid = signIn(r -> sdk.loginWithMobile(activity, new LoginWithMobileRequest(oldPhone, oldCode, true, false), r)).getUid();
        String newPhone = phone();
        // Codes for both numbers are fetched after the sign-in, one for the old phone and one for
        // the new.
        String code1 = smsCode(oldPhone);
        String code2 = smsCode(newPhone);
        SdkResult<String> changed = new SdkResult<>();
        // The change reports through BranelinCoreCallback, so success is copied into an SdkResult
        // for await, and failure fails the test with the server's code and message.
        sdk.changeBindPhone(new ChangeBindPhoneInfo(activity, code1, code2, oldPhone, newPhone, "110101199001011234"), new BranelinCoreCallback<String>() {
            @Override
            public void success(String result) {
                changed.success(result);
            }

            @Override
            public void failure(BranelinCoreError error) {
                fail("changeBindPhone: " + error.getDomainCode() + " " + error.getDomainMessage());
            }
        });
        ok(changed);
        String code = smsCode(newPhone);
        // The new number now signs in to the original uid.
        assertEquals(uid, signIn(r -> sdk.loginWithMobile(activity, new LoginWithMobileRequest(newPhone, code, false, false), r)).getUid());
    }

    // ---- 8. logout (above), clear, delete, unlink ----

    @Test
    public void clearLoginInfoForgetsTheSessionOnThisDevice() throws Exception {
        deviceLogin();
        // clearLoginInfo takes no callback, so the loop below pumps the looper for up to 10
        // seconds until the current token is gone.
        sdk.clearLoginInfo(activity);
        long deadline = System.currentTimeMillis() + 10000;
        while (BranelinSDKAccessToken.currentAccessToken() != null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(BranelinSDKAccessToken.currentAccessToken());
        SdkResult<List<BranelinSDKThirdPartyAccount>> info = new SdkResult<>();
        sdk.linkAccountInfo(activity, info);
        // The request must fail, and the server must have received it without a session-token
        // header, so nothing of the old session remains on the device.
        failed(info);
        assertNull(lastRequest("/account/linkAccountInfo").header("session-token"));
    }

    @Test
    public void deleteAccountRemovesItOnTheServer() throws Exception {
        String email = unique("gone") + "@test.example";
        newEmailAccount(email, "pw");
        deleteAccount();
        // Deleting the account also clears the current token.
        assertNull(BranelinSDKAccessToken.currentAccessToken());
        // Signing in with the deleted account's email and password then fails with domain code
        // 5004.
        assertEquals(5004, signInFails(r -> loginWithEmail(email, "pw", null, r)).getDomainCode());
    }

    @Test
    public void logUnlinkDropsOneLinkAndKeepsTheAccount() throws Exception {
        String email = unique("unlink") + "@test.example";
        String uid = newEmailAccount(email, "pw").getUid();
        String phone = phone();
        String code = smsCode(phone);
        link(r -> sdk.linkMobile(activity, new LinkWithMobileRequest(phone, code), r));
        SdkResult<LogUnlinkInfo> unlinked = new SdkResult<>();
        sdk.logUnlink(activity, BranelinSDKAccountType.Mobile, false, unlinked);
        ok(unlinked);
        // Only the mobile link is gone: the base email stays linked, and the same uid stays
        // current.
        assertEquals(Collections.singletonList("EMAIL"), types(linkedAccounts()));
        assertEquals(uid, BranelinSDKAccessToken.currentAccessToken().getUid());
    }
}
