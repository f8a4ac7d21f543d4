/*
 * Plays the screens that follow a China login. Under the TapTap channel, a login leads straight to
 * phone binding and then to the real-name check. The assistant shows notices and the players'
 * group, built from the cn_sdk_params that cnParams sets. The channel is static SDK config, so the
 * first test resets it in finally to keep it out of later tests.
 */
package com.valderia.ui.chn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.ui.R;

import org.junit.Test;

/** After a China login: the TapTap channel's phone binding, the real-name screen; the guide and the assistant. */
public class ChnAfterLoginTest extends ChnGame {

    @Test
    public void aTapTapPlayerBindsAPhoneThenGivesTheRealName() throws Exception {
        SDKConfigManager.setJodoChannel("TAPTAP"); // the TapTap build, as CmdAppinit sets its channel
        try {
            screens().showLoginView();
            await("TapTap screen", () -> shows(R.id.linear3));
            click(R.id.xieyi_imageview1); // ticks the agreement first
            click(R.id.linear3);
            awaitTold("LoginSuccess");

            // With the TapTap channel, the phone-binding form follows the login on its own.
            await("phone binding", () -> shows(R.id.et1));
            shot("after_login_bind_phone");
            type(R.id.et0, "13912345678");
            click(R.id.btn1);
            type(R.id.et1, code("13912345678"));
            click(R.id.btn0);
            awaitTold("LinkSuccessful MOBILE");

            await("real-name screen", () -> shows(R.id.et_real_name));
            shot("after_login_real_name");
            click(R.id.btn_realname_confirm);
            assertEquals("请输入姓名和身份证号", toast());
            type(R.id.et_real_name, "张三");
            type(R.id.et_id_card, "110101199003070012"); // a wrong check digit
            click(R.id.btn_realname_confirm);
            // Any toast other than the empty-form one means the server has answered, and the
            // real-name screen must then still show.
            await("the server's refusal", () -> !"请输入姓名和身份证号".equals(toast()));
            assertTrue(shows(R.id.et_real_name));
            type(R.id.et_id_card, "110101199003070011");
            click(R.id.btn_realname_confirm);
            await("real name verified", () -> "实名认证成功".equals(toast()));
            assertFalse(shows(R.id.et_real_name));
        } finally {
            // Reset even when a step fails, as tests sharing the sandbox would otherwise run as
            // TapTap.
            SDKConfigManager.setJodoChannel(null);
        }
    }

    @Test
    public void theAssistantOpensTheNoticesAndThePlayersGroup() throws Exception {
        // The second notice has is_show false, so the notice list must hold only the first one.
        cnParams("{\"buoy_params\":{\"is_show\":true,\"qq_number\":\"123456789\",\"qr_code\":\"\",\"announcement_list\":"
                + "[{\"title\":\"开服公告\",\"link\":\"http://127.0.0.1:18473/customer/index.html\",\"is_show\":true},"
                + "{\"title\":\"旧公告\",\"link\":\"http://127.0.0.1:18473/old.html\",\"is_show\":false}]}}");
        screens().showGuidPageView();
        await("guide", () -> shows(R.id.btn_confirm));
        shot("after_login_guide");
        click(R.id.btn_confirm);
        // A second showGuidPageView must show nothing once the guide was confirmed.
        screens().showGuidPageView();
        idle();
        assertFalse("the guide shows once", shows(R.id.btn_confirm));

        screens().showBuoyView();
        await("assistant", () -> shows(R.id.tv_buoy));
        click(R.id.tv_buoy);
        await("notices", () -> shows(R.id.list_notice));
        ListView notices = find(R.id.list_notice);
        assertEquals(1, notices.getCount());
        shot("after_login_assistant");
        // Tapping the row starts MyWebViewActivity, which is read off the activity's shadow and
        // not run.
        notices.performItemClick(row(R.id.list_notice, 0), 0, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), page.getComponent().getClassName());

        click(R.id.btn_join_group);
        await("players' group", () -> shows(R.id.tv_qq_number));
        assertEquals("QQ群：123456789", text(R.id.tv_qq_number));
        shot("after_login_players_group");
        click(R.id.btn_copy_qq);
        assertEquals("已复制", toast());
        // removeBuoyView takes the assistant off the screen; ChnGame's teardown also sets the buoy
        // params to hidden.
        screens().removeBuoyView();
        idle();
        assertFalse(shows(R.id.tv_buoy));
    }
}
