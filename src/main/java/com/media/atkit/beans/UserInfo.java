/*
 * Serializable holder for a user ID, a token and an int flag; toString prints all three, the token
 * included, in key='value' form.
 */
package com.media.atkit.beans;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String userId;
    public String userToken;
    public int flag;
    @Override
    public String toString() {
        return "UserInfo{" +
                "userId='" + userId + '\'' +
                ", userToken='" + userToken + '\'' +
                ", flag=" + flag +
                '}';
    }
}
