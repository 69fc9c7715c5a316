/*
 * Data for switching stream type: cloud id, type and APK type, input and IME settings, a download
 * task, switch mode, resolution id, extra parameter, CPU platform and a high-bitrate flag. Only
 * some fields have getters and setters; clientImeType, downloadTransferData, switchCode,
 * resolutionId and enableHighBitrate are read and written directly.
 */
package app.cloud;

import download.CloudFileTask;

public class SwitchStreamTypeData {
    /**
     * switchCode takes one of these; new instances start at SWITCH_CODE_DEFAULT (1) unless set to
     * SWITCH_CODE_FORCE (2).
     */
    public static final int SWITCH_CODE_DEFAULT = 1;
    public static final int SWITCH_CODE_FORCE = 2;
    public String cloudId;
    public String type;
    public int apkType;
    public InputSettings playData;
    public VelteFenInfo velteFenInfo;
    public RequestInfo clientImeType;
    public CloudFileTask downloadTransferData;
    public int switchCode = SWITCH_CODE_DEFAULT;
    public String resolutionId;// 分辨率id
    public String extParam;
    public CpuArch gamePlatformType; // 游戏平台类型
    /**
     * Null by default, so unset stays distinct from true and false.
     */
    public Boolean enableHighBitrate = null; // 是否增长码率

    public int getApkType() {
        return this.apkType;
    }

    public String getCloudId() {
        return this.cloudId;
    }

    public VelteFenInfo getVelteFenInfo() {
        return this.velteFenInfo;
    }

    public String getExtParam() {
        return this.extParam;
    }

    public CpuArch getGamePlatformType() {
        return this.gamePlatformType;
    }

    public InputSettings getPlayData() {
        return this.playData;
    }

    public String getType() {
        return this.type;
    }

    public void setApkType(int value) {
        this.apkType = value;
    }

    public void setCloudId(String value) {
        this.cloudId = value;
    }

    public void setVelteFenInfo(VelteFenInfo value) {
        this.velteFenInfo = value;
    }

    public void setExtParam(String value) {
        this.extParam = value;
    }

    public void setGamePlatformType(CpuArch value) {
        this.gamePlatformType = value;
    }

    public void setPlayData(InputSettings value) {
        this.playData = value;
    }

    public void setType(String value) {
        this.type = value;
    }

    @Override
    public String toString() {
        // Labels cloudId as mCloudId and includes every field, with nested objects printed through
        // their own toString.
        return "SwitchStreamTypeData{mCloudId='" + this.cloudId + '\'' + ", type='" + this.type + '\'' + ", apkType=" + this.apkType + ", playData=" + this.playData + ", velteFenInfo=" + this.velteFenInfo + ", clientImeType=" + this.clientImeType + ", downloadTransferData=" + this.downloadTransferData + ", switchCode=" + this.switchCode + ", resolutionId='" + this.resolutionId + '\'' + ", extParam='" + this.extParam + '\'' + ", gamePlatformType=" + this.gamePlatformType + ", enableHighBitrate=" + this.enableHighBitrate + '}';
    }
}
