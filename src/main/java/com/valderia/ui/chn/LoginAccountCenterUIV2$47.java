/*
 * Watches the code input text and mirrors it into four single-character boxes. On each change it
 * spreads the first four characters over the boxes, resets their borders and builds the code
 * string from what the boxes now hold. It then restyles the first box, plus any of the first three
 * that are filled and the box after each, with the theme colour. Once the input holds at least
 * four characters, it shows a loading view and starts a mobile login with the remembered phone
 * number and that code, and $47$1 handles the result.
 */
package com.valderia.ui.chn;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.active_code.ActiveCodeManager;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithMobileRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class LoginAccountCenterUIV2$47 implements TextWatcher {

    final LoginAccountCenterUIV2 ui;

    /**
     * Must hold at least four boxes whose backgrounds are GradientDrawable, or the indexing and
     * the cast in afterTextChanged fail.
     */
    final TextView[] val$et;

    final TextView val$inputCodeEdit;

    /**
     * Only element 0 is read, as the phone number for the login request.
     */
    final String[] val$lastPhoneArr;

    final View val$otherView;

    LoginAccountCenterUIV2$47(
            LoginAccountCenterUIV2 loginAccountCenterUIV2, TextView[] textViewArr, TextView textView,
            String[] strArr, View view) {
        this.ui = loginAccountCenterUIV2;
        this.val$et = textViewArr;
        this.val$inputCodeEdit = textView;
        this.val$lastPhoneArr = strArr;
        this.val$otherView = view;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s + "     ";//字符串拆分时，最后如果有空格时，那么数组中最后一个空字符串会去掉，上面长度为4位，所以在变量后加多几个空格让数组长度凑满4位
        // Example: input "12" becomes "12" plus five spaces, which splits into 1, 2 and five
        // spaces, so the boxes get 1, 2, space and space; empty input gives five spaces.
        List<String> collection = Arrays.asList(text.split(""));
        List<String> list = new ArrayList<String>(collection);
        // Drops a blank leading element, which a zero-width split pattern yields on older Java
        // versions; a leading typed space is dropped the same way.
        if (StringUtil.isBlank(list.get(0))) {
            list.remove(0);
        }

        String code = "";

        for (int i = 0; i < 4; i++) {
            this.val$et[i].setText(list.get(i));
            GradientDrawable drawable = (GradientDrawable) this.val$et[i].getBackground();
            drawable.setStroke(1, 0xffb0b0b0);
            // Reads each box back, so code always has four characters, padding spaces included.
            code += this.val$et[i].getText().toString();
        }


        for (int i = 0; i < 3; i++) {
            ViewUtils
                    .setShapeProperties(this.val$et[0],
                            new ViewUtils.ShapeStats(Color.TRANSPARENT, CnSDKParam.getInstance().getThemeColor(), 1, 0));
            if (!StringUtil.isBlank(this.val$et[i].getText().toString())) {
                ViewUtils
                        .setShapeProperties(this.val$et[i],
                                new ViewUtils.ShapeStats(Color.TRANSPARENT, CnSDKParam.getInstance().getThemeColor(), 1, 0));
                ViewUtils
                        .setShapeProperties(this.val$et[i + 1],
                                new ViewUtils.ShapeStats(Color.TRANSPARENT, CnSDKParam.getInstance().getThemeColor(), 1, 0));
            }
        }


        // Runs only once at least four characters are in.
        if (!StringUtil.isBlank(this.val$inputCodeEdit.getText().toString())
                && this.val$inputCodeEdit.getText().length() >= 4) {

            this.ui.addLoadingView(this.ui.getActivity());
            LoginWithMobileRequest request = new LoginWithMobileRequest(this.val$lastPhoneArr[0], code, true, false);
            request.setCreateAccount(true);
            request.setUserVerify(ActiveCodeManager.getInstance().isNeedUserVerify());

            BranelinSDKLoginManager.getInstance().loginWithMobile(ui.getActivity(), request,
                    new LoginAccountCenterUIV2$47$1(LoginAccountCenterUIV2$47.this));

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
