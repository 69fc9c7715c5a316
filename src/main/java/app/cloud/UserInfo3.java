/*
 * Same fields as UserInfo2 but with different JSON keys: userId maps to uId, userToken to uToken
 * and userLevel to uLevel, while userType is unchanged.
 */
package app.cloud;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserInfo3 implements Serializable {

    @JSONField(name = "uId")
    public  String userId;

    @JSONField(name = "uToken")

    public  String userToken;
    @JSONField(name = "uLevel")
    public  int userLevel;
    public  int userType;

    @Override
    public String toString() {
        // Prints the label UserInfo.
        return "UserInfo{" +
                "userId='" + userId + '\'' +
                ", userToken='" + userToken + '\'' +
                ", userLevel=" + userLevel +
                ", userType=" + userType +
                '}';
    }
}
