// Stand-in for Xiaohongshu share SDK: whether the Xiaohongshu app can take a note (the stand-in plays it, so yes).
package com.xingin.xhssharesdk;

import android.content.Context;

public class XhsShareSdkTools {

    /** checkResultCode: 0 supported, -1 not installed, -2 version too old. */
    public static class SupportResult {
        public final int checkResultCode;

        SupportResult(int checkResultCode) {
            this.checkResultCode = checkResultCode;
        }
    }

    public static SupportResult isSupportShareNote(Context context) {
        return new SupportResult(0);
    }
}
