/*
 * Stand-in for the channel's sign-in and billing SDK (com.solnevio.sdk), which no registry serves:
 * the account the SDK signed in.
 */
package com.solnevio.sdk.bean;

public class UserBean {
    private final String uid;
    private final String userName;
    private final String token;

    public UserBean(String uid, String userName, String token) {
        this.uid = uid;
        this.userName = userName;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
