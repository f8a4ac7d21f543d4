package com.valderia.ui.chn;

import android.view.View;

import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.ui.R;

/**
 * The first-time guide of a China game's screens: where the floating assistant is and what it
 * offers. It shows once on a device; "知道了" closes it.
 */
public class GuidViewManager {
    private static final String KEY_GUIDE_SHOWN = "chn_guide_shown";
    private final BaseViewAdapter baseView;

    public GuidViewManager(BaseViewAdapter baseView) {
        this.baseView = baseView;
    }

    public void showGuidView() {
        if (PreferencesUtil.getBoolean(baseView.getActivity(), KEY_GUIDE_SHOWN, false)) {
            return;
        }
        final View guideView = View.inflate(baseView.getActivity(), R.layout.chn_guide, null);
        guideView.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            PreferencesUtil.putBoolean(baseView.getActivity(), KEY_GUIDE_SHOWN, true);
            baseView.removeView(guideView);
        });
        baseView.addView(guideView);
    }
}
