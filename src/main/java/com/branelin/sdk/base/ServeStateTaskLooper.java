package com.branelin.sdk.base;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.branelin.sdk.commond.Info.ServerInfoFinishMessage;
import com.branelin.sdk.commond.task.CmdServeState;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import org.json.JSONObject;

/**
 * Asks the server (CmdServeState) every interval whether the game service has stopped. A
 * successful answer whose data has "stop": true ends the loop and hands its title, content and
 * url to the listener once; every other answer, or an error, waits for the next round.
 */
public class ServeStateTaskLooper extends TaskLooper {

    public interface ServeStateListener {
        void serverStop(ServeInfo info);
    }

    /**
     * The stop notice to show: the data's "title", "content" and "url" ("" when missing).
     */
    public static class ServeInfo {
        private final String title;
        private final String content;
        private final String url;

        ServeInfo(String title, String content, String url) {
            this.title = title;
            this.content = content;
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }

    private ServeStateListener listener;

    public ServeStateTaskLooper(int intervalSeconds) {
        super(intervalSeconds);
    }

    public void setListener(ServeStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoop() {
        BaseTask.runTask(CmdServeState.class, new BaseTaskStartInfo(ApplicationContextHolder.get()),
                new BaseTask.FinishListner<ServerInfoFinishMessage>() {
                    @Override
                    public void onFinish(TaskResult<ServerInfoFinishMessage> result) {
                        if (result.isError()) {
                            LogUtil.e("ServeStateTaskLooper: " + result.getErrorResult());
                            return;
                        }
                        try {
                            // The message is the whole reply: {"state":{"code",..},"data":"<json>"}.
                            JSONObject reply = result.getFinishResult().getJsonMsg();
                            if (reply.getJSONObject("state").optInt("code", -1) != 0) {
                                LogUtil.e("ServeStateTaskLooper state: " + reply);
                                return;
                            }
                            JSONObject data = new JSONObject(reply.optString("data"));
                            if (data.optBoolean("stop")) {
                                stopLoop();
                                if (listener != null) {
                                    listener.serverStop(new ServeInfo(data.optString("title"),
                                            data.optString("content"), data.optString("url")));
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.e("ServeStateTaskLooper parse error: " + e);
                        }
                    }
                });
    }
}
