/*
 * Plays the China login screens as a player would, using the ChnGame helpers to show screens, wait
 * for views, tap, type and take screenshots. It checks the JSON in each LoginSuccess message the
 * game is told. Each flow starts with showLoginView or toPhoneScreen and moves by view id through
 * the one-key page, SMS code, other ways, records, password, activation code and the TAPTAP
 * channel. Tests that change the ActiveCodeManager or the channel in SDKConfigManager reset them
 * in finally, because both are singletons shared by later tests.
 */
package com.valderia.ui.chn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.valderia.ui.R;

import org.json.JSONObject;
import org.junit.Test;

/** The China login screens, played as a player: one key, SMS code, the other ways, the records, the active code. */
public class ChnLoginTest extends ChnGame {

    /**
     * Reads one string field from the latest told message by cutting the "LoginSuccess " prefix
     * and parsing the rest as JSON. For example, "LoginSuccess {\"uid\":\"7\"}" with field "uid"
     * gives "7". It throws if told is empty or the rest is not a JSON object, so call it only
     * after awaitTold("LoginSuccess").
     */
    private String tokenField(String field) throws Exception {
        return new JSONObject(told.get(told.size() - 1).substring("LoginSuccess ".length())).getString(field);
    }

    @Test
    public void smsCodeLoginTellsTheGameTheToken() throws Exception {
        screens().showLoginView();
        await("one-key page", () -> shows(R.id.tv0));
        shot("login_one_key");
        clickText("本机号码一键登录"); // the number's first login makes its account
        // The first login here is only a setup step: passRealName and switchAccount sign the new
        // account out, so the next showLoginView can list it as a record.
        awaitTold("LoginSuccess");
        passRealName();
        switchAccount();

        screens().showLoginView();
        // An account has now signed in once, so showLoginView opens on the records list rather
        // than the one-key page.
        await("login records", () -> shows(R.id.list_account_record));
        shot("login_records");
        click(R.id.layout_other_account_login);
        await("one-key page", () -> shows(R.id.tv0));
        click(R.id.tv0); // other ways: the SMS screen, once
        await("phone screen", () -> shows(R.id.edittext0));
        shot("login_sms_phone");
        // Tapping send with the number field still empty gives the phone-format toast and sends
        // nothing.
        click(R.id.button0);
        assertEquals("请输入正确的手机号", toast());

        type(R.id.edittext0, "13800000000");
        // With a valid number, the first tap only brings up the agreement popup; agreeing with
        // btn1 and tapping again sends the code.
        click(R.id.button0);
        shot("login_agreement_popup");
        click(R.id.btn1);
        click(R.id.button0);
        // Reads the code that the server issued for this number, so the test types exactly what
        // the player would receive.
        String code = code("13800000000");
        await("code cells", () -> shows(R.id.tv4));
        // The number is shown masked: the first three and last four digits are kept, so
        // 13800000000 appears as 138****0000.
        assertEquals("已发送至 138****0000", text(R.id.tv0));

        // The typed code is always wrong: "2222" if the real code is "1111", otherwise "1111". The
        // server's message comes back as a toast and the game is told nothing.
        type(R.id.et0, code.equals("1111") ? "2222" : "1111");
        await("wrong-code message", () -> String.valueOf(toast()).contains("wrong auth code"));
        assertTrue(told.isEmpty());
        // Two digits fill only part of the cells, so tv3 stays empty and no login is attempted.
        type(R.id.et0, code.substring(0, 2));
        assertEquals("", text(R.id.tv3));
        shot("login_sms_code");
        type(R.id.et0, code);
        awaitTold("LoginSuccess");
        assertEquals("MOBILE", tokenField("account_type"));
        assertFalse(tokenField("session_token").isEmpty());
    }

    @Test
    public void guestLoginAndItsRecordLogsInAgainUntilDeleted() throws Exception {
        toPhoneScreen();
        // textView4 on the phone screen opens the other ways, where linear1 is the guest login.
        click(R.id.textView4);
        await("other ways", () -> shows(R.id.linear1));
        shot("login_other_ways");
        click(R.id.linear1);
        // The first guest tap must stop at the agreement popup without telling the game anything;
        // only after agreeing with btn1 does the second tap log in.
        assertTrue("the agreement comes first", shows(R.id.btn1) && told.isEmpty());
        click(R.id.btn1);
        click(R.id.linear1);
        awaitTold("LoginSuccess");
        assertEquals("DEVICE", tokenField("account_type"));
        // The guest's uid is kept so that logging in again from its record can be shown to reach
        // the same account.
        String uid = tokenField("uid");
        passRealName();
        switchAccount();

        screens().showLoginView();
        await("login records", () -> shows(R.id.list_account_record));
        ListView records = find(R.id.list_account_record);
        // Exactly one record exists, the guest's, and tapping row 0 logs it back in with the same
        // uid.
        assertEquals(1, records.getCount());
        records.performItemClick(row(R.id.list_account_record, 0), 0, 0);
        awaitTold("LoginSuccess");
        assertEquals(uid, tokenField("uid"));
        switchAccount();

        screens().showLoginView();
        await("login records", () -> shows(R.id.list_account_record));
        // Opens delete mode. Tapping row 0 selects that record, and idle lets the selection draw
        // before the screenshot.
        click(R.id.layout_delete_account);
        await("delete records", () -> shows(R.id.btn_confirm_delete));
        row(R.id.list_account_record, 0).performClick();
        idle();
        shot("login_delete_records");
        click(R.id.btn_confirm_delete);
        // Deleting the only record leaves nothing to list, so the login view falls back to the
        // one-key page.
        await("one-key page after the last record went", () -> shows(R.id.tv0));
        assertFalse(shows(R.id.list_account_record));
        click(R.id.tv0); // the page's other ways end its sign-in
    }

    @Test
    public void aNewPlayerGivesTheActivationCodeOfTheClosedTest() throws Exception {
        // Makes an activation code required, with "CBT-2024" as the accepted code. The finally
        // block re-inits with "{}" so later tests are not asked for a code.
        com.branelin.sdk.active_code.ActiveCodeManager.getInstance().init("{\"open_params\":{\"activate_code\":\"CBT-2024\"}}", activity);
        try {
            screens().showLoginView();
            await("one-key page", () -> shows(R.id.tv0));
            clickText("本机号码一键登录");
            await("activation code", () -> shows(R.id.et_active_code));
            shot("login_active_code");
            type(R.id.et_active_code, "CBT-0000");
            click(R.id.btn_confirm);
            // A wrong code gives a toast and keeps the code field open for another try.
            assertEquals("激活码错误，请重新输入", toast());
            type(R.id.et_active_code, "CBT-2024");
            click(R.id.btn_confirm);
            // The right code removes the field but leaves btn_confirm on screen. The game is still
            // told nothing until that button is tapped a second time.
            await("activated", () -> shows(R.id.btn_confirm) && !shows(R.id.et_active_code));
            assertTrue(told.isEmpty());
            shot("login_active_code_ok");
            click(R.id.btn_confirm);
            awaitTold("LoginSuccess");
            // The activation step appears for a first login, and the token marks it with
            // new_account "true".
            assertEquals("true", tokenField("new_account"));
        } finally {
            com.branelin.sdk.active_code.ActiveCodeManager.getInstance().init("{}", activity);
        }
    }

    @Test
    public void aNewGuestGivesTheActivationCodeToo() throws Exception {
        com.branelin.sdk.active_code.ActiveCodeManager.getInstance().init("{\"open_params\":{\"activate_code\":\"CBT-2024\"}}", activity);
        try {
            toPhoneScreen();
            click(R.id.textView4);
            await("other ways", () -> shows(R.id.linear1));
            // Tapping xieyi_imageview1 before the guest tap means there is no btn1 agreement step
            // here, unlike the guest records test, so the tap goes straight to the activation
            // code.
            click(R.id.xieyi_imageview1);
            click(R.id.linear1);
            await("activation code", () -> shows(R.id.et_active_code));
            type(R.id.et_active_code, "CBT-2024");
            click(R.id.btn_confirm);
            await("activated", () -> shows(R.id.btn_confirm) && !shows(R.id.et_active_code));
            click(R.id.btn_confirm);
            awaitTold("LoginSuccess");
            assertEquals("DEVICE", tokenField("account_type"));
            assertEquals("true", tokenField("new_account"));
        } finally {
            com.branelin.sdk.active_code.ActiveCodeManager.getInstance().init("{}", activity);
        }
    }

    @Test
    public void anAccountRegistersAndLogsIn() throws Exception {
        toPhoneScreen();
        // textView3 on the phone screen opens password login. There, textView4 leads to forgot
        // password and textView3 leads to register.
        click(R.id.textView3);
        await("password login", () -> shows(R.id.textView4));
        click(R.id.textView4);
        await("forgot password", () -> shows(R.id.et3));
        assertEquals("忘记密码", text(R.id.chn_title_tv0));
        shot("login_forgot_password");
        // chn_title_iv0 goes back from forgot password; the wait checks that et3 is gone and
        // password login shows again.
        click(R.id.chn_title_iv0);
        await("password login", () -> shows(R.id.textView3) && !shows(R.id.et3));
        click(R.id.textView3);
        await("register", () -> shows(R.id.et3));
        assertEquals("请输入账号", this.<android.widget.EditText>find(R.id.et0).getHint().toString());
        type(R.id.et0, "player01");
        type(R.id.et2, "abc123");
        type(R.id.et3, "abc123");
        shot("login_register");
        // The first btn0 tap only raises the agreement popup, and the second tap, after agreeing,
        // registers and logs in.
        click(R.id.btn0);
        click(R.id.btn1); // the agreement popup: agree
        click(R.id.btn0);
        awaitTold("LoginSuccess");
        assertEquals("ACCOUNT", tokenField("account_type"));
    }

    @Test
    public void theTapTapChannelLogsInWithTapTapBehindTheAgreement() throws Exception {
        // Switching the channel to "TAPTAP" makes showLoginView open the TapTap screen. The
        // finally block sets it back to null so later tests get the default screens.
        com.valderia.core.config.SDKConfigManager.setJodoChannel("TAPTAP");
        try {
            screens().showLoginView();
            await("TapTap screen", () -> shows(R.id.chn_login_taptap_iv0));
            shot("login_taptap");
            click(R.id.linear3);
            // As with the guest login, the first tap on linear3 stops at the agreement and tells
            // the game nothing.
            assertTrue("the agreement comes first", shows(R.id.btn1) && told.isEmpty());
            click(R.id.btn1);
            click(R.id.linear3);
            awaitTold("LoginSuccess");
            assertEquals("TAP_TAP", tokenField("account_type"));
        } finally {
            com.valderia.core.config.SDKConfigManager.setJodoChannel(null);
        }
    }
}
