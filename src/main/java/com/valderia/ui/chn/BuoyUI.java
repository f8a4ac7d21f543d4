/*
 * Shows a floating ball through the shared BaseViewAdapter when the SDK params allow it. A tap on
 * the ball inflates a panel that lists the titles of the announcements flagged to show, opens the
 * chosen one's link in a web view, and offers a button to the group screen. buoyView holds the
 * single ball: showBuoyView returns early while it is set, and removeBuoyView clears it so a later
 * call can add the ball again.
 */
package com.valderia.ui.chn;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating assistant of a China game (online params buoy_params, is_show): a ball at the
 * screen's edge that opens a panel of the announcements shown (each opens its page) and the way
 * to the players' group.
 */
public class BuoyUI {
    private final BaseViewAdapter baseView;
    private View buoyView;

    public BuoyUI(BaseViewAdapter baseView) {
        this.baseView = baseView;
    }

    public void showBuoyView() {
        if (!CnSDKParam.getInstance().isShowBuoy() || buoyView != null) {
            return;
        }
        buoyView = View.inflate(baseView.getActivity(), R.layout.chn_buoy, null);
        buoyView.findViewById(R.id.tv_buoy).setOnClickListener(v -> showPanel());
        baseView.addView(buoyView);
    }

    public void removeBuoyView() {
        baseView.removeView(buoyView);
        // Clearing the field lets the next showBuoyView inflate a fresh ball instead of returning
        // early.
        buoyView = null;
    }

    private void showPanel() {
        final View panel = View.inflate(baseView.getActivity(), R.layout.chn_buoy_panel, null);
        // notices is filled in step with titles, so a list position picks the matching
        // announcement; for example, with three infos where only the second is shown, position 0
        // maps to the second info.
        final List<CnSDKParam.AnnouncementInfo> notices = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        List<CnSDKParam.AnnouncementInfo> infos = CnSDKParam.getInstance().getAnnouncementInfos();
        if (infos != null) {
            for (CnSDKParam.AnnouncementInfo info : infos) {
                if (info.isShow()) {
                    notices.add(info);
                    titles.add(info.getTitle());
                }
            }
        }
        ListView list = panel.findViewById(R.id.list_notice);
        list.setAdapter(new ArrayAdapter<>(baseView.getActivity(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) ->
                MyWebViewActivity.startActivity(baseView.getActivity(), notices.get(position).getLink()));
        panel.findViewById(R.id.btn_join_group).setOnClickListener(v -> JoinGroupUI.show(baseView));
        // Each tap on the ball inflates a new panel, and its close button removes only that panel
        // instance.
        panel.findViewById(R.id.btn_close).setOnClickListener(v -> baseView.removeView(panel));
        baseView.addView(panel);
    }
}
