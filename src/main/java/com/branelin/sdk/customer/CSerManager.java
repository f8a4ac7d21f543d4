/*
 * Drives the customer-service WebView screen and the static entry points that open it. The static
 * side checks the enable flag, verifies or creates a login, stores the email and custom parameters
 * in static fields, and starts a landscape, portrait or default web activity with the target URL.
 * The instance side, built by that activity, configures the WebView and registers the JS bridge.
 * It answers bridge calls by closing the screen, pushing SDK info into the page, logging events or
 * deleting the account. It also serves the page's file uploads through a chooser dialog,
 * permission prompts and media intents, whose results the activity must route into
 * onActivityResult.
 */
package com.branelin.sdk.customer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.greenrobot.eventbus.EventBus;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.utils.LogUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.R;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.network.SdkUrlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.FileProvider;

public class CSerManager implements CSerInternalCallback {

    /**
     * Pending upload callback from the page. It is answered with a URI array or with null, and
     * then cleared so that the same callback is not answered a second time.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private Activity activity;

    public static final String CUSTOMER_URL = "customer_url";

    /**
     * Target of the camera capture. It is set before the capture intent starts and read back in
     * deliverFileUri, because the captured file is taken from here and not from the result intent.
     */
    private Uri fileUri;

    /**
     * Request codes shared by the startActivityForResult calls and onActivityResult. The capture
     * codes deliver fileUri, and the pick codes deliver the result intent's data URI.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int REQUEST_PICK_VIDEO = 3;
    private static final int REQUEST_CAPTURE_VIDEO = 4;

    private static final String SHOW_TRANSIT_PAGE_EXTRA = "show_transit_page";
    private static final String TRANSIT_PAGE_TYPE_EXTRA = "transit_page_type";

    /**
     * These are read from the launching intent and passed through to buildSdkInfo, so the page
     * knows whether to show the transit page and which type to use.
     */
    private boolean showTransitPage;
    private String transitPageType;

    /**
     * Static state shared by every screen, set by the SDK before openCustomer runs;
     * CSerLoopManager reads the enable flag as well.
     */
    private static boolean enableCustomer;

    private WebView webView;

    /**
     * When this is null or empty, the SDK's default customer host is used instead.
     */
    private static String customerUrl;

    /**
     * Package-visible so that CSerDataModel can read it when it builds the page payload; each
     * openCustomer call overwrites it.
     */
    static String email;

    public static final String IS_DELETE_ACCOUNT = "is_delete_account";

    /**
     * setUnreadMessageCallbacks replaces this list as a whole, and it is notified of
     * deleteAccountSuccess when the page sends backToSignIn.
     */
    private static List<BranelinSDKCustomerUnreadMessageCallback> unreadMessageCallbacks = new ArrayList<>();

    /**
     * Each startCustomerActivity call overwrites this, so the most recently opened page's
     * parameters are the ones read, and the value may be null.
     */
    static Map<String, String> customParams = new HashMap<>();

    /**
     * Guard so that only one login check runs at a time. openCustomer clears it on entry, and each
     * of its four login callbacks sets it back.
     */
    static boolean verifyIdle = true;

    public static boolean isEnableCustomer() {
        return enableCustomer;
    }

    public static void setCustomerUrl(String customerUrl) {
        CSerManager.customerUrl = customerUrl;
    }

    public static void setEnableCustomer(boolean enableCustomer) {
        CSerManager.enableCustomer = enableCustomer;
    }

    /**
     * Built by the activity that hosts the WebView, before the page loads, so the bridge and
     * clients are already in place. The transit extras default to false and null when they are
     * absent.
     */
    CSerManager(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        showTransitPage = activity.getIntent().getBooleanExtra(SHOW_TRANSIT_PAGE_EXTRA, false);
        transitPageType = activity.getIntent().getStringExtra(TRANSIT_PAGE_TYPE_EXTRA);

        //设置WebSettings属性
        WebSettings webSettings = webView.getSettings();
        // JavaScript is required for the page and for the "customer" bridge, DOM storage serves
        // the page's own storage, and no-cache makes each open fetch fresh content.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(true);

        // Exposes CSerJSToAndroid to page scripts as the global "customer", so the page's calls
        // come back to this manager's callback methods.
        this.webView.addJavascriptInterface(new CSerJSToAndroid(this), "customer");

        // Both onReceivedError overloads are overridden because newer API levels call the
        // request-based one and older ones call the code-based one; both of them only log.
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.e("CSerManager----onReceivedError---" + error.toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.e("CSerManager----onReceivedError---" + description);
            }
        });

        this.webView.setWebChromeClient(new WebChromeClient() {

            //解决页面权限问题
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to any origin that asks, and the false third argument means
                // the grant is not remembered.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is stored before any prompt so that the dialog, the permission
                // results and onActivityResult can answer it later; returning true tells the
                // WebView that this code will answer it.
                CSerManager.this.filePathCallback = filePathCallback;
                // Storage permission is asked for only on API 23 through 29. Example: API 30 and
                // API 21 go straight to the dialog, while API 28 asks first.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    showFileChooserDialog();
                } else {
                    PermissionPurposeBean[] permBeans = new PermissionPurposeBean[1];
                    permBeans[0] = new PermissionPurposeBean(activity.getResources().getString(R.string.branelin_permission_for_kefu_send_pic), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    PermissionFactory.create(activity, permBeans).askPermission(activity, new IPermRequestCallBackExt() {

                        @Override
                        public void onFinishPermissionAsk() {
                            LogUtil.e("CSerManager---权限已获取");
                            showFileChooserDialog();
                        }

                        @Override
                        public void onCancel() {
                            // A refused permission answers the page with null, which releases its
                            // file input.
                            filePathCallback.onReceiveValue(null);
                            LogUtil.e("CSerManager---权限未获取");
                        }
                    });
                }
                return true;
            }
        });

    }

    @Override
    public void notifyCloseView() {
        LogUtil.i("CSerManager----notifyCloseView");
        activity.finish();
    }

    /**
     * Called through the bridge when the page asks for SDK info. The JSON text is inserted
     * directly as the argument of the page's sendSDKInfo function.
     */
    @Override
    public void notifyGetSDKInfo() {
        LogUtil.i("CSerManager----notifyGetSDKInfo");
        JSONObject sdkInfo = CSerDataModel.buildSdkInfo(activity, showTransitPage, transitPageType);
        LogUtil.i("CSerManager---SDKInfo---" + sdkInfo.toString());
        String script = String.format("sendSDKInfo(%s)", sdkInfo.toString());
        // evaluateJavascript exists from API 19 on; older devices fall back to a javascript: URL,
        // which gives no result callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String aValue) {
                    LogUtil.d("CSerManager---onReceiveValue:" + aValue);
                }
            });
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    @Override
    public void notifyLogCustomEvents(String eventName, String eventParams) {
        LogUtil.i("CSerManager----notifyLogCustomEvents---eventName:" + eventName + "---eventParams:" + eventParams);
        CSerDataModel.logCustomEvent(eventName, eventParams);
    }

    /**
     * The hosting activity must forward its results here. Any result that is not OK, such as a
     * cancelled picker or camera, answers the page with null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Capture results carry no chosen URI, so the URI prepared in fileUri before
                // launch is delivered instead.
                case REQUEST_CAPTURE_IMAGE:
                case REQUEST_CAPTURE_VIDEO:
                    deliverFileUri(true, null);
                    break;
                case REQUEST_PICK_IMAGE:
                case REQUEST_PICK_VIDEO:
                    // A pick that has a data URI delivers it and breaks out; a missing intent or
                    // URI falls through, and the page is answered with null.
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            deliverFileUri(false, uri);
                            break;
                        } else {
                            LogUtil.e("CSerManager---uri is null");
                        }
                    }
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                    break;
                // An unknown request code leaves filePathCallback untouched.
                default:
                    break;
            }
        } else {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }

    }

    @Override
    public void sendClientMessage(final String message, String params) {

        // Only the three names below are acted on; any other message does nothing.
        switch (message) {
            case "backToSignIn":
                LogUtil.i("CSerManager----backToSignIn");
                // The screen closes first, and then each registered unread-message callback is
                // told that deletion succeeded.
                notifyCloseView();
                for (BranelinSDKCustomerUnreadMessageCallback customerUnreadMessageCallback : unreadMessageCallbacks) {
                    customerUnreadMessageCallback.deleteAccountSuccess();
                }

                break;
            case "deleteAccount":
                //做账号注销
                BranelinSDKLoginManager.getInstance().deleteAccount(activity, new BranelinSDKCallback<LogUnlinkInfo>() {

                    @Override
                    public void success(LogUnlinkInfo result) {
                        LogUtil.e("CSerManager----deleteAccount success");
                        JSONObject sdkInfo = new JSONObject();
                        try {
                            sdkInfo.put("success", "true");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The JSON text is wrapped in single quotes, so the page receives it as a
                        // string and not as an object.
                        String script = String.format("sendClientMessage('deleteAccount','%s')", sdkInfo.toString());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView.evaluateJavascript(script, new ValueCallback<String>() {

                                @Override
                                public void onReceiveValue(String value) {
                                    LogUtil.d("CSerManager---onReceiveValue:" + value);
                                }
                            });
                        } else {
                            webView.loadUrl("javascript:" + script);
                        }

                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        LogUtil.e("CSerManager----deleteAccount error:" + error);
                        JSONObject sdkInfo = new JSONObject();
                        try {
                            sdkInfo.put("success", "false");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String script = String.format("sendClientMessage('deleteAccount','%s')", sdkInfo.toString());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView.evaluateJavascript(script, new ValueCallback<String>() {

                                @Override
                                public void onReceiveValue(String value) {
                                    LogUtil.d("CSerManager---onReceiveValue:" + value);
                                }
                            });
                        } else {
                            webView.loadUrl("javascript:" + script);
                        }
                    }
                });
                break;
            case "deleteAccountSuccess":
                // Closing the screen and then posting FRONT_DELETE_ACCOUNT_SUCCESS on the default
                // EventBus lets other SDK parts react to a deletion that the page completed.
                notifyCloseView();
                EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.FRONT_DELETE_ACCOUNT_SUCCESS));
                break;
        }

    }

    /**
     * Chooses the activity by orientation, falling back to the default CSerWebActivity for any
     * other value, and flags the intent as a deletion page. Unlike openCustomer, it skips the
     * enable flag and the login check. Example: base B gives B/agreement/account-revoke.
     */
    static void openDeleteAccountPage(Context context, int orientation) {
        Intent intent = new Intent(context, CSerWebActivity.class);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            intent.setClass(context, HorizontalCSerWebActivity.class);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            intent.setClass(context, VerticalCSerWebActivity.class);
        }
        String baseUrl = customerUrl;

        if (TextUtils.isEmpty(customerUrl)) {
            baseUrl = SdkUrlManager.getCustomerHost();
        }

        String url = new StringBuilder()
                .append(baseUrl)
                .append("/agreement/account-revoke").toString();
        intent.putExtra(CUSTOMER_URL, url);
        intent.putExtra(IS_DELETE_ACCOUNT, true);
        context.startActivity(intent);
    }


    private void showFileChooserDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        // Dismissing the dialog answers the page with null, so the page is not left waiting for a
        // file.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        });
        dialog.setTitle(R.string.branelin_play_dialog_choose_file_title);
        // Option indices follow the order of R.array.options: 0 picks a video, 1 picks an image, 2
        // takes a photo and 3 records a video.
        dialog.setItems(R.array.options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == 0) { // select video from media
                    Intent videoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(videoIntent, REQUEST_PICK_VIDEO);
                } else if (which == 1) {// select image from media
                    Intent imageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(imageIntent, REQUEST_PICK_IMAGE);
                } else {
                    // From API 23 the camera permission is requested at runtime; earlier versions
                    // launch the same capture intents directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PermissionPurposeBean[] permBeans = new PermissionPurposeBean[1];
                        permBeans[0] = new PermissionPurposeBean(activity.getResources().getString(R.string.branelin_permission_for_kefu_send_pic), Manifest.permission.CAMERA);
                        PermissionFactory.create(activity, permBeans).askPermission(activity, new IPermRequestCallBackExt() {

                            @Override
                            public void onFinishPermissionAsk() {
                                LogUtil.e("CSerManager---权限已获取");

                                if (which == 2) { // take a image
                                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // fileUri is assigned before launch so that onActivityResult
                                    // can deliver it once the camera has written to it.
                                    fileUri = createMediaUri(".jpg");
                                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                    activity.startActivityForResult(captureIntent, REQUEST_CAPTURE_IMAGE);
                                } else if (which == 3) { // take a video
                                    Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                    fileUri = createMediaUri(".mp4");
                                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                    activity.startActivityForResult(captureIntent, REQUEST_CAPTURE_VIDEO);
                                }

                            }

                            @Override
                            public void onCancel() {
                                if (filePathCallback != null) {
                                    filePathCallback.onReceiveValue(null);
                                    filePathCallback = null;
                                }
                                LogUtil.e("CSerManager---权限未获取");
                            }
                        });
                    } else {
                        if (which == 2) { // take a image
                            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            fileUri = createMediaUri(".jpg");
                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            activity.startActivityForResult(captureIntent, REQUEST_CAPTURE_IMAGE);
                        } else if (which == 3) { // take a video
                            Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            fileUri = createMediaUri(".mp4");
                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            activity.startActivityForResult(captureIntent, REQUEST_CAPTURE_VIDEO);
                        }
                    }

                }
            }
        });
        dialog.show();
    }

    private Uri createMediaUri(String suffix) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(FileManager.getFileUri(suffix));
        } else {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".CustomerProvider",
                    FileManager.getFileUri(suffix));
        }
    }

    /**
     * shouldUseFileUri selects the prepared capture URI over the passed one. The result is wrapped
     * in a one-element array, and the callback is cleared so it is not answered twice.
     */
    private void deliverFileUri(boolean shouldUseFileUri, Uri uri) {
        if (shouldUseFileUri) {
            uri = fileUri;
        }
        LogUtil.d("CSerManager---fileUri=" + uri);

        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[]{uri});
            filePathCallback = null;
        } else {
            LogUtil.e("CSerManager---callback is null");
        }
    }

    /**
     * 自动获取邮箱登录账号
     */
    static void openCustomerWithEmail(Context context, int orient) {
        CommonAccount account = BranelinSDKCustomerManager.getCommonAccount();
        String email = null;
        if (account != null) {
            // Scans the linked accounts for the type name "EMAIL". If several match, the last id
            // wins; with no account or no match, the email stays null.
            for (int i = 0; i < account.linkAccountInfos.size(); i++) {
                if ("EMAIL".equals(account.linkAccountInfos.get(i).getType().getName())) {
                    email = account.linkAccountInfos.get(i).getId();
                }
            }
        }
        // Opens the page with no transit page and no custom parameters.
        openCustomer(context, null, email, null, orient);
    }

    static void startCustomerActivity(
            Map<String, String> customParams, Context context, int orient, String transitPageType) {
        // customParams is stored statically before the activity starts, because CSerDataModel
        // reads it later when the page asks for SDK info.
        CSerManager.customParams = customParams;
        Intent intent = new Intent(context, CSerWebActivity.class);
        if (orient == Configuration.ORIENTATION_LANDSCAPE) {
            intent.setClass(context, HorizontalCSerWebActivity.class);
        } else if (orient == Configuration.ORIENTATION_PORTRAIT) {
            intent.setClass(context, VerticalCSerWebActivity.class);
        }

        // A non-null transit type also turns on the show flag. With null, the activity reads its
        // defaults of false and null.
        if (transitPageType != null) {
            intent.putExtra(SHOW_TRANSIT_PAGE_EXTRA, true);
            intent.putExtra(TRANSIT_PAGE_TYPE_EXTRA, transitPageType);
        }

        String targetUrl = customerUrl;
        if (TextUtils.isEmpty(customerUrl)) {
            targetUrl = SdkUrlManager.getCustomerHost();
        }

        intent.putExtra(CUSTOMER_URL, targetUrl);
        context.startActivity(intent);
    }

    /**
     * 打开客服
     */
    static void openCustomer(final Context context, final String transitPageType, String email, final Map<String, String> customParams, final int orient) {
        // Both the enable flag and the idle guard must hold. A second call made while a check is
        // pending is ignored and logs the same message as the disabled case.
        if (enableCustomer && verifyIdle) {
            verifyIdle = false;
            CSerManager.email = email;
            // With a current token, the session is verified; without one, loginWithCustomSVC logs
            // in first. Either success opens the page.
            BranelinSDKAccessToken region = BranelinSDKAccessToken.currentAccessToken();
            if (region != null) {
                BranelinSDKLoginManager.getInstance().verifySessionToken(context, region.getSessionToken(), new BranelinSDKCallback<String>() {
                    @Override
                    public void success(String result) {
                        startCustomerActivity(customParams, context, orient, transitPageType);
                        verifyIdle = true;
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        verifyIdle = true;
                        if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
                            int domainCode = error.getDomainCode();
                            // These two server domain codes clear the stored login info and return
                            // without a toast; every other failure shows an error toast.
                            if (domainCode == 1003 || domainCode == 5006) {
                                BranelinSDKLoginManager.getInstance().clearLoginInfo(context);
                                return;
                            }
                        }

                        BranelinSDKError.showErrorToast(error, context);
                    }
                });
            } else {
                BranelinSDKLoginManager.getInstance().loginWithCustomSVC(context, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void success(BranelinSDKLoginResult result) {
                        startCustomerActivity(customParams, context, orient, transitPageType);
                        verifyIdle = true;
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        BranelinSDKError.showErrorToast(error, context);
                        verifyIdle = true;
                    }
                });
            }

            // The event is logged as soon as the request starts, before the login check finishes,
            // whether or not the page then opens.
            BranelinSDKEvents.logCustomEvent("sdk_customer", null);

        } else {
            LogUtil.d("Customer service system is not enabled");
        }

    }

    /**
     * The caller's list is kept by reference and read when backToSignIn arrives.
     */
    static void setUnreadMessageCallbacks(List<BranelinSDKCustomerUnreadMessageCallback> callbacks) {
        unreadMessageCallbacks = callbacks;
    }

}
