/*
 * Widens a TextView to fit its current text: the text's pixel bounds plus 20 dp on each side,
 * never narrower than 134 dp. Both fields must be set before run. If 20 dp is 40 px and 134 dp is
 * 268 px, text 200 px wide gives 280 px, while text 100 px wide gives 180 px, which is raised to
 * 268 px.
 */
package com.valderia.ui.chn;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valderia.announcement.inner.AnnouncementInfoV2;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.ui.ViewUtils;

class TextWidthRunnable implements Runnable {
    TextView textView;

    Context context;

    @Override
    public void run() {
        String text = textView.getText().toString();
        Rect rect = new Rect();
        textView.getPaint().getTextBounds(text, 0, text.length(), rect);
        int measureWidth = rect.width();

        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        int minWidth = ViewUtils.dip2px(context, 134);
        int newWidth = measureWidth + 2 * ViewUtils.dip2px( context, 20);
        layoutParams.width = newWidth >= minWidth ? newWidth : minWidth;
        textView.setLayoutParams(layoutParams);
        LogUtil.d("ApkUpdateUIHelperV2", AnnouncementInfoV2.class.getName() + "---getTextViewWidthByText:" + measureWidth);
    }
}
