// Stand-in for Tencent GDT (Guangdiantong) action SDK: without the vendor there is no ad click id.
package com.qq.gdt.action;

import android.content.Context;

public class GDTAction {

    public static String getClickID(Context context) {
        return "";
    }
}
