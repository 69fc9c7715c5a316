/*
 * Serializable game data report holding user id, cid, proto data and package name, with the
 * payload type stored as the enum's int code rather than the enum itself.
 */
package app.cloud;

import java.io.Serializable;

/**
 * 游戏数据上报信息
 */
public class ProtoDataGameInfo implements Serializable {

    public String userId;
    public String cid;
    public String protoData;
    public String pkgName; //游戏包名
    public int payloadType; //数据类型

    public ProtoDataGameInfo(String userId, String cid, String protoData, String pkgName, PayloadType payloadType) {
        this.userId = userId;
        this.cid = cid;
        this.protoData = protoData;
        this.pkgName = pkgName;
        // codeOf reads type.code directly, so a null payloadType throws NullPointerException here;
        // the only constant stores 673.
        this.payloadType = PayloadType.codeOf(payloadType);
    }

    @Override
    public String toString() {
        return "ProtoDataGameInfo{" +
                "userId='" + userId + '\'' +
                ", cid='" + cid + '\'' +
                ", protoData='" + protoData + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", payloadType=" + payloadType +
                '}';
    }

    /**
     * Single-constant enum mapping a report type to its int code, exposed through the public code
     * field and codeOf.
     */
    public enum PayloadType {

        TV_MIGU_COMPETITIVE_GAME(673);

        public int code;

        PayloadType(int code) {
            this.code = code;
        }

        public static int codeOf(PayloadType type) {
            return type.code;
        }
    }
}
