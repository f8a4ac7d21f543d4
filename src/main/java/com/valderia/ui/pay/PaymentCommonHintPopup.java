/*
 * Shows a reminder dialog with a fixed title, a body and a button label that come from a config
 * map. BasePopup receives the map, and initView reads it back through extraText. The close icon
 * and the confirm button take the theme color. That color comes from CnSDKParam when
 * AppUtils.isCNGame is true, otherwise from OverseaSDKParams. Confirm closes through dismiss(),
 * the close icon through dismissNoFallback().
 */
package com.valderia.ui.pay;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.func.open_params.OverseaSDKParams;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.R;
import com.branelin.sdk.special_popup.BasePopup;

import java.util.HashMap;
import java.util.Map;

public class PaymentCommonHintPopup extends BasePopup {
    /*
        config的key支持以下：
        mainContent: 表示对话框中间所显示的主要文字(String)
        btnText: 表示确认按钮所显示的文字(String)
        close_icon: 表示是否显示右上角ICON (boolean)
     */
    public PaymentCommonHintPopup(Activity activity, String mainContent, String btnText, OnDismissListener listener) {
        // Builds an anonymous HashMap holding only mainContent and btnText. Because its values are
        // Strings, close_icon can never be Boolean true here, so this constructor always leaves
        // the icon hidden.
        super(activity, new HashMap<String, String>() {{
            put("mainContent", mainContent);
            put("btnText", btnText);
        }}, listener);
    }

    public PaymentCommonHintPopup(Activity activity, Map<String, Object> config, OnDismissListener listener) {
        super(activity, config, listener);
    }

    @Override
    public int getPopupLayoutId(Activity context) {
        return R.layout.ui2_popup_reminder;
    }

    @Override
    public void initView(View view) {
        // Both values are cast to String. A missing key gives null, and a value of another type
        // throws ClassCastException.
        String mainContent = (String) extraText.get("mainContent");
        String btnText = (String) extraText.get("btnText");
        // The icon is shown only when the map holds Boolean true under "close_icon".
        Boolean autoCancelable = Boolean.TRUE.equals(extraText.get("close_icon"));

        TextView title = view.findViewById(R.id.textView3);
        TextView description = view.findViewById(R.id.textView4);
        TextView ensure = view.findViewById(R.id.btn_confirm);
        ImageView close = view.findViewById(R.id.imageView);

        ViewUtils.setVectorDrawableLayerColors(close, new int[]{R.drawable.svg_close}, AppUtils.isCNGame(view.getContext())? CnSDKParam.getInstance().getThemeColor() : OverseaSDKParams.getInstance().getThemeColor());

        title.setText(R.string.uicore_popup_recharge_limit_reminder_title);
        ViewUtils.setShapeProperties(ensure, new ViewUtils.ShapeStats(AppUtils.isCNGame(view.getContext())? CnSDKParam.getInstance().getThemeColor() : OverseaSDKParams.getInstance().getThemeColor(), 0, 0, 25));
        // INVISIBLE keeps the icon's space in the layout, so the dialog's shape does not change
        // when it is hidden.
        close.setVisibility(autoCancelable ? View.VISIBLE : View.INVISIBLE);

        description.setText(mainContent);
        ensure.setText(btnText);

        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissNoFallback();
            }
        });
    }
}
