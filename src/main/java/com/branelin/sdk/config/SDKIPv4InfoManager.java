/*
 * Singleton that fetches IPv4 info once from a configured URL and shares the result with every
 * caller. setIPv4Url stores the URL and starts a fetch with no listener. fetchState, ipv4Info and
 * fetchError are shared between the request callbacks and any waiting threads. After a success,
 * later calls reuse the stored info; after a failure, the state returns to idle so the next call
 * fetches again.
 */
package com.branelin.sdk.config;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKIPv4Info;
import com.branelin.sdk.commond.task.CmdFetchIPv4Info;

public class SDKIPv4InfoManager {
    private SDKIPv4InfoManager() {

    }

    static class Holder {
        static SDKIPv4InfoManager instance = new SDKIPv4InfoManager();
    }

    public static SDKIPv4InfoManager getInstance() {
        return Holder.instance;
    }

    public  void launchFetchIPv4Info(CmdFetchIPv4Info.OnFetchIPv4InfoCallback listener) {
        // A blank URL fails right away with error 10068 and leaves fetchState unchanged.
        if (StringUtil.isBlank(ipv4Url)) {
            if (listener != null) {
                listener.onFail(
                    BranelinSDKError.newBuilder(10068).setErrorDomain("SDKErrorDomainSDKServer")
                        .setClientMessage("ipv4 url not config").build()
                );
            }
        } else {
            // fetchState: -1 idle or failed, 0 fetching, 1 fetched
            if (fetchState == -1) {
                // Marking the fetch as in progress before starting it sends later callers to the
                // waiting branch instead of starting a second request.
                fetchState = 0;

                new CmdFetchIPv4Info().fetch(ipv4Url, new CmdFetchIPv4Info.OnFetchIPv4InfoCallback() {
                    @Override
                    public void onFail(BranelinSDKError error) {
                        // The error is stored before the state changes, so a waiting thread that
                        // sees -1 also sees this error.
                        fetchError = error;
                        fetchState = -1;
                        if (listener != null) {
                            listener.onFail(error);
                        }
                    }

                    @Override
                    public void onSuccess(BranelinSDKIPv4Info ipv4Info) {
                        // The info is stored before the state becomes 1, so waiters that see
                        // success read the new info.
                        SDKIPv4InfoManager.this.ipv4Info = ipv4Info;
                        fetchState = 1;
                        if (listener != null) {
                            listener.onSuccess(ipv4Info);
                        }
                    }
                });
            } else if (fetchState == 1) {
                // A successful result is reused as is; calling setIPv4Url again does not reset the
                // state, so no new request is made.
                if (listener != null) {
                    listener.onSuccess(ipv4Info);
                }
            } else {
                ThreadUtil.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Spins on the volatile fetchState until the running fetch finishes, then
                        // reports its outcome.
                        while (fetchState == 0) {
                        }
                        if (fetchState == 1) {
                            if (listener != null) {
                                listener.onSuccess(ipv4Info);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail(fetchError);
                            }
                        }
                    }
                });
            }
        }

    }

    public void setIPv4Url(String url) {
        LogUtil.i("ipv4 url:" + url);
        ipv4Url = url;
        // Starts the fetch with no listener, so the result is already stored when later callers
        // ask for it.
        launchFetchIPv4Info(null);
    }

    private String ipv4Url;

    private volatile int fetchState = -1;
    private volatile BranelinSDKIPv4Info ipv4Info;
    private volatile BranelinSDKError fetchError;
}
