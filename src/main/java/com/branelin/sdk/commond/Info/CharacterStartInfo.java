/*
 * Describes a game character (id, name, level, server id and name, plus optional extra data and a
 * cpScene string) and keeps a short history of it in preferences under player_info_key.
 * saveCharacterInfo appends a snapshot tagged with the current account's game account id and keeps
 * only the newest two entries. The one-argument constructor reads back the newest entry if it
 * belongs to the current account, and hasHistoryCharacterInfo then shows whether anything was
 * restored or set. The other constructors take values directly and do not touch storage.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.JsonUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharacterStartInfo extends BaseTaskStartInfo {

    private String characterId;
    private int characterLevel;
    private String serverId;
    private String characterName;
    private String serverName;
    private String cpScene;
    /**
     * Raw Map. It is written into the saved snapshot as a JSON object but is never read back by
     * the one-argument constructor.
     */
    private Map extraData;

    public String getCharacterId() {
        return characterId;
    }

    public int getCharacterLevel() {
        return characterLevel;
    }

    public String getCharacterName() {
        return characterName;
    }

    public String getCpScene() {
        return cpScene;
    }

    public Map getExtraData() {
        return extraData;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * True when any of the five name, id or server fields is non-blank or the level is non-zero;
     * cpScene and extraData are not counted. With only level 5 set the result is true, and with
     * everything blank and level 0 it is false.
     */
    public boolean hasHistoryCharacterInfo() {

        return !StringUtil.isBlank(characterId)
                || !StringUtil.isBlank(characterName)
                || characterLevel != 0
                || !StringUtil.isBlank(serverId)
                || !StringUtil.isBlank(serverName)

                ;
    }
    /**
     * Public, static and non-final. It is the preferences key under which the history is stored as
     * a JSON array string.
     */
    public static String player_info_key = "player_info_key";

    /**
     * Builds a snapshot map from the current fields, appends it to the stored array for the
     * current account, trims the array and writes it back.
     */
    public void saveCharacterInfo() {
        Map map = new HashMap();
        map.put("characterName", characterName);
        map.put("characterID", characterId);
        // Stored as text; the one-argument constructor turns it back into an int with
        // Integer.parseInt.
        map.put("characterLevel", String.valueOf(characterLevel));
        map.put("serverName", serverName);
        // The server name and id are each written under two key spellings, but the one-argument
        // constructor reads only serverName and serverID.
        map.put("server_name", serverName);
        map.put("serverID", serverId);
        map.put("server_id", serverId);
        if (extraData != null) {
            map.put("extraData", new JSONObject(extraData));
        }

        String playerInfoJson = PreferencesUtil.getString(getContext(), player_info_key);

        JSONArray oldPlyaers = null;
        try {
            // Missing or blank stored text starts a fresh empty array.
            if (!StringUtil.isBlank(playerInfoJson)) {
                oldPlyaers = new JSONArray(playerInfoJson);
            } else {
                oldPlyaers = new JSONArray();
            }
            CommonAccount account = CommonAccountManager.getInstance(getContext()).getCurrentAccount();
            if (account != null) {
                // The snapshot object first holds only the map's keys. The next line adds
                // "name-<gameAccountId>" whose value is that object's JSON text as it stood before
                // the key was added, and the reader looks entries up by this key. With no current
                // account nothing is appended, though the array is still written back.
                JSONObject jsonObject = new JSONObject(map);

                jsonObject.put("name-" + account.getGameAccountId(), jsonObject.toString());
                LogUtil.i("player_info_key:" + jsonObject);
                oldPlyaers.put(jsonObject);
            }


            // At most one entry is appended per call, so dropping index 0 whenever the length
            // exceeds 2 keeps the newest two: [A,B] plus C becomes [A,B,C] and then [B,C].
            if (oldPlyaers.length() > 2) {
                oldPlyaers.remove(0);
            }
            PreferencesUtil.putString(getContext(), player_info_key, oldPlyaers.toString());

        } catch (JSONException e) {
            // A JSONException thrown before putString leaves the stored history unchanged; the
            // error is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Only the last stored entry is examined. If it was saved under another account, nothing is
     * restored, even when an older entry matches the current one. This path fetches the account
     * manager with a null context.
     */
    public CharacterStartInfo(Context context) {
        super(context);

        String playerInfoJson = PreferencesUtil.getString(context, player_info_key);
        if (!StringUtil.isBlank(playerInfoJson)) {
            try {
                JSONArray oldPlyaers = new JSONArray(playerInfoJson);
                if (oldPlyaers.length() >= 1) {
                    JSONObject jsonObject = oldPlyaers.getJSONObject(oldPlyaers.length() - 1);

                    CommonAccount account = CommonAccountManager.getInstance(null).getCurrentAccount();
                    if (account != null) {
                        if (jsonObject.has("name-" + account.getGameAccountId())) {
                            // The tagged value is the snapshot's JSON text, parsed back into a
                            // string map for the five fields.
                            Map<String, String> map = JsonUtil.parseKeyAndValueToMap(jsonObject.getString("name-" + account.getGameAccountId()));
                            assert map != null;
                            characterName = map.get("characterName");
                            characterId = map.get("characterID");
                            String levelStr = map.get("characterLevel");
                            // A missing characterLevel makes requireNonNull throw
                            // NullPointerException, and non-numeric text makes parseInt throw
                            // NumberFormatException; neither is caught by the JSONException
                            // handler below.
                            characterLevel = Integer.parseInt(Objects.requireNonNull(levelStr));
                            serverName = map.get("serverName");
                            serverId = map.get("serverID");

                        }
                    }


                }
            } catch (JSONException e) {
            }
        }

    }

    public void setCharacterId(String characterId) {
        this.characterId = characterId;
    }

    public void setCharacterLevel(int characterLevel) {
        this.characterLevel = characterLevel;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public void setCpScene(String cpScene) {
        this.cpScene = cpScene;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Takes every value directly; nothing is loaded from or saved to preferences.
     */
    public CharacterStartInfo(Context context, String characterId, String characterName, int characterLevel, String serverId, String serverName, Map extraData) {
        super(context);

        this.characterId = characterId;
        this.characterName = characterName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.characterLevel = characterLevel;
        this.extraData = extraData;
    }

    public CharacterStartInfo(Context context, String characterId, String characterName, String serverId, String serverName) {
        // Delegates with level 0 and no extraData.
        this(context, characterId, characterName, 0, serverId, serverName, null);
    }
}
