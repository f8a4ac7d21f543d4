/*
 * Exercises the social and share managers against vendor apps whose calls are observed through the
 * Android log, with a PNG written to the game's files dir as the shared picture. A share call logs
 * its request under a vendor tag, vendorLog reads the last such line, and backToGame returns the
 * player so the result callback can fire. Results arrive through SdkResult or Answer and are
 * awaited with a timeout. Refusals come back as client or domain error codes, not exceptions.
 */
package com.branelin.sdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.branelin.core.SdkResult;
import com.branelin.core.info.BranelinSDKBaseShareData;
import com.branelin.core.info.BranelinSDKBaseShareData.MediaType;
import com.branelin.core.info.BranelinSDKBaseShareData.ShareScene;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean.ActivityType;
import com.branelin.core.info.BranelinSDKQQShareData;
import com.branelin.core.info.BranelinSDKWeChatShareData;
import com.branelin.sdk.Answer;
import com.branelin.sdk.FeatureTest;
import com.branelin.sdk.social.share.AppShareManager;
import com.branelin.sdk.social.share.ShareMessageObject;
import com.valderia.core.config.info.BranelinCoreError;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import sdkserver.SdkServer;

/** Sharing to each vendor's app (its stand-in) and the social jumps, with the share config of the online params. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends FeatureTest {
    private static final String ENTRANCE = "invite_friend";
    private final SocialManager social = SocialManager.getInstance();
    private final AppShareManager share = AppShareManager.getInstance();

    /** A picture of the game's, in its files dir. */
    private File picture() throws Exception {
        // A 64x64 solid-colour bitmap is enough for every vendor path; the name screen.png is what
        // the content URIs asserted below end with.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        File file = new File(activity.getFilesDir(), "screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The last line a vendor stand-in logged under its tag. */
    private static String vendorLog(String tag) {
        // Keeps only the final item, so each assertion sees the latest share; returns null if the
        // tag logged nothing.
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            last = item.msg;
        }
        return last;
    }

    /**
     * Fills the fields every share needs and returns the same object typed as its subclass, so
     * vendor-specific setters can follow.
     */
    private static <T extends BranelinSDKBaseShareData> T data(T data, MediaType type, ShareScene scene) {
        data.setTitle("Join me");
        data.setDescription("Play with me");
        data.setActivityType(ActivityType.invite);
        data.setMediaType(type);
        data.setShareScene(scene);
        return data;
    }

    /**
     * Builds a message for the invite entrance with the one picture path; the entrance name
     * selects the share config applied.
     */
    private ShareMessageObject message(File picture) {
        ShareMessageObject message = new ShareMessageObject();
        message.setEntrance(ENTRANCE);
        message.setImageUrlList(Collections.singletonList(picture.getPath()));
        return message;
    }


    @Test
    public void weChatImageReachesWeChatAndCountsWhenThePlayerComesBack() throws Exception {
        BranelinSDKWeChatShareData wechat = data(new BranelinSDKWeChatShareData(), MediaType.Image, ShareScene.Timeline);
        BranelinSDKWeChatShareData.ImageObject image = new BranelinSDKWeChatShareData.ImageObject();
        image.setImagePath(picture().getPath());
        wechat.setMediaObject(image);
        SdkResult<String> result = new SdkResult<>();
        social.openShareChat(activity, ENTRANCE, wechat, result);
        // The local path has been turned into a content URI of the app's share provider before it
        // reaches the vendor.
        assertEquals("share to scene 1: null, image content://com.branelin.sdk.AppShareProvider/files/screen.png", vendorLog("WXAPI"));
        backToGame();
        // The result is set only after the player comes back; value(10) waits for it with a
        // timeout.
        assertEquals("success", result.value(10));
    }

    private String miniProgram() throws Exception {
        // Shares a mini-program card with an 8x8 base64 PNG as thumbnail, stays away past the
        // threshold, then returns success or the failure's client code as a string.
        BranelinSDKWeChatShareData card = data(new BranelinSDKWeChatShareData(), MediaType.MiniProgram, ShareScene.Session);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        card.setThumbData(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        BranelinSDKWeChatShareData.MiniProgramObject program = new BranelinSDKWeChatShareData.MiniProgramObject();
        program.setOriginId("gh_branelin");
        program.setWebPageUrl("https://branelin.example/invite");
        card.setMediaObject(program);
        SdkResult<String> result = new SdkResult<>();
        social.openShareChat(activity, ENTRANCE, card, result);
        Thread.sleep(1100); // away in WeChat longer than the entrance's threshold (1 s)
        backToGame();
        result.await(10);
        return result.error == null ? result.value : "failed " + result.error.getClientCode();
    }

    /** failureEnable: a share right after the config came, and one right after a success, count as failed. */
    @Test
    public void miniProgramSharesAreJudgedByTheEntrancesRules() throws Exception {
        // The three calls depend on their order: failed, success, failed, so adding or reordering
        // a call changes every expected value.
        assertEquals("failed 105003", miniProgram());
        assertTrue(vendorLog("WXAPI"), vendorLog("WXAPI").endsWith("mini program gh_branelin "));
        assertEquals("success", miniProgram());
        assertEquals("failed 105003", miniProgram());
    }

    @Test
    public void qqImageAndQZoneSharesReachQQ() throws Exception {
        File picture = picture();
        BranelinSDKQQShareData qq = data(new BranelinSDKQQShareData(), MediaType.Image, ShareScene.Session);
        qq.setImageList(Collections.singletonList(picture.getPath()));
        SdkResult<String> result = new SdkResult<>();
        social.openShareQQ(activity, ENTRANCE, qq, result);
        // The images are passed on as compressed copies, while the game's own file must remain.
        assertTrue(vendorLog("Tencent"), vendorLog("Tencent").contains("compressed_images"));
        assertTrue("the game's picture stays", picture.isFile());
        backToGame();
        assertEquals("success", result.value(10));

        BranelinSDKQQShareData zone = data(new BranelinSDKQQShareData(), MediaType.Image, ShareScene.QZone);
        // An empty title is refused with client code 105002 without the player leaving, so no
        // backToGame precedes the await.
        zone.setTitle("");
        SdkResult<String> untitled = new SdkResult<>();
        social.openShareQQ(activity, ENTRANCE, zone, untitled);
        assertEquals(105002, untitled.await(10).error.getClientCode());
        // With the title restored and the picture set, the same data object now goes through.
        zone.setTitle("Join me");
        zone.setImageList(Collections.singletonList(picture.getPath()));
        SdkResult<String> zoned = new SdkResult<>();
        social.openShareQQ(activity, ENTRANCE, zone, zoned);
        assertTrue(vendorLog("Tencent"), vendorLog("Tencent").contains("shares to Qzone"));
        backToGame();
        assertEquals("success", zoned.value(10));
    }

    @Test
    public void facebookInstagramAndLineGetThePicture() throws Exception {
        File picture = picture();
        Answer<String> facebook = new Answer<>();
        share.openShareFacebook(activity, facebook, message(picture));
        // An empty string is the success value for these calls; a refusal comes back through the
        // same Answer as a BranelinCoreError.
        assertEquals("", facebook.await());
        assertEquals("Facebook posts photos [content://com.branelin.sdk.AppShareProvider/files/screen.png]", vendorLog("ShareDialog"));

        // Both packages are registered as installed before sharing to them.
        install("com.instagram.android");
        install("jp.naver.line.android");
        for (String app : new String[]{"com.instagram.android", "jp.naver.line.android"}) {
            Answer<String> shared = new Answer<>();
            if (app.startsWith("com.instagram")) {
                share.openShareInstagram(activity, shared, message(picture));
            } else {
                share.openShareLine(activity, shared, message(picture));
            }
            assertEquals("", shared.await());
            // The started intent wraps the send intent as EXTRA_INTENT; the inner one targets the
            // app's package and carries the PNG as its stream.
            Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(app, send.getPackage());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertTrue(stream.toString(), stream.toString().endsWith(".png"));
        }

        ShareMessageObject elsewhere = message(picture);
        // The same message under another entrance is refused with domain code 105004, so sharing
        // depends on the entrance's config.
        elsewhere.setEntrance("level_up");
        Answer<String> refused = new Answer<>();
        share.openShareFacebook(activity, refused, elsewhere);
        assertEquals(105004, refused.<BranelinCoreError>await().getDomainCode());
    }

    @Test
    public void weiboShareResultComesBackThroughTheGamesActivityResult() throws Exception {
        ShareMessageObject post = message(picture());
        // setSuperShare adds the super-group target that the logged line is expected to end with.
        post.setSuperShare(true);
        Answer<String> weibo = new Answer<>();
        share.openShareWeibo(activity, weibo, post);
        assertNull(weibo.await()); // onComplete
        assertTrue(vendorLog("WBAPI"), vendorLog("WBAPI").endsWith("superGroup=Branelin image=content://com.branelin.sdk.AppShareProvider/files/screen.png"));
    }

    @Test
    public void xiaohongshuNoteIsPublishedOnceStorageIsGranted() throws Exception {
        // Storage is granted up front, so the note is published without any permission prompt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = picture();
        Answer<String> note = new Answer<>();
        share.openShareXHS(activity, message(picture), note);
        assertNull(note.await()); // onSuccess
        assertTrue(vendorLog("XhsShareSdk"), vendorLog("XhsShareSdk").endsWith(": Join me: Play with me, images [" + picture.getPath() + "]"));
    }

    @Test
    public void xiaohongshuWithoutStorageAsksAndEndsInTheSdksError() throws Exception {
        // Nothing is granted here, so the share starts the system permission requests handled
        // below.
        Answer<String> note = new Answer<>();
        share.openShareXHS(activity, message(picture()), note);
        shadowOf(Looper.getMainLooper()).idle();
        // the SDK asks for storage through the system's dialog, one permission after the other,
        // and the player refuses each; then refuses the SDK's dialog that leads to the settings
        for (ShadowActivity.IntentForResult ask; (ask = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            // Answers each request with every asked permission denied; the loop ends when no
            // request is left.
            String[] asked = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] denied = new int[asked.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, denied));
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(105004, note.<BranelinCoreError>await().getDomainCode());
    }

    @Test
    public void socialJumpsOpenTheGroupTheChatAndThePage() throws Exception {
        Answer<String> qq = new Answer<>();
        social.jumpSocialApp(SocialManager.JumpType.QQ, activity, qq);
        // Each jump answers with an empty string and starts an intent whose data carries the
        // target values asserted after it.
        assertEquals("", qq.await());
        assertEquals("mqqapi://card/show_pslcard?uin=100000001&card_type=group", started().getDataString());

        Answer<String> whatsApp = new Answer<>();
        social.jumpSocialApp(SocialManager.JumpType.whatsApp, activity, whatsApp);
        assertEquals("", whatsApp.await());
        Intent chat = started();
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=15550000001&text=Hello", chat.getDataString());

        Answer<String> douyin = new Answer<>();
        social.jumpSocialApp(SocialManager.JumpType.DOUYIN, activity, douyin);
        assertEquals("", douyin.await());
        // This jump passes a page served by the local test server as a string extra, not as the
        // intent's data.
        assertEquals("http://127.0.0.1:" + SdkServer.DEFAULT_PORT + "/social/douyin.html", started().getStringExtra("uri"));
    }

    @Test
    public void inviteActivityInItsPeriodIsFound() {
        // Only an activity whose period covers the current time is returned, so the share-type
        // lookup gives null.
        assertEquals("spring_invite", social.getInviteShareActivity(ActivityType.invite).getActivityName());
        assertNull("the launch share ended in 2024", social.getInviteShareActivity(ActivityType.share));
    }
}
