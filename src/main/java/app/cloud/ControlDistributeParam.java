/*
 * Payload pairing a long cid and an environment type string with a list of ControlInfo2 entries,
 * each holding its own cid and position; plain getters and setters read and replace the fields.
 */
package app.cloud;

import java.util.List;

public class ControlDistributeParam implements Payload {

    public long cid;
    public List<ControlInfo2> controlInfos;
    public String envType;

    public long getCid() {
        return cid;
    }

    public List<ControlInfo2> getControlInfos() {
        return controlInfos;
    }

    public String getEnvType() {
        return envType;
    }

    public void setCid(long value) {
        cid = value;
    }

    public void setControlInfos(List<ControlInfo2> value) {
        controlInfos = value;
    }

    public void setEnvType(String value) {
        envType = value;
    }

    /**
     * Quotes envType, so a null value prints as envType='null'.
     */
    @Override
    public String toString() {
        return "ControlDistributeParam{" +
                "cid=" + cid +
                ", controlInfos=" + controlInfos +
                ", envType='" + envType + '\'' +
                '}';
    }
}
