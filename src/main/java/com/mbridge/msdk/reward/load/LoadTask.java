/*
 * Defers a template load to whenever this runnable is run, pulling the ids, settings and timeout
 * from the callback's enclosing loader and the campaign from the callback, and reporting back
 * through a callback that wraps this task.
 */
package com.mbridge.msdk.reward.load;

import com.mbridge.msdk.foundation.download.download.H5DownLoadManager;
import com.mbridge.msdk.reward.adapter.TemplateLoadManager;

final class LoadTask implements Runnable {
    /**
     * The campaign, load params and loader fields are read from this when run executes, not when
     * the task is built.
     */
    final CampaignLoadCallback outer;
    final String first;
    final String second;
    /**
     * Passed to loadTemplate in two argument positions.
     */
    final String third;

    LoadTask(CampaignLoadCallback outer, String first, String second, String third) {
        this.outer = outer;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // Loads the campaign's template, resolving the local H5 resource for its entry URL
        TemplateLoadManager.getInstance().loadTemplate(outer.this$0.context, outer.this$0.placementId, outer.this$0.unitId, outer.this$0.isBid, first, outer.campaign.getRequestIdNotice(), second, third, outer.campaign.getCMPTEntryUrl(), outer.this$0.unitSetting, outer.campaign, outer.loadParams, H5DownLoadManager.getInstance().getH5ResAddress(outer.campaign.getCMPTEntryUrl()), third, outer.this$0.loadTimeout, new LoadTaskCallback(this), true);
    }
}
