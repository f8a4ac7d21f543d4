package com.valderia.ui.info;

/**
 * One of the server's records of the last logins on this device: how the player logged in
 * ("DEVICE", "MOBILE", "WECHAT", "TAP_TAP"), the name shown and when (epoch seconds); select is
 * the tick of the delete-records view.
 */
public class LoginRecordInfo {
    private final String type;
    private final String nickname;
    private final long second;
    private boolean select;

    public LoginRecordInfo(String type, String nickname, long second) {
        this.type = type;
        this.nickname = nickname;
        this.second = second;
    }

    public String getType() {
        return type;
    }

    public String getNickname() {
        return nickname;
    }

    public long getSecond() {
        return second;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
