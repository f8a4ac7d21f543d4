/*
 * Asks the server for the configuration to show after login for a given character and turns the
 * reply into a LoggedConfigBean. The request body bundles the character's id, server and level
 * with online time and a stored login-day count, adds a timestamp, and is signed before sending.
 * Its header signature is also computed from that finished body. Problems building the body or
 * reaching the server are reported in the client error domain. HTTP errors, rejected states and
 * unparsable data are reported in the server domain.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.LoggedConfigRequest;

import org.json.JSONObject;

/**
 * Fetches the post-login config for a character and delivers a LoggedConfigBean or a
 * BranelinCoreError. A null resultCallback is allowed; results are then dropped.
 */
public class CmdLoggedConfig {

    /**
     * Every outcome reaches resultCallback exactly once through success or failure when it is
     * non-null; nothing is returned.
     */
    public void getLoggedConfig(final CharacterStartInfo info, final BranelinCoreCallback<LoggedConfigBean> resultCallback) {
        String requestBody = null;
        try {
            requestBody = buildRequestBody(info);
            // An empty body and an exception while building it both fail with code 100002; only
            // the message differs: a fixed text, or the exception's toString.
            if (TextUtils.isEmpty(requestBody)){
                if (resultCallback != null)
                    resultCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(100002).setDomainMessage("requestBody is null").build());
                return;
            }
        } catch (Exception e) {
            if (resultCallback != null)
                resultCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(100002).setDomainMessage(e.toString()).build());
            return;
        }

        // getHeaderSign takes the final body string, so the body must not change after this line
        // or the signature will not match what is sent.
        Call<SDKServerResponse> request = SdkUrlManager.getOriginRetrofit().create(LoggedConfigRequest.class).getLoggedConfig(HeaderManager.getInstance().getHeaderSign(requestBody), requestBody);
        SDKRetrofitHelper.getInstance().retryEnqueue(request, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()){
                    // A 2xx reply is checked again through its state; a rejected state passes on
                    // the server's own code and message.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        LogUtil.i("CmdLoggedConfig data:" + response.body().getData());
                        LoggedConfigBean configBean = null;
                        try {
                            // Parsing happens inside the try, so a missing required key or bad
                            // JSON becomes failure code 100011 instead of an exception on the
                            // callback thread.
                            configBean = LoggedConfigBean.parseInfo(response.body().getData());
                            if (resultCallback != null)
                                resultCallback.success(configBean);
                        } catch (Exception e) {
                            if (resultCallback != null)
                                resultCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(100011).setDomainMessage("repose data is error").build());
                        }
                    }else {
                        if (resultCallback != null)
                            resultCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(response.body().getState().getCode()).setDomainMessage(response.body().getState().getMsg()).build());
                    }
                }else {
                    // For non-2xx replies the HTTP status is the domain code, and the message is
                    // the body's toString, or empty when there is no body.
                    if (resultCallback != null)
                        resultCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(response.code()).setDomainMessage(response.body() == null? "":response.body().toString()).build());
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // Transport failures use code 100010 with the throwable's toString as the message.
                if (resultCallback != null)
                    resultCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(100010).setDomainMessage(t.toString()).build());
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }

            @Override
            public long onRetryDelay(int retryCount) {
                // Each retry waits a fixed 2000 ms; 3 is the last argument passed to retryEnqueue.
                return 2000;
            }
        }, 3);
    }


    private String buildRequestBody(CharacterStartInfo info) throws Exception {
        JSONObject rootObject = new JSONObject();
        // Character fields are nested under characterInfo, while timestamp and the signing step
        // work on the outer object.
        JSONObject json = new JSONObject();

        json.put("character_id", info.getCharacterId());
        json.put("server_id", info.getServerId());
        json.put("level", info.getCharacterLevel());

        // Online time comes from JMData.getOnlineTime at the moment the body is built.
        json.put("duration", JMData.getOnlineTime());
        // Read from shared preferences under user_total_login_count and defaulting to 0 when
        // nothing is stored.
        json.put("days", PreferencesUtil.getInt(ApplicationContextHolder.get(), "user_total_login_count", 0));
        rootObject.put("characterInfo", json);

        // Milliseconds are divided by 1000 to give whole seconds, for example 5000 ms becomes 5.
        long timestamp = System.currentTimeMillis()/1000;
        rootObject.put("timestamp", timestamp);
        // Applied to the root object after all fields are set, so any values it adds are included
        // in the returned string.
        WebUtil.encryptMD5WithNetworkHeader(rootObject);
        return rootObject.toString();
    }

    /**
     * Holds the display values parsed from the logged-config response. Apart from themeColor,
     * every field is set once through the private constructor, and only parseInfo creates
     * instances.
     */
    public static class LoggedConfigBean {
        private String content;
        private String title;
        private String link;
        private boolean webview;
        private String btnTxt;
        private String imgLink;
        private boolean floatMode;
        private String themeColor;

        /**
         * Parameter order differs from field order; parseInfo passes values by position, so both
         * must change together.
         */
        private LoggedConfigBean(String content, String link, String btn_txt, boolean webview, String imgLink, String title, boolean floatMode) {
            this.content = content;
            this.link = link;
            this.webview = webview;
            this.btnTxt = btn_txt;
            this.imgLink = imgLink;
            this.title = title;
            this.floatMode = floatMode;
        }

        public static LoggedConfigBean parseInfo(String json) throws Exception {
            JSONObject jsonObject = new JSONObject(json);
            // getString throws when a key is missing, so content, title, link, button, imgLink and
            // webview are all required.
            String content = jsonObject.getString("content");
            String title = jsonObject.getString("title");
            String link = jsonObject.getString("link");
            String button = jsonObject.getString("button");
            String imgLink = jsonObject.getString("imgLink");
            // The webview flag is parsed from text with a case-insensitive comparison: "TRUE"
            // gives true, while "1" or "yes" gives false.
            boolean webview = "true".equalsIgnoreCase(jsonObject.getString("webview"));
            // optBoolean gives false when floatMode is absent.
            boolean mode = jsonObject.optBoolean("floatMode");
            LoggedConfigBean loggedConfigBean = new LoggedConfigBean(content,link,button,webview,imgLink,title,mode);
            // themeColor is set after construction because the constructor has no parameter for
            // it; optString yields an empty string when the key is absent.
            loggedConfigBean.themeColor = jsonObject.optString("themeColor");
            return loggedConfigBean;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public boolean isWebview() {
            return webview;
        }

        public String getBtn_txt() {
            return btnTxt;
        }

        public String getImgLink() {
            return imgLink;
        }

        public boolean isFloatMode() {
            return floatMode;
        }

        public String getThemeColor() {
            return themeColor;
        }

        @Override
        public String toString() {
            return "LoggedConfigBean{" +
                    "content='" + content + '\'' +
                    ", title='" + title + '\'' +
                    ", link='" + link + '\'' +
                    ", webview=" + webview +
                    ", btn_txt='" + btnTxt + '\'' +
                    ", imgLink='" + imgLink + '\'' +
                    ", floatMode=" + floatMode +
                    '}';
        }
    }
}
