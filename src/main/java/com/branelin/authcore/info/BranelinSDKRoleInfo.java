/*
 * Immutable description of the game's character: ids, names, level, chapter and a map of extra
 * numbers, all fixed in the constructor and only read back. Because it extends BaseTaskStartInfo,
 * it can be passed straight to BaseTask.runTask as a task's start info, as
 * BranelinSDKCore.reportRoleInfo does.
 */
package com.branelin.authcore.info;

import android.content.Context;

import com.IPublic;
import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.Map;

/**
 * The game's character, as reported to the channel platform (OPPO, vivo) by CmdReportRoleInfo.
 * The realm is the game server; ext holds extra numeric values (OPPO's point values).
 */
public class BranelinSDKRoleInfo extends BaseTaskStartInfo implements IPublic {
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String realmId;
    private final String realmName;
    private final String chapter;
    private final Map<String, Number> ext;

    public BranelinSDKRoleInfo(Context context, String roleId, String roleName, String roleLevel,
                               String realmId, String realmName, String chapter, Map<String, Number> ext) {
        // The context goes to BaseTaskStartInfo; the role fields themselves do not keep it.
        super(context);
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.realmId = realmId;
        this.realmName = realmName;
        this.chapter = chapter;
        // The caller's map is stored as given, so later changes to it show through getExt.
        this.ext = ext;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRealmId() {
        return realmId;
    }

    public String getRealmName() {
        return realmName;
    }

    public String getChapter() {
        return chapter;
    }

    public Map<String, Number> getExt() {
        return ext;
    }
}
