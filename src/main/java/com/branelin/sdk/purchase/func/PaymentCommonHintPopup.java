/*
 * Shows a hint with one confirm button. The constructor packs the main text and the button label
 * into a map, which it hands to BasePopup as the extra object. initView reads those entries back
 * by key and writes them into the layout's text views.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.branelin.sdk.R;
import com.branelin.sdk.special_popup.BasePopup;

import java.util.HashMap;

@Deprecated()
public class PaymentCommonHintPopup extends BasePopup {
    /**
     * The map keys mainContent and btnText must match the keys read in initView.
     */
    public PaymentCommonHintPopup(Activity activity, String mainContent, String btnText, OnDismissListener onPayResultListener) {
        super(activity,(Object) new HashMap<String,String>(){{
            put("mainContent",mainContent);
            put("btnText",btnText);
        }}, onPayResultListener);
    }

    @Override
    public int getPopupLayoutId(Activity activity) {
        return 0;
    }

    @Override
    public void initView(View popupContentView) {

        // The values come back as Object and are cast to String.
        String mainContent = (String) extraText.get("mainContent");
        String btnText = (String) extraText.get("btnText");

        TextView mainConent = popupContentView.findViewById(R.id.textView4);
        mainConent.setText(mainContent);

        // The two controls close the popup differently: confirm calls dismiss(), while the image
        // calls dismissNoFallback().
        TextView confirm = popupContentView.findViewById(R.id.btn_confirm);
        confirm.setText(btnText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        popupContentView.findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissNoFallback();
            }
        });

    }
}
