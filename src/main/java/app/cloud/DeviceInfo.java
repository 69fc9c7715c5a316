/*
 * Serializable snapshot of the client device: OS type, version and name, brand, model, language
 * and network state, plus nested Android and screen details, with a readable toString.
 */
package app.cloud;

import java.io.Serializable;

/**
 * 设备信息
 */
public class DeviceInfo implements Serializable {
    /**
     * 操作系统类型
     */
    public int osType;

    /**
     * 操作系统版本
     */
    public String osVersion;

    /**
     * 品牌
     */
    public String brand;

    /**
     * 型号
     */
    public String model;

    /**
     * 语言
     */
    public String language;

    /**
     * 是WIFI
     */
    public String isWifi;

    /**
     * 网络类型
     */
    public String networkType;

    /**
     * Andriod 信息
     */
    public ContextHolder androidInfo;

    /**
     * 屏幕信息
     */
    public KeyValue screenInfo;

    /**
     * 操作系统名称
     */
    public String osName;

    /**
     * 转为字符串
     *
     * @return 字符串
     */
    @Override
    public String toString() {
        // Concatenates every field with osName last; null strings show as 'null' inside quotes,
        // and androidInfo and screenInfo print through their own toString.
        return "DeviceInfo{" +
                ", osType=" + osType +
                ", osVersion='" + osVersion + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", language='" + language + '\'' +
                ", isWifi='" + isWifi + '\'' +
                ", networkType='" + networkType + '\'' +
                ", androidInfo=" + androidInfo +
                ", screenInfo=" + screenInfo +
                ", osName='" + osName + '\'' +
                '}';
    }
}
