/*
 * Shows an announcement as a window-manager overlay and fills it from the inherited infoV2 data.
 * showDialog creates a new helper, takes down whichever helper sits in the shared singleInstance
 * slot, stores the new one and calls the base doShowDialog. initBaseView wires the buttons, adds
 * the view to wmManager and inflates a web-page or image-and-text body into the stub_container
 * ViewStub. When layout_content is tagged "woju", that inflation waits until after layout, so
 * margins scaled from the measured heights are applied first. The shown flag tracks the live
 * window and is cleared by remove.
 */
package com.valderia.ui.chn;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valderia.announcement.event_bus.OnAnnouncementUICreateListener;
import com.valderia.announcement.event_bus.OnAnnouncementUIDismissListener;
import com.valderia.announcement.inner.AnnouncementInfoV2;
import com.valderia.announcement.inner.AnnouncementUI;
import com.valderia.announcement.inner.BaseAnnouncementUI;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.R;
import com.branelin.core.BranelinSDKCore;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;

import java.util.HashMap;

public class AnnouncementUIHelperV2 extends BaseAnnouncementUI implements AnnouncementUI {

    /**
     * Kept so setCancelAble can change the icon's visibility later; onRemove sets it to null.
     */
    private ImageView closeButton;

    /**
     * Copied from infoV2 in initBaseView and changed by setCancelAble; it decides whether the
     * close icon is visible.
     */
    private boolean cancelable;

    /**
     * Set true at the end of initBaseView and false by remove; isShow reports it.
     */
    private boolean shown;

    /**
     * Instances are created only through showDialog, which also points the singleInstance slot at
     * the newest dialog.
     */
    private AnnouncementUIHelperV2() {

    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so the layout around it does not shift
     * when cancelability changes; the null check covers calls after onRemove.
     */
    private void updateCloseButtonVisibility() {
        if (closeButton != null) {
            closeButton.setVisibility(cancelable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Must run once per view, because inflate replaces the ViewStub in the hierarchy and a second
     * lookup of stub_container finds nothing. displayMethod must be non-null, since equals is
     * called on it.
     */
    private void initContentStub(View view) {
        ViewStub stub = view.findViewById(ResourceUtil.getResourceViewID(view.getContext(), "stub_container"));
        String displayMethod = infoV2.getDisplayMethod();
        if (displayMethod.equals("WEBVIEW")) {
            stub.setLayoutResource(R.layout.mobile_apkupdate_dialog_webview_stub);
        } else if (displayMethod.equals("IMGTEXT")) {
            stub.setLayoutResource(R.layout.mobile_apkupdate_dialog_image_text_stub);
        }

        // Inflation hands the stub's layout params to the new content, which is why the woju path
        // sets the stub's topMargin before calling this method.
        stub.inflate();
        fillContent(view, displayMethod);
    }

    /**
     * Looks up views in the layout that initContentStub has just inflated, so it must run after
     * that inflation.
     */
    private void fillContent(View contentView, String displayMethod) {
        if (displayMethod.equals("WEBVIEW")) {

            WebView webView = contentView.findViewById(R.id.web_view);
            // A plain WebViewClient keeps link navigation inside this WebView instead of passing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(infoV2.getWebUrl());

        } else if (displayMethod.equals("IMGTEXT")) {

            TextView textView = contentView.findViewById(R.id.tv_content);
            // Turns each literal backslash followed by n in the content into a real line break, so
            // a\nb typed with a real backslash shows as two lines.
            textView.setText(infoV2.getContent().replace("\\n", "\n"));

            UrlImageView imageView = contentView.findViewById(R.id.iv_content);

            // A blank image URL hides the image with GONE, and the text takes its space.
            if (StringUtil.isBlank(infoV2.getImageUrl())) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setImageURL(infoV2.getImageUrl());
            }


        }
    }

    // 普通的单例模式，线程不安全
    public static AnnouncementUIHelperV2 showDialog(Context mContext, AnnouncementInfoV2 infoV2,
                                                    View.OnClickListener cancelAction,
                                                    View.OnClickListener confirmAction,
                                                    OnAnnouncementUICreateListener onCreateListener) {
        // The old dialog is taken down before the new one is stored, so the slot ends up holding
        // only the new dialog.
        AnnouncementUIHelperV2 dialog = new AnnouncementUIHelperV2();
        if (BaseAnnouncementUI.singleInstance != null) {
            singleInstance.remove();
        }
        singleInstance = dialog;
        dialog.doShowDialog(mContext, infoV2, cancelAction, confirmAction);
        if (onCreateListener != null) {
            onCreateListener.onCreate(dialog);
        }
        return dialog;
    }

    @Override
    public View getDialogLayoutId(Context context) {
        return ResourceUtil.getResourceView(context, "chn_update_" + "mobile_apkupdate_dialog_view", null);
    }

    @Override
    public void initBaseView(Context context, View view) {
        LogUtil.d("ApkUpdateUIHelperV2", "initBaseView---thread:" + Thread.currentThread().getName());

        // Resource ids here are resolved by name through ResourceUtil rather than R constants.
        closeButton = (ImageView) view.findViewById(ResourceUtil.getResourceViewID(context, "btn_close"));
        Button updateNow = view.findViewById(ResourceUtil.getResourceViewID(context, "btn_update_now"));
        ViewUtils.setShapeProperties(updateNow, new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, 0));
        // Read before updateCloseButtonVisibility runs below, so the announcement's own setting is
        // applied.
        cancelable = infoV2.getCancelable();
        TextView title = view.findViewById(ResourceUtil.getResourceViewID(context, "tv_title"));
        // An empty title keeps whatever text the layout defines.
        if (title != null && !TextUtils.isEmpty(infoV2.getTitle())) {
            title.setText(infoV2.getTitle());
        }

        TextView contactServiceImg = view.findViewById(ResourceUtil.getResourceViewID(context, "img_contact_service"));
        if (contactServiceImg != null) {
            contactServiceImg.setVisibility(CnSDKParam.getInstance().isShowCustomerIcon() ? View.VISIBLE : View.INVISIBLE);
            contactServiceImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BranelinSDKCustomerManager.launchCustomer(context);
                }
            });
        }

        String btnTitle = infoV2.getBtnTitle();
        if (!TextUtils.isEmpty(btnTitle)) {
            updateNow.setText(btnTitle);
        }
        // For type "NORMAL" the button runs cancelAction when set, dismisses the dialog itself and logs a
        // confirm event. Every other type hands the click to confirmAction unchanged, and the
        // dialog stays up unless that action removes it.
        updateNow.setOnClickListener(infoV2.getType().equals("NORMAL") ?
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cancelAction != null) {
                            cancelAction.onClick(v);
                        }
                        remove();
                        JMData.onEvent("notice_click_confirm", null);
                    }
                } : confirmAction);

        // Without a cancelAction the close icon gets no listener, so tapping it does nothing even
        // when it is visible.
        if (cancelAction != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelAction.onClick(v);
                    remove();
                    JMData.onEvent("notice_click_close", new HashMap<String, String>() {
                        {
                            put("type", infoV2.getType());
                            put("method", infoV2.getUpdateInfo().getMethod());
                        }
                    });
                }
            });
        }
        updateCloseButtonVisibility();
        // The view is attached before sizing, because the posted runnable below reads real heights
        // that only exist after layout.
        wmManager.addView(view, wmParams);

        BranelinSDKCore.getInstance().getGameId(context);
        final ViewGroup group = view.findViewById(ResourceUtil.getResourceViewID(context, "layout_content"));
        // Only a content group tagged "woju" gets the scaled margins; any other layout inflates
        // its content at once.
        if (group != null && "woju".equals(group.getTag())) {

            group.post(new Runnable() {
                @Override
                public void run() {

                    // Example: with mView 1000 px high and the group 1200 px, the group is set to
                    // 1000 high and 530 wide (1000 / 1.886, or 1000 / 1.88419 outside CN games).
                    // With the group 800 px high, it keeps its size, and 800 becomes the base for
                    // every margin below.
                    int maxHeight = AnnouncementUIHelperV2.this.mView.getHeight();
                    int groupHeight = group.getHeight();
                    int maxWidth;
                    if (groupHeight > maxHeight) {
                        double imageRatio = AppUtils.isCNGame(AppUtils.getApp()) ? 1.886 : 1.88419;
                        maxWidth = (int) (maxHeight * 1.0 / imageRatio);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) group.getLayoutParams();
                        params.height = maxHeight;
                        params.width = maxWidth;
                        group.setLayoutParams(params);
                    } else {
                        maxHeight = groupHeight;
                    }

                    // maxWidth is reused as the close icon's top margin: for a base of 1000 it is
                    // 190.9 px minus 25 dp, truncated, in CN games, and 161 px otherwise.
                    maxWidth = (int) (maxHeight * 0.1909 - ViewUtils.dip2px(context, 25));
                    if (!AppUtils.isCNGame(AppUtils.getApp())) {
                        maxWidth = (int) (maxHeight * 0.1619);
                    }
                    final ConstraintLayout.LayoutParams imgCloseParams = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
                    imgCloseParams.topMargin = maxWidth;
                    closeButton.setLayoutParams(imgCloseParams);

                    //联系客服
                    if (contactServiceImg != null) {
                        final ConstraintLayout.LayoutParams imgContractParams = (ConstraintLayout.LayoutParams) contactServiceImg.getLayoutParams();
                        // For a base of 1000 the contact icon sits 196 px down in CN games and 202
                        // px otherwise.
                        imgContractParams.topMargin = (int) (maxHeight * 0.1963);
                        if (!AppUtils.isCNGame(AppUtils.getApp()))
                            imgContractParams.topMargin = (int) (maxHeight * 0.2028);
                        contactServiceImg.setLayoutParams(imgContractParams);
                    }

                    //公告内容
                    ViewStub viewStub = view.findViewById(ResourceUtil.getResourceViewID(context, "stub_container"));
                    if (viewStub != null) {
                        final ConstraintLayout.LayoutParams viewParams = (ConstraintLayout.LayoutParams) viewStub.getLayoutParams();
                        // Set before initContentStub inflates the stub, so the content inherits
                        // it: 234.4 px plus 10 dp, truncated, for a base of 1000 in CN games, and
                        // 264 px otherwise.
                        viewParams.topMargin = (int) (maxHeight * 0.2344 + ViewUtils.dip2px(context, 10));
                        if (!AppUtils.isCNGame(AppUtils.getApp()))
                            viewParams.topMargin = (int) (maxHeight * 0.2645);
                        viewStub.setLayoutParams(viewParams);
                    }

                    initContentStub(view);
                }
            });
        } else {
            initContentStub(view);
        }
        // shown becomes true even while woju content is still waiting on the posted runnable.
        shown = true;
        JMData.onEvent("notice_show", new HashMap<String, String>() {
            {
                put("module", infoV2.getDisplayModule());
                put("type", infoV2.getType());
                put("method", infoV2.getDisplayMethod());
            }
        });
    }

    @Override
    public boolean isShow() {
        return shown;
    }

    @Override
    public void onRemove() {
        // Clearing the reference makes updateCloseButtonVisibility skip the button once the window
        // is gone.
        closeButton = null;
    }

    @Override
    public void remove() {
        // The base removal runs before shown is cleared, so isShow still reports true while it
        // executes.
        super.remove();
        shown = false;
    }

    @Override
    public void setCancelAble(boolean cancelable) {
        this.cancelable = cancelable;
        updateCloseButtonVisibility();
    }

    @Override
    public void setUIDismissListener(final OnAnnouncementUIDismissListener dismissListener) {
        if (dismissListener != null) {
            // Wraps the announcement-level listener in the base dialog's listener type; null
            // clears any listener set earlier.
            setDismissListener(new OnDialogDismissListener() {
                @Override
                public void onDismiss() {
                    dismissListener.onDismiss();
                }
            });
        } else {
            setDismissListener(null);
        }

    }

}
