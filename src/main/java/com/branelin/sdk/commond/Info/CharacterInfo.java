/*
 * Deprecated start info holding a character id, a server id, a level and a cpScene string with the
 * context. The three constructors fill different subsets: all four values, everything but cpScene,
 * or only cpScene, and any field not passed stays null or 0. Getters use underscore names such as
 * getCharacter_id over camel-case fields, and cpScene has no setter, so it can only come from a
 * constructor.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

@Deprecated
public class CharacterInfo extends BaseTaskStartInfo {

    private String characterId, serverId;
    private int level;
    private String cpScene;

    public String getCharacter_id() {
        return characterId;
    }

    public String getCpScene() {
        return cpScene;
    }

    public int getLevel() {
        return level;
    }

    public String getServer_id() {
        return serverId;
    }

    public void setCharacter_id(String characterId) {
        this.characterId = characterId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setServer_id(String serverId) {
        this.serverId = serverId;
    }

    public CharacterInfo(Context context, String characterId, String serverId, int level, String cpScene) {
        super(context);
        this.characterId = characterId;
        this.serverId = serverId;
        this.level = level;
        this.cpScene = cpScene;
    }

    public CharacterInfo(Context context, String characterId, String serverId, int level) {
        super(context);
        this.characterId = characterId;
        this.serverId = serverId;
        this.level = level;
    }

    public CharacterInfo(Context context, String cpScene) {
        super(context);
        this.cpScene = cpScene;
    }
}
