/*
 * Tests invite codes and the invite bonus end to end against the local SdkServer. setUp starts the
 * server, builds a Robolectric activity and initializes the SDK core. Only then can player() sign
 * an account in. Each callback-based manager call is bridged into an SdkResult, whose await or
 * value idles the main looper until the callback arrives. The first test switches the signed-in
 * player between inviter and invitee, so the order of its steps matters. The second test fetches a
 * bonus and accepts it twice.
 */
package com.branelin.authcore.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.SdkResult;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKInviteBonusData;
import com.branelin.sdk.social.SocialManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import sdkserver.SdkServer;

/** Invite codes between two players, and the invite bonus, against the stand-in SDK server. */
@RunWith(RobolectricTestRunner.class)
public class BranelinSDKInviteCodeManagerTest {
    /**
     * The manager is a singleton shared by both tests, and its calls act for whichever player
     * signed in last.
     */
    private static final BranelinSDKInviteCodeManager invites = BranelinSDKInviteCodeManager.getInstance();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        SdkServer.start(SdkServer.DEFAULT_PORT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkResult<String> init = new SdkResult<>();
        // value(30) fails the test unless init reports success within 30 seconds, so no test
        // starts on an uninitialized SDK.
        BranelinSDKCore.getInstance().init(activity, Collections.<String, Object>singletonMap("gameContentVersion", "1.0.0"), init);
        init.value(30);
    }

    /** Signs the player in (registering a new name); returns its game account id. */
    private String player(String name) throws Exception {
        LoginWithAccountRequest request = new LoginWithAccountRequest(name, "pw", true);
        // With createAccount set, an unknown name is registered. The first test relies on a known
        // name signing that same player back in.
        request.setCreateAccount(true);
        SdkResult<BranelinSDKLoginResult> login = new SdkResult<>();
        BranelinSDKLoginManager.getInstance().loginWithAccount(activity, request, login);
        // The access token's uid is the account id that the invite results are compared against.
        return login.value(30).getAccessToken().getUid();
    }

    /**
     * Returns after await rather than value, so a failed upload comes back with its error instead
     * of failing the test. await fails only on a timeout.
     */
    private SdkResult<String> upload(String code) throws Exception {
        SdkResult<String> uploaded = new SdkResult<>();
        invites.uploadInviteCode(code, new BranelinSDKUploadInviteCodeCallback() {
            @Override
            public void onSuccess(String result) {
                uploaded.success(result);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                uploaded.failure(error);
            }
        });
        return uploaded.await(30);
    }

    @Test
    public void anInviteCodeAcceptedByAnotherPlayerListsThemAsInvitee() throws Exception {
        // The nanoTime suffix makes the name unique on each run, so a new account is registered
        // even if the server kept accounts from earlier tests.
        String inviterName = "inviter" + System.nanoTime();
        String inviter = player(inviterName);
        SdkResult<String> created = new SdkResult<>();
        // Runs while the inviter is signed in, so the code created belongs to the inviter.
        invites.createInviteCode(new BranelinSDKCreateInviteCodeCallback() {
            @Override
            public void onSuccess(String code) {
                created.success(code);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                created.failure(error);
            }
        });
        String code = created.value(30);

        // Signing in the invitee makes the uploads below act for the invitee.
        String invitee = player("invitee" + System.nanoTime());
        // A code the server never issued, made here by prefixing the real one, fails with domain
        // code 5010. A repeated accept fails with the same code.
        assertEquals(5010, upload("NO" + code).error.getDomainCode());
        // A valid upload answers with the inviter's account id.
        assertEquals(inviter, upload(code).value(30));
        assertEquals(5010, upload(code).error.getDomainCode()); // accepted once only

        // Signs the inviter back in under the same name and checks the uid is unchanged.
        // fetchInviteeList then runs for the inviter.
        assertEquals(inviter, player(inviterName));
        SdkResult<List<String>> list = new SdkResult<>();
        invites.fetchInviteeList(new BranelinSDKFetchInviteeListCallback() {
            @Override
            public void onSuccess(List<String> result) {
                list.success(result);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                list.failure(error);
            }
        });
        // The list must hold exactly the one invitee who used the code.
        assertEquals(Collections.singletonList(invitee), list.value(30));
    }

    @Test
    public void inviteBonusIsAcceptedOnce() throws Exception {
        // A fresh player. get(0) below throws unless the server offers at least one bonus to a new
        // account.
        player("bonus" + System.nanoTime());
        SdkResult<List<BranelinSDKInviteBonusData>> bonuses = new SdkResult<>();
        SocialManager.getInstance().fetchInviteBonusList(bonuses);
        BranelinSDKInviteBonusData bonus = bonuses.value(30).get(0);
        SdkResult<String> accepted = new SdkResult<>();
        SocialManager.getInstance().acceptInviteBonus(bonus.getInviteId(), bonus.getPkey(), accepted);
        assertEquals("success", accepted.value(30));
        SdkResult<String> again = new SdkResult<>();
        SocialManager.getInstance().acceptInviteBonus(bonus.getInviteId(), bonus.getPkey(), again);
        // await is used because value() would fail the test on the error that the second accept
        // must report.
        assertNotNull(again.await(30).error);
    }
}
