package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.IPublic;
import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * Start info of CmdLogUnlink and its result for the game: which account type to unlink, whether to
 * unlink every linked account (sent as unlink_all), and, once done, the type and game account id
 * that were signed in at that time.
 */
public class LogUnlinkInfo extends BaseTaskStartInfo implements IPublic {
    private final boolean unLink;
    private final String type;
    private String curr_account_type;
    private String curr_game_account_id;

    public LogUnlinkInfo(Context context, boolean unLink, String type) {
        super(context);
        this.unLink = unLink;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public boolean isUnLink() {
        return unLink;
    }

    public String getCurr_account_type() {
        return curr_account_type;
    }

    public void setCurr_account_type(String curr_account_type) {
        this.curr_account_type = curr_account_type;
    }

    public String getCurr_game_account_id() {
        return curr_game_account_id;
    }

    public void setCurr_game_account_id(String curr_game_account_id) {
        this.curr_game_account_id = curr_game_account_id;
    }
}
