// Stand-in for YaYaWan SDK: a signed-in user.
package com.yayawan.domain;

public class YYWUser {
    public String uid;
    public String token;
    public String userName;

    public YYWUser(String uid, String token, String userName) {
        this.uid = uid;
        this.token = token;
        this.userName = userName;
    }
}
