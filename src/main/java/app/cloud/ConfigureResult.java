/*
 * Configuration result that extends BaseResult with lists of resolution, fallback resolution,
 * talk, tips, data, switch, intro video, speed-test and intro image entries, plus recommend info,
 * feature tags and a minimum bit rate kept as a string.
 */
package app.cloud;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ConfigureResult extends BaseResult {
    public List<ResolutionInfo2> resolutionInfo;

    public List<ResolutionInfo2> fallbackResolutionInfo;

    public List<CommonMeta> interactiveTalkInfo;

    public List<TipsInfo> tipsInfo;

    public List<CommonMeta> setDataInfo;

    public List<SwitchInfo> switchInfos;

    public List<AdvertItem> introVideoInfo;

    public List<SpeedTestInfo> speedTestInfo;

    public List<NameHolder> introImageInfo;

    @JSONField(name = "recommendInfo")
    public IconInfo recommendInfo;

    public List<String> featureTags;

    public String minimumBitRate;

    /**
     * Prints under the label ConfigureResultData and leaves out fallbackResolutionInfo,
     * switchInfos, featureTags and all inherited BaseResult fields, so these never show when this
     * object is logged.
     */
    @Override
    public String toString() {
        return "ConfigureResultData{" +
                "resolutionInfo=" + resolutionInfo +
                ", interactiveTalkInfo=" + interactiveTalkInfo +
                ", tipsInfo=" + tipsInfo +
                ", setDataInfo=" + setDataInfo +
                ", introVideoInfo=" + introVideoInfo +
                ", speedTestInfo=" + speedTestInfo +
                ", introImageInfo=" + introImageInfo +
                ", recommendInfo=" + recommendInfo +
                ", minimumBitRate=" + minimumBitRate +
                '}';
    }
}
