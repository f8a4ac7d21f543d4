// Stand-in for Sina Weibo SDK: the super-topic and section a Weibo post goes to.
package com.sina.weibo.sdk.api;

public class SuperGroupObject {
    public String sgName;
    public String secName;
}
