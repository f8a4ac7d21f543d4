/*
 * upload first checks two SwitchingAddiction flags and the current account, and returns silently
 * when any check fails. It then builds the body with buildRequestBody, derives the header from
 * that exact string and enqueues the call with SDKRetrofitHelper.retryEnqueue. The method returns
 * before the reply arrives and gives the caller nothing back.
 */
package com.branelin.sdk.commond.task;

import android.content.Context;

import com.valderia.core.func.open_params.SwitchingAddiction;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.VNUploadInfoRequest;

import org.json.JSONObject;

/**
 * Uploads the player's history for the VN market's play-time rules. Like CmdViHubIdentify it runs
 * only when both addiction switches are on, and only for a signed-in player. The outcome is only
 * logged.
 */
public class CmdVNUploadInfo {

    public enum HistoryType {
        /** The character last reported through logPlayerInfo for the current account. */
        PlayerCharacter
    }

    public void upload(Context context, HistoryType type) {
        // Both flags must be true; either one being false stops the upload before any work.
        if (!SwitchingAddiction.getInstance().isAddictionEnable() || !SwitchingAddiction.getInstance().isEvent()) {
            return;
        }
        // With no current account there is no character to report, so nothing is sent.
        if (CommonAccountManager.getInstance(context).getCurrentAccount() == null) {
            return;
        }
        String body;
        try {
            // Any exception while reading the character or building the JSON is logged and drops
            // this upload.
            body = buildRequestBody(context, type);
        } catch (Exception e) {
            LogUtil.e("CmdVNUploadInfo body error:" + e);
            return;
        }
        // The header is computed from the final body string, which is then sent unchanged as the
        // request body.
        Call<SDKServerResponse> call = SdkUrlManager.getOriginRetrofit().create(VNUploadInfoRequest.class)
                .upload(HeaderManager.getInstance().getHeaderSign(body), body);
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // Success needs both a 2xx status and a succeed state; anything else is logged
                // with the status code and the body's state, or "" when there is no body.
                if (response.isSuccessful() && SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                    LogUtil.i("CmdVNUploadInfo " + type + " uploaded");
                } else {
                    LogUtil.e("CmdVNUploadInfo " + type + " failed:" + response.code() + " " + (response.body() == null ? "" : response.body().getState()));
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // A transport failure is only logged with its Throwable; no retry or caller notice
                // happens here.
                LogUtil.e("CmdVNUploadInfo " + type + " failed:" + t);
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }

            @Override
            public long onRetryDelay(int retryCount) {
                // Waits 2000 between retries, shorter than the 5000 used by the purchase and
                // real-name commands.
                return 2000;
            }
        }, 1);
    }

    /**
     * {type, characterInfo{character_id, character_name, level, server_id, server_name},
     * timestamp}, signed like the other origin-host requests.
     */
    private String buildRequestBody(Context context, HistoryType type) throws Exception {
        // A new CharacterStartInfo is read on each call, so the upload carries the latest stored
        // character.
        CharacterStartInfo character = new CharacterStartInfo(context);
        JSONObject characterInfo = new JSONObject();
        characterInfo.put("character_id", character.getCharacterId());
        characterInfo.put("character_name", character.getCharacterName());
        characterInfo.put("level", character.getCharacterLevel());
        characterInfo.put("server_id", character.getServerId());
        characterInfo.put("server_name", character.getServerName());
        JSONObject body = new JSONObject();
        // The enum name as text, e.g. "PlayerCharacter".
        body.put("type", type.name());
        body.put("characterInfo", characterInfo);
        // Seconds since the epoch, put before the signing call so the timestamp is covered.
        body.put("timestamp", System.currentTimeMillis() / 1000);
        // Runs after every field is set; the result of toString is the one string both sent and
        // passed to getHeaderSign.
        WebUtil.encryptMD5WithNetworkHeader(body);
        return body.toString();
    }
}
