// Stand-in for Aliyun number auth: the style of the authorization page, which the stand-in does not show.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class AuthUIConfig {

    public static class Builder {
        public Builder setNavText(String v) { return this; }
        public Builder setNavTextColor(int v) { return this; }
        public Builder setWebNavTextSizeDp(int v) { return this; }
        public Builder setNavReturnImgPath(String v) { return this; }
        public Builder setNavReturnImgHeight(int v) { return this; }
        public Builder setNavReturnImgWidth(int v) { return this; }
        public Builder setNavReturnScaleType(ImageView.ScaleType v) { return this; }
        public Builder setNavReturnHidden(boolean v) { return this; }
        public Builder setWebNavReturnImgPath(String v) { return this; }
        public Builder setWebNavColor(int v) { return this; }
        public Builder setWebNavTextColor(int v) { return this; }
        public Builder setPageBackgroundPath(String v) { return this; }
        public Builder setSloganTextSizeDp(int v) { return this; }
        public Builder setLogoHidden(boolean v) { return this; }
        public Builder setNavHidden(boolean v) { return this; }
        public Builder setSloganTextColor(int v) { return this; }
        public Builder setSloganOffsetY(int v) { return this; }
        public Builder setSloganHidden(boolean v) { return this; }
        public Builder setNumberColor(int v) { return this; }
        public Builder setNumberSizeDp(int v) { return this; }
        public Builder setNumberLayoutGravity(int v) { return this; }
        public Builder setNumFieldOffsetY(int v) { return this; }
        public Builder setNumberFieldOffsetX(int v) { return this; }
        public Builder setLogBtnText(String v) { return this; }
        public Builder setLogBtnTextColor(int v) { return this; }
        public Builder setLogBtnTextSizeDp(int v) { return this; }
        public Builder setLogBtnHeight(int v) { return this; }
        public Builder setLogBtnWidth(int v) { return this; }
        public Builder setLogBtnLayoutGravity(int v) { return this; }
        public Builder setLogBtnOffsetY(int v) { return this; }
        public Builder setLogBtnBackgroundPath(String v) { return this; }
        public Builder setLogBtnBackgroundDrawable(Drawable v) { return this; }
        public Builder setLogBtnOffsetX(int v) { return this; }
        public Builder setSwitchAccHidden(boolean v) { return this; }
        public Builder setSwitchAccText(String v) { return this; }
        public Builder setSwitchAccTextColor(int v) { return this; }
        public Builder setSwitchAccTextSizeDp(int v) { return this; }
        public Builder setSwitchOffsetY(int v) { return this; }
        public Builder setCheckboxHidden(boolean v) { return this; }
        public Builder setCheckBoxWidth(int v) { return this; }
        public Builder setCheckBoxHeight(int v) { return this; }
        public Builder setPrivacyOffsetX(int v) { return this; }
        public Builder setPrivacyOffsetY(int v) { return this; }
        public Builder setPrivacyMargin(int v) { return this; }
        public Builder setCheckedImgDrawable(Drawable v) { return this; }
        public Builder setUncheckedImgDrawable(Drawable v) { return this; }
        public Builder setUncheckedImgPath(String v) { return this; }
        public Builder setCheckedImgPath(String v) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int protocolColor) { return this; }
        public Builder setPrivacyState(boolean v) { return this; }
        public Builder setPrivacyBefore(String v) { return this; }
        public Builder setPrivacyTextSizeDp(int v) { return this; }
        public Builder setVendorPrivacyPrefix(String v) { return this; }
        public Builder setVendorPrivacySuffix(String v) { return this; }
        public Builder setProtocolLayoutGravity(int v) { return this; }
        public Builder setProtocolGravity(int v) { return this; }
        public Builder setLogBtnToastHidden(boolean v) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setDialogWidth(int v) { return this; }
        public Builder setDialogHeight(int v) { return this; }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
