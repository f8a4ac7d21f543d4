package com.valderia.core.func.analysis.comman;

import android.content.Context;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.analysis.config.GlobalSettingImpl;
import com.valderia.core.utils.text.StringUtil;

public class AnalyzeUtil {

    /**
     * The game id ("cgi") that analytics requests carry: the one given to JMData.init, else the
     * SDK config's game_id.
     */
    public static String getCGI(Context context) {
        String gameId = GlobalSettingImpl.getInstance().getGameid();
        if (StringUtil.isBlank(gameId)) {
            gameId = SDKConfigManager.getInstance().getStringConfig("game_id", context);
        }
        return gameId;
    }

    /**
     * Now, in whole seconds.
     */
    public static long getTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }
}
