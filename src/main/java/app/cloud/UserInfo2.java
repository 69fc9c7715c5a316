/*
 * Serializable user identity; fastjson maps userToken to the key token and userLevel to uLevel,
 * while userId and userType keep their own names.
 */
package app.cloud;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserInfo2 implements Serializable {

    @JSONField(name = "userId")
    public  String userId;

    @JSONField(name = "token")

    public  String userToken;
    /**
     * Uses the JSON key uLevel, the same as UserInfo3.
     */
    @JSONField(name = "uLevel")
    public  int userLevel;
    public  int userType;

    @Override
    public String toString() {
        return "UserInfo2{" +
                "userId='" + userId + '\'' +
                ", userToken='" + userToken + '\'' +
                ", userLevel=" + userLevel +
                ", userType=" + userType +
                '}';
    }
}
