package com.valderia.ui.chn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.core.SdkResult;
import com.valderia.ui.R;

import org.junit.Test;

/** The China account center, played as a player: the account, binding a phone, the password, switching account. */
public class ChnAccountCenterTest extends ChnGame {

    /** After a switch: past the login records and the one-key page to password login, the phone typed. */
    private void toPasswordLogin() throws InterruptedException {
        // Each step waits for the next screen before tapping, since click goes through find, which
        // fails the test when the view is not yet shown.
        screens().showLoginView();
        await("login records", () -> shows(R.id.layout_other_account_login));
        click(R.id.layout_other_account_login);
        await("one-key page", () -> shows(R.id.tv0));
        click(R.id.tv0);
        await("phone screen", () -> shows(R.id.textView3));
        click(R.id.textView3);
        await("password login", () -> shows(R.id.edittext1));
        // Only the phone is typed; callers put the password into edittext1 themselves, so each
        // test picks a right or wrong one.
        type(R.id.edittext0, "13800000000");
    }

    @Test
    public void aPasswordSetInTheAccountCenterLogsIn() throws Exception {
        // logInByOneKey also passes the real-name screen, so the account center opens with nothing
        // stacked over it.
        logInByOneKey();
        screens().showAccountCenter();
        await("account center", () -> shows(R.id.textView1));
        assertEquals("账号：138****0000", text(R.id.textView1));
        shot("center");

        click(R.id.rl0);
        await("binding", () -> shows(R.id.linear1));
        assertEquals("已绑定手机号码138****0000", text(R.id.clo_tv1));
        shot("center_bind");
        // iv0 leaves the binding screen, back to the account center.
        click(R.id.iv0);

        await("account center", () -> shows(R.id.rl1));
        assertEquals("设置密码", text(R.id.tv1));
        click(R.id.rl1);
        await("password form", () -> shows(R.id.et3));
        assertEquals("138****0000", text(R.id.et0));
        click(R.id.btn1);
        String code = code("13800000000");
        type(R.id.et1, code);
        type(R.id.et2, "abc123");
        // A mismatched confirmation goes first, so the form's mismatch toast is checked before the
        // matching one is typed.
        type(R.id.et3, "abc124");
        shot("center_set_password");
        click(R.id.btn0);
        assertEquals(activity.getString(R.string.uicore_pwd_different), toast());
        type(R.id.et3, "abc123");
        click(R.id.btn0);
        // rl2 alone could match the center still stacked beneath the form, so the form's et3 must
        // also be gone.
        await("account center again", () -> shows(R.id.rl2) && !shows(R.id.et3));
        assertEquals(activity.getString(R.string.uicore_Reset_password_successfully_please_log_in_again), toast());
        // switchAccount clears told, so told.get(0) below is this password login's callback.
        switchAccount();

        toPasswordLogin();
        type(R.id.edittext1, "abc123");
        shot("login_password");
        // The first tap on button0 brings up the agreement popup; after btn1 agrees, a second tap
        // on button0 sends the login.
        click(R.id.button0);
        click(R.id.btn1); // the agreement popup: agree
        click(R.id.button0);
        awaitTold("LoginSuccess");
        assertTrue(told.get(0).contains("\"account_type\":\"MOBILE\""));
    }

    @Test
    public void aPasswordThatIsWrongLogsNotIn() throws Exception {
        logInByOneKey();
        switchAccount();
        toPasswordLogin();
        // abcdef is refused with the uicore_reg_pass toast while abc123 passes the form's rule.
        type(R.id.edittext1, "abcdef");
        click(R.id.button0);
        assertEquals(activity.getString(R.string.uicore_reg_pass), toast());
        type(R.id.edittext1, "abc123");
        click(R.id.button0);
        click(R.id.btn1);
        click(R.id.button0);
        // The server is fresh for each test and no password was set here, so it refuses;
        // String.valueOf turns a missing toast into "null" instead of failing.
        await("the server's refusal", () -> String.valueOf(toast()).contains("wrong password"));
        // told was cleared by the switch, and no LoginSuccess followed the refusal.
        assertTrue(told.isEmpty());
    }

    @Test
    public void anAccountWithoutAPhoneChangesToAStrongPasswordOnly() throws Exception {
        // Creates player02 through the login manager rather than the screens; login.value(30)
        // waits for the result before the center opens.
        LoginWithAccountRequest register = new LoginWithAccountRequest("player02", "abc123", true);
        register.setCreateAccount(true);
        SdkResult<BranelinSDKLoginResult> login = new SdkResult<>();
        BranelinSDKLoginManager.getInstance().loginWithAccount(activity, register, login);
        login.value(30);
        screens().showAccountCenter();
        await("account center", () -> shows(R.id.rl1));
        click(R.id.rl1);
        await("password form", () -> shows(R.id.et3));
        type(R.id.et2, "abc123");
        type(R.id.et3, "abcdef");
        click(R.id.btn0);
        assertEquals(activity.getString(R.string.uicore_reg_pass), toast());
        assertTrue(server.received("/account/changePassword").isEmpty());
    }

    @Test
    public void aGuestBindsAPhone() throws Exception {
        logInAsGuest();
        // logInAsGuest stops at LoginSuccess, so the real-name screen that follows still has to be
        // passed here.
        passRealName();
        screens().showAccountCenter();
        await("account center", () -> shows(R.id.rl0));
        click(R.id.rl0);
        await("binding", () -> shows(R.id.linear1));
        assertEquals("绑定手机号", text(R.id.clo_tv1));
        click(R.id.linear1);
        await("bind form", () -> shows(R.id.et1));
        type(R.id.et0, "13912345678");
        click(R.id.btn1);
        type(R.id.et1, code("13912345678"));
        shot("center_bind_phone");
        click(R.id.btn0);
        awaitTold("LinkSuccessful MOBILE");
        // The binding text updates only after the server's answer, so the test waits on it instead
        // of asserting at once.
        await("binding again", () -> "已绑定手机号码139****5678".equals(text(R.id.clo_tv1)));

        // The change-bind screen is opened directly through loginAccountUI, and it shows the newly
        // bound phone masked.
        screens().loginAccountUI.showChangeBindPhoneUI();
        await("change the bound phone", () -> shows(R.id.btn_change_bind_now));
        assertEquals("139****5678", text(R.id.edit_old_phone));
        shot("center_change_bind_phone");
    }
}
